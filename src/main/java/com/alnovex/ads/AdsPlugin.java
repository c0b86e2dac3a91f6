/*
 * Bridges a Unity game to Google Mobile Ads on Android through one shared instance: a single
 * banner AdView held in a LinearLayout container added over the current activity, and a single
 * interstitial. Initialize must run first, because it captures the activity that every later call
 * uses to post view work onto the UI thread. Load results go back to a Unity object through
 * UnitySendMessage as "true" or "false". The fields is_visible and gravity_value outlive each
 * banner, so resizing or moving rebuilds the banner in place and a late load honours the last show
 * or hide request.
 */
package com.alnovex.ads;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class AdsPlugin
{
	private static final String LOGTAG = "AdsPlugin";
	/**
	 * Ints from the caller are read as ordinals of this enum, so the order of the constants is
	 * part of the contract. GetValue maps an out-of-range int to Max, for example 1 gives
	 * iPad_728x90 while -1 or 7 gives Max.
	 */
	enum BannerType
	{
		iPhone_320x50,
		iPad_728x90,
		iPad_468x60,
		iPad_300x250,
		SmartPortrait,
		SmartLandscape,
		Max;
		
		/**
		 * Cached on first use because values() builds a new array on every call.
		 */
		private static BannerType[] values = null;
		public static BannerType GetValue(int data)
		{
			if(values==null)
			{
				values = BannerType.values();
			}
			return (0<=data && values.length>data)?values[data]:Max;
		}
	}
	/**
	 * Same ordinal contract as BannerType, for example 3 gives Centered and 9 gives Max.
	 */
	enum BannerPos
	{
		TopLeft,
		TopCenter,
		TopRight,
		Centered,
		BottomLeft,
		BottomCenter,
		BottomRight,
		Max;
		private static BannerPos[] values = null;
		public static BannerPos GetValue(int data)
		{
			if(values == null)
			{
				values = BannerPos.values();
			}
			return (0<=data && values.length>data)?values[data]:Max;
		}
	}
	
	//Unity Connector
	private Activity main_activity ;
	/**
	 * Unity object and method names that receive the load result strings; a message is sent only
	 * when the object is set and the method name is non-empty.
	 */
	private String callbackObj_ad, callbackFunc_Banner;
	private String callbackFunc_Institial;

	// Set this to non null to create test ad
	private String testDeviceID = null; 


	//Banner ad
	private AdView adView;
	
	//Ingame ad
	private InterstitialAd interstitial;
	
	
	/**
	 * Last visibility asked for by showBanner or hideBanner; the banner's onAdLoaded reads it.
	 */
	private boolean is_visible = false;
	
	/**
	 * Gravity of the current banner container, compared by setBannerPosition and reused by
	 * setBannerSize when rebuilding.
	 */
	private int gravity_value = Gravity.NO_GRAVITY;
	
	private static AdsPlugin _instance;
	/**
	 * Created lazily on the first call and then shared by every caller.
	 */
	public static AdsPlugin GetInstance()
	{
		if(_instance == null)
		{
			_instance = new AdsPlugin();
		}
		return _instance;
	}
	
	/**
	 * Must be called before the other methods, since they all reach the activity through
	 * main_activity.
	 */
	public void Initialize(String callbackObj,String callbackFunc1,String callbackFunc2)
	{
		main_activity = UnityPlayer.currentActivity;
		callbackObj_ad = callbackObj;
		callbackFunc_Banner = callbackFunc1;
		callbackFunc_Institial = callbackFunc2;
		Log.d(LOGTAG, "Initialize :" + callbackObj+":"+callbackFunc1+":" +callbackFunc2);
	}
	
	/**
	 * Builds the interstitial on the UI thread and starts its load, replacing any earlier one.
	 * Callers learn the outcome only through the Unity callback.
	 */
	public void createInterstitial(final String publisherID)
	{
		Log.d(LOGTAG, "createInterstitial");
	
		if (main_activity == null) 
		{
			Log.e(LOGTAG,"Activity is null. Call createBanner before requestBannerAd.");
			return;
		}
		main_activity.runOnUiThread(new Runnable() {
			public void run() {
				interstitial = new InterstitialAd(main_activity);
				interstitial.setAdUnitId(publisherID);
				interstitial.loadAd(GetReq());
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.d(LOGTAG, "onAdLoaded");
						
						if((callbackObj_ad!=null)&&!callbackFunc_Institial.isEmpty()){
							UnityPlayer.UnitySendMessage(callbackObj_ad, callbackFunc_Institial, "true");
						}
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Codes not listed in getErrorReason produce an empty reason, giving
						// "onAdFailedToLoad ()".
						String logReason = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
						Log.d(LOGTAG, logReason);
						if((callbackObj_ad!=null)&&!callbackFunc_Institial.isEmpty()){
							UnityPlayer.UnitySendMessage(callbackObj_ad, callbackFunc_Institial, "false");
						}
					}
					@Override
					public void onAdClosed() {
					}
				});
			}
		});
		
	}
	
	/**
	 * Combines one vertical and one horizontal flag, for example 5 maps to BottomCenter and gives
	 * BOTTOM | CENTER_HORIZONTAL. Centered, Max and any out-of-range value all centre on both
	 * axes.
	 */
	private int GetGravityFlag(int gravity){
		BannerPos posType = BannerPos.GetValue(gravity);
		int hor_flag = 0;
		int vert_flag = 0;
		switch(posType)
		{
		case TopLeft:
			vert_flag = Gravity.TOP; 
			hor_flag = Gravity.LEFT;
			break;
		case TopCenter:
			vert_flag = Gravity.TOP;
			hor_flag = Gravity.CENTER_HORIZONTAL;
			break;
		case TopRight:
			vert_flag = Gravity.TOP;
			hor_flag = Gravity.RIGHT;
			break;
		case BottomLeft:
			vert_flag = Gravity.BOTTOM;
			hor_flag = Gravity.LEFT;
			break;
		case BottomCenter:
			vert_flag = Gravity.BOTTOM;
			hor_flag = Gravity.CENTER_HORIZONTAL;
			break;
		case BottomRight:
			vert_flag = Gravity.BOTTOM;
			hor_flag = Gravity.RIGHT;
			break;
		default: // Default Centered
			vert_flag = Gravity.CENTER_VERTICAL;
			hor_flag = Gravity.CENTER_HORIZONTAL;
			break;
		}
		return vert_flag | hor_flag;
	}


	/**
	 * Size and position arrive as enum ordinals and are converted on the UI thread before
	 * CreateBanner builds the view.
	 */
	public void createBanner(final String publisherID, final int size_type, final int pos_type)
	{
		Log.d(LOGTAG, "createBanner");

		main_activity.runOnUiThread(new Runnable() {
			public void run() {

				// Map the requested size type to one of the predefined AdSize constants.
				final AdSize adSize	= adSizeFromSize(size_type);

				// Check the size as you may have input a wrong value
				if (adSize == null) {
					Log.e(LOGTAG,"AdSize is null. Did you use an AdSize constant?");
					return;
				}
				CreateBanner(publisherID, adSize, GetGravityFlag(pos_type));
			}
		});
	}
	/** Remove the banner view */
	public void RemoveBanner()
	{
		Log.d(LOGTAG, "removeBanner");
		// Does nothing when no banner exists.
		if (adView != null)
		{
			adView.destroy();
			// The container that CreateBanner added goes too, on the UI thread, as it changes the activity's views.
			final View layout = (View) adView.getParent();
			main_activity.runOnUiThread(new Runnable() {
				public void run() {
					((ViewGroup) layout.getParent()).removeView(layout);
				}
			});
			// Cleared at once, so later calls see no banner even before the posted removal has
			// run.
			adView = null;
		}
	}

	/**
	 * Must run on the UI thread; every caller invokes it from a runOnUiThread runnable. The banner
	 * starts GONE and only becomes visible through showBanner or through onAdLoaded while
	 * is_visible is set.
	 */
	void CreateBanner(String publisherID ,AdSize adSize, int gravity)
	{
		// Container layout placed at the requested gravity
		LinearLayout layout = new LinearLayout(main_activity);
		FrameLayout.LayoutParams layoutParams = 
			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = gravity;
		gravity_value = gravity;
		main_activity.addContentView(layout, layoutParams);
		


		// Create an banner view
		adView = new AdView(main_activity);

		// Set the ad size and ad unit ID
		adView.setAdSize(adSize);
		adView.setAdUnitId(publisherID);

		// Hide banner view until it is shown
		adView.setVisibility(View.GONE);


		// Create an ad listener to get notified when the ad is loaded.
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				Log.d(LOGTAG, "OnReceiveAd");
				
				// When a show was requested, the view ends VISIBLE after the load; a hidden banner
				// stays GONE.
				if(is_visible){
					adView.setVisibility(View.GONE);
					adView.setVisibility(View.VISIBLE);
				}
				
				if((callbackObj_ad!=null)&&!callbackFunc_Banner.isEmpty()){
					UnityPlayer.UnitySendMessage(callbackObj_ad, callbackFunc_Banner, "true");
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(LOGTAG, "failed to receive ad (" + errorCode + ")");
				
				if((callbackObj_ad!=null)&&!callbackFunc_Banner.isEmpty()){
					UnityPlayer.UnitySendMessage(callbackObj_ad, callbackFunc_Banner, "false");
				}
			}
		});


		// Add the banner view to the layout.
		layout.addView(adView.getRootView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		// Initiate a generic request to load it with an ad.
		adView.loadAd(GetReq());
	}

	/**
	 * Forwards to the banner's pause or resume; does nothing without a banner and leaves the
	 * interstitial alone.
	 */
	public void setPause(boolean pause)
	{
		if(adView != null)
		{
			Log.d(LOGTAG, "setPause");
			if(pause)
			{
				adView.pause();
			}
			else
			{
				adView.resume();
			}
		}
	}
	/**
	 * Negative sizes are ignored and other out-of-range values become BANNER. Sizes are compared
	 * by their string form, so SmartPortrait to SmartLandscape rebuilds nothing, as both map to
	 * SMART_BANNER.
	 */
	public void setBannerSize(final int size_type)
	{
		if(adView!=null&&size_type>=0)
		{
			main_activity.runOnUiThread(new Runnable() {
				public void run() {
					// Recreate the banner only if the size actually changes.
					AdSize adSize = adSizeFromSize(size_type);
					if(!adSize.toString().equals(adView.getAdSize().toString()))
					{
						// Read before RemoveBanner sets adView to null, so the rebuilt banner
						// keeps the same ad unit.
						String publisherID = adView.getAdUnitId();
						RemoveBanner();
						// Reuses gravity_value so the rebuilt banner keeps its position.
						CreateBanner(publisherID,adSize,gravity_value);
					}
				}
			});
		}
	}
	/**
	 * Compares gravity flags rather than positions, so switching from Centered to an out-of-range
	 * value rebuilds nothing, as both centre.
	 */
	public void setBannerPosition(final int pos_type)
	{
		if(adView!=null&&pos_type>=0)
		{
			main_activity.runOnUiThread(new Runnable() {
				public void run() {
					
					// Recreate the banner only if the position actually changes.
					int gravity = GetGravityFlag(pos_type);
					if(gravity_value != gravity)
					{
						// Size and ad unit are captured before RemoveBanner clears adView.
						AdSize adSize	= adView.getAdSize();
						String publisherID = adView.getAdUnitId();
						RemoveBanner();
						CreateBanner(publisherID,adSize,gravity);
					}
				}
			});
		}
	}
	/**
	 * Stored only once an activity exists, and it affects only requests built afterwards by
	 * GetReq.
	 */
	public void setTestDevice(String deviceID)
	{

		if (main_activity == null) 
			{
			Log.e(LOGTAG,"Activity is null. Call createBanner before showBanner.");
			return;
			}
		 testDeviceID = deviceID;
	}


	/**
	 * For example 3 gives MEDIUM_RECTANGLE; both smart types give SMART_BANNER, and Max or any
	 * out-of-range value falls back to BANNER.
	 */
	private static AdSize adSizeFromSize(int size)
	{
		AdSize re;
		BannerType btype = BannerType.GetValue(size);
		switch(btype)
		{
		case iPhone_320x50:  // iPhone landscape
			re = AdSize.BANNER;
			break;
		case iPad_728x90:  // iPad landscape
			re =  AdSize.LEADERBOARD;
			break;
		case iPad_468x60:  // iPad Portrait
			re =  AdSize.FULL_BANNER;
			break;
		case iPad_300x250:  // iPad Portrait
			re = AdSize.MEDIUM_RECTANGLE;
			break;
		case SmartPortrait:
			re = AdSize.SMART_BANNER;	
			break;
		case SmartLandscape:
			re = AdSize.SMART_BANNER;
			break;
		default:
			re = AdSize.BANNER;
		}
		return re;
	}

	/**
	 * Shows the interstitial only if it has finished loading; otherwise nothing happens and no
	 * callback is sent.
	 */
	public void showInstitial ()
	{
		if(interstitial != null)
		{
			main_activity.runOnUiThread(new Runnable() {

				public void run() {
					if (interstitial.isLoaded())
						interstitial.show();
				}
			});
		}
		
	}

	/**
	 * is_visible is set before the activity check, so the request still stands and a banner that
	 * loads later becomes visible through onAdLoaded.
	 */
	public void showBanner()
	{
		is_visible = true;
		Log.d(LOGTAG,"called showBanner in Java code");
		if (main_activity == null) 
		{
			Log.e(LOGTAG,"Activity is null. Call createBanner before showBanner.");
			return;
		}
		

		// Run on the ui thread.
		main_activity.runOnUiThread(new Runnable() {
			public void run() {
				
				// Make sure that the ad view is non null.
				if (adView == null)
					{
					Log.e(LOGTAG,"AdView is null. Aborting showBanner.");
					return;
					}

				// Show the ad
				adView.setVisibility(View.VISIBLE);
			}
		});

	}
	/**
	 * Clearing is_visible first keeps a later onAdLoaded from making the banner visible.
	 */
	public void hideBanner()
	{
		is_visible = false;
		Log.d(LOGTAG,"called hideBanner in Java code");
		if (main_activity == null) 
		{
			Log.e(LOGTAG,"Activity is null. Call createBannerView before hideBanner.");
			return;
		}

		// Run on the ui thread.
		main_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Make sure that the ad view is non null.
				if (adView == null)
					{
					Log.e(LOGTAG,"AdView is null. Aborting hideBanner.");
					return;
					}

				// Hide the ad
				adView.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Builds a new request for every load; with a test device set, it registers both the emulator
	 * and that device.
	 */
	private AdRequest GetReq()
	{
		AdRequest.Builder adRequest = new AdRequest.Builder();

		if(testDeviceID != null)
		{
			adRequest.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			adRequest.addTestDevice(testDeviceID);
			Log.i(LOGTAG,"testDevice activated");
		}
		return adRequest.build();
	}


    /**
     * Gives an empty string for any code outside the four listed.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
