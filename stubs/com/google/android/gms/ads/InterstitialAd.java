// Stand-in for the mobile-ads SDK, which can't be had here: a full-screen ad that loads through
// the stand-in ad service and logs that it is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd
{
	private static final String TAG = "InterstitialAd";
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener)
	{
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request)
	{
		request.load(TAG, adUnitId, new AdRequest.Answer() {
			public void loaded(boolean valid) {
				loaded = valid;
				AdListener.answer(adListener, valid);
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		Log.i(TAG, "show " + adUnitId);
	}
}
