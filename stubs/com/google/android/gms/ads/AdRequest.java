// Stand-in for the mobile-ads SDK and its ad service, which can't be had here: a request carries
// its test devices, and the service answers it on the main thread once loadAd has returned.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest
{
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;
	public static final String DEVICE_ID_EMULATOR = "emulator";

	private final Set<String> testDevices;

	private AdRequest(Set<String> testDevices)
	{
		this.testDevices = testDevices;
	}

	/** Logs the request under tag and posts answer, which gets whether an ad unit id was set. */
	void load(String tag, String adUnitId, final Answer answer)
	{
		final boolean valid = adUnitId != null && !adUnitId.isEmpty();
		Log.i(tag, "loadAd " + adUnitId + (testDevices.isEmpty() ? "" : " as a test ad for " + testDevices));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				answer.loaded(valid);
			}
		});
	}

	interface Answer
	{
		void loaded(boolean valid);
	}

	public static class Builder
	{
		private final Set<String> testDevices = new LinkedHashSet<String>();

		public Builder addTestDevice(String deviceId)
		{
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest(new LinkedHashSet<String>(testDevices));
		}
	}
}
