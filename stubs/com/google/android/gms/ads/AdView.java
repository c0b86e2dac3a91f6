// Stand-in for the mobile-ads SDK, which can't be had here: a banner View that holds its size,
// unit id and listener, loads through the stand-in ad service and logs pause, resume and destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
	private static final String TAG = "AdView";
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;
	private boolean destroyed;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdSize(AdSize adSize)
	{
		this.adSize = adSize;
	}

	public AdSize getAdSize()
	{
		return adSize;
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId()
	{
		return adUnitId;
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	/** A banner destroyed before the answer comes is told nothing. */
	public void loadAd(AdRequest request)
	{
		request.load(TAG, adUnitId, new AdRequest.Answer() {
			public void loaded(boolean valid) {
				if (!destroyed)
					AdListener.answer(adListener, valid);
			}
		});
	}

	public void pause()
	{
		Log.i(TAG, "pause " + adUnitId);
	}

	public void resume()
	{
		Log.i(TAG, "resume " + adUnitId);
	}

	public void destroy()
	{
		destroyed = true;
		Log.i(TAG, "destroy " + adUnitId);
	}
}
