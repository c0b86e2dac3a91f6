/*
 * Plays one session as the engine's scripts would: a launcher activity starts with one account of
 * type com.google, the ad bridge asks for a banner and an interstitial, and two alarms are set and
 * fired. It asserts nothing; it prints each message the game received, read from the "UnityPlayer"
 * log tag, and each posted notification's title and text.
 */
package com.obletra.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alnovex.ads.AdsPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The start: does the engine's part, as a game's scripts would, and prints what the game and the player get. */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	@Test
	public void play()
	{
		Application app = RuntimeEnvironment.getApplication();
		// An account of this type with an email-style name is what MainActivityTest expects the
		// activity to send the game at launch.
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

		AdsPlugin ads = AdsPlugin.GetInstance();
		ads.Initialize("AdsManager", "OnBannerLoaded", "OnInterstitialLoaded");
		// Size type 0 is BANNER and position type 5 bottom-centre; the showBanner just after holds
		// until the load arrives.
		ads.createBanner("banner-unit", 0, 5);
		ads.showBanner();
		ads.createInterstitial("interstitial-unit");
		// Idling first delivers both load answers, so the interstitial is loaded when shown.
		ShadowLooper.idleMainLooper();
		ads.showInstitial();

		activity.Alarm(60, "Energy full", "Come back and play!", 1);
		activity.Alarm(3600, "Daily reward", "Your reward is waiting.", 2);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Each alarm is fired and the looper idled so its broadcast runs and posts its
		// notification.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
		{
			alarms.fireAlarm(alarm);
			ShadowLooper.idleMainLooper();
		}

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
			System.out.println("game received: " + item.msg);
		for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
					+ " - " + notification.extras.getString(Notification.EXTRA_TEXT));
	}
}
