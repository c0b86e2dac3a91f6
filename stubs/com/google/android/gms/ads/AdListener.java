// Stand-in for the mobile-ads SDK, which can't be had here: what an ad tells its listener.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdClosed()
	{
	}

	/** Tells listener, when there is one, that the ad loaded or, with no ad unit id, that the request was invalid. */
	static void answer(AdListener listener, boolean loaded)
	{
		if (listener == null)
			return;
		if (loaded)
			listener.onAdLoaded();
		else
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
	}
}
