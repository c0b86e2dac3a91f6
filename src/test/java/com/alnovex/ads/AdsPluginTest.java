/*
 * Checks the ad bridge under Robolectric. Each test starts a new MainActivity, drops the AdsPlugin
 * singleton and initializes a fresh plugin with the game object "Ads" and its banner and
 * interstitial callback names. Banner and interstitial loads are answered only when the main
 * looper runs, so tests idle the looper before reading results. The game's callbacks are read back
 * from the "UnityPlayer" log tag, and the ads' own calls from the "AdView" and "InterstitialAd"
 * tags. Helpers find the newest banner in the activity's content view, count the containers there
 * and read a container's gravity.
 */
package com.alnovex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obletra.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsPluginTest
{
	private MainActivity activity;
	private AdsPlugin ads;

	/** The game starts on a new activity, with the singleton that an earlier test left dropped. */
	@Before
	public void startGame() throws Exception
	{
		// Clearing "_instance" through reflection makes GetInstance build a new plugin instead of
		// returning the one an earlier test used.
		Field instance = AdsPlugin.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// setup() drives the activity through create, start and resume before the plugin is
		// fetched.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ads = AdsPlugin.GetInstance();
		ads.Initialize("Ads", "OnBanner", "OnInterstitial");
	}

	private static List<String> logs(String tag)
	{
		// ShadowLog keeps every message logged during the test, so this keeps only one tag's
		// texts, in logged order; assertions then compare exact sequences.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** The newest banner: createBanner adds a container for each to the activity's content. */
	private AdView banner()
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The last child of the content view is taken as the newest container and its first child
		// as the AdView; with no container this throws.
		return (AdView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
	}

	private int containers()
	{
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
	}

	private int gravity()
	{
		// The gravity is read from the container's FrameLayout.LayoutParams, not from the AdView.
		return ((FrameLayout.LayoutParams) ((View) banner().getParent()).getLayoutParams()).gravity;
	}

	@Test
	public void bannerLoadsHiddenThenShowsAndHides()
	{
		// Size type 1 gives LEADERBOARD and position type 6 bottom-right, as in the last test's
		// table; no callback goes out before the looper runs.
		ads.createBanner("unit", 1, 6);
		assertEquals(View.GONE, banner().getVisibility());
		assertEquals("unit", banner().getAdUnitId());
		assertSame(AdSize.LEADERBOARD, banner().getAdSize());
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, gravity());
		assertEquals(List.of(), logs("UnityPlayer"));

		// Idling delivers the load answer; a loaded banner reports true but stays GONE until
		// showBanner.
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Ads.OnBanner(true)"), logs("UnityPlayer"));
		assertEquals(View.GONE, banner().getVisibility());
		ads.showBanner();
		assertEquals(View.VISIBLE, banner().getVisibility());
		ads.hideBanner();
		assertEquals(View.GONE, banner().getVisibility());
	}

	@Test
	public void failedBannerLoadTellsFalse()
	{
		// An empty unit id makes the request invalid with error code 1, which is logged and
		// reported to the game as false.
		ads.createBanner("", 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Ads.OnBanner(false)"), logs("UnityPlayer"));
		assertTrue(logs("AdsPlugin").contains("failed to receive ad (1)"));
	}

	@Test
	public void showAndHideAskedBeforeTheLoadHoldWhenItComes()
	{
		// showBanner before any banner exists still counts: the banner is visible once its load
		// arrives.
		ads.showBanner();
		ads.createBanner("unit", 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, banner().getVisibility());

		// Size type 1 differs from 0, so the banner is made again; the hide asked right after
		// still holds when the new banner loads.
		ads.setBannerSize(1);
		ads.hideBanner();
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, banner().getVisibility());
	}

	@Test
	public void bannerSizeChangeMakesTheBannerAgain()
	{
		ads.createBanner("unit", 4, 2);
		AdView smart = banner();
		// Types 4 and 5 both give SMART_BANNER, and the same AdView is expected to stay.
		ads.setBannerSize(5);
		assertSame(smart, banner());

		// Type 3 gives MEDIUM_RECTANGLE: the old banner is destroyed and one new container holds a
		// banner with the same unit id and position type 2, top-right.
		ads.setBannerSize(3);
		assertNotSame(smart, banner());
		assertSame(AdSize.MEDIUM_RECTANGLE, banner().getAdSize());
		assertEquals(1, containers());
		assertEquals("unit", banner().getAdUnitId());
		assertEquals(Gravity.TOP | Gravity.RIGHT, gravity());
		assertTrue(logs("AdView").contains("destroy unit"));
		// Only one true arrives, because the destroyed banner drops its pending answer.
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Ads.OnBanner(true)"), logs("UnityPlayer"));
	}

	@Test
	public void bannerPositionChangeMakesTheBannerAgain()
	{
		ads.createBanner("unit", 2, 3);
		AdView centered = banner();
		// Types 3 and 7 both give the centre, so the banner is kept; type 4 then moves it
		// bottom-left with a new AdView of the same size.
		ads.setBannerPosition(7);
		assertSame(centered, banner());

		ads.setBannerPosition(4);
		assertNotSame(centered, banner());
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, gravity());
		assertSame(AdSize.FULL_BANNER, banner().getAdSize());
		assertEquals("unit", banner().getAdUnitId());
	}

	@Test
	public void removedBannerIsForgotten()
	{
		ads.createBanner("unit", 0, 0);
		// After RemoveBanner, showBanner logs its abort, setPause logs no pause, and the destroyed
		// banner's answer never reaches the game.
		ads.RemoveBanner();
		assertEquals(0, containers());
		ads.showBanner();
		ads.setPause(true);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("loadAd unit", "destroy unit"), logs("AdView"));
		assertTrue(logs("AdsPlugin").contains("AdView is null. Aborting showBanner."));
		assertEquals(List.of(), logs("UnityPlayer"));
	}

	@Test
	public void pauseAndResume()
	{
		ads.createBanner("unit", 0, 0);
		// The two setPause calls reach the banner as pause then resume, in call order.
		ads.setPause(true);
		ads.setPause(false);
		assertEquals(List.of("loadAd unit", "pause unit", "resume unit"), logs("AdView"));
	}

	@Test
	public void testDeviceMakesLaterRequestsTestRequests()
	{
		// Requests made after setTestDevice list the emulator id and this device, in that order,
		// for both ad kinds.
		ads.setTestDevice("device");
		ads.createBanner("unit", 0, 0);
		ads.createInterstitial("full");
		assertEquals(List.of("loadAd unit as a test ad for [emulator, device]"), logs("AdView"));
		assertEquals(List.of("loadAd full as a test ad for [emulator, device]"), logs("InterstitialAd"));
	}

	@Test
	public void interstitialShowsOnlyOnceLoaded()
	{
		ads.createInterstitial("full");
		// Shown before its answer arrives, the interstitial logs no show; the call after idling
		// does.
		ads.showInstitial();
		assertEquals(List.of("loadAd full"), logs("InterstitialAd"));
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Ads.OnInterstitial(true)"), logs("UnityPlayer"));
		ads.showInstitial();
		assertEquals(List.of("loadAd full", "show full"), logs("InterstitialAd"));
	}

	@Test
	public void failedInterstitialLogsTheReasonAndTellsFalse()
	{
		// A null unit id is an invalid request: the failure is logged as "Invalid request", the
		// game gets false, and a later show does nothing.
		ads.createInterstitial(null);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("Ads.OnInterstitial(false)"), logs("UnityPlayer"));
		assertTrue(logs("AdsPlugin").contains("onAdFailedToLoad (Invalid request)"));
		ads.showInstitial();
		assertEquals(List.of("loadAd null"), logs("InterstitialAd"));
	}

	@Test
	public void emptyCallbackFunctionSendsNothing()
	{
		// Initializing again with empty callback names stops both callbacks, for a valid banner
		// and an invalid interstitial alike.
		ads.Initialize("Ads", "", "");
		ads.createBanner("unit", 0, 0);
		ads.createInterstitial("");
		ShadowLooper.idleMainLooper();
		assertEquals(List.of(), logs("UnityPlayer"));
	}

	/** Past the enums' ends, and below 0, each type gives Max: the banner size and the centre. */
	@Test
	public void sizeAndPositionTypesMapToSizesAndGravity()
	{
		// The index is the type number: 4 and 5 both give SMART_BANNER, 6 gives BANNER, and index
		// 7 checks the out-of-range case.
		AdSize[] sizes = { AdSize.BANNER, AdSize.LEADERBOARD, AdSize.FULL_BANNER, AdSize.MEDIUM_RECTANGLE,
				AdSize.SMART_BANNER, AdSize.SMART_BANNER, AdSize.BANNER, AdSize.BANNER };
		int[] gravities = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				Gravity.TOP | Gravity.RIGHT, Gravity.CENTER, Gravity.BOTTOM | Gravity.LEFT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT, Gravity.CENTER };
		for (int type = 0; type < 8; type++)
		{
			// The last pass sends size 99 and position -1 instead of 7; banner() reads the newest
			// container, so earlier passes don't interfere.
			ads.createBanner("unit", type == 7 ? 99 : type, type == 7 ? -1 : type);
			assertSame(sizes[type], banner().getAdSize());
			assertEquals(gravities[type], gravity());
		}
	}
}
