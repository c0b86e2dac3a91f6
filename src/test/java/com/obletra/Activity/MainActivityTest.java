/*
 * Checks MainActivity under Robolectric: the account name sent to the game at launch, alarms that
 * each post their own notification, cancelling all alarms, and sendMessage. Queued alarms live in
 * the static lists listId, listTitle and listContext, which outlive a test, so they are cleared
 * before each one. Alarm tests fire scheduled alarms through the shadow AlarmManager and idle the
 * looper so AlarmReceiver's broadcast posts its notification.
 */
package com.obletra.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void emptyQueue()
	{
		// Entries left by an earlier test would otherwise change what a fired alarm posts.
		MainActivity.listId.clear();
		MainActivity.listTitle.clear();
		MainActivity.listContext.clear();
	}

	/** Starts the launcher activity that the project's manifest names. */
	private MainActivity launch()
	{
		// getLaunchIntentForPackage resolves the activity the manifest marks as launcher.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private static List<String> gameMessages()
	{
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void googleAccountsWithEmailNamesReachTheGame()
	{
		AccountManager accounts = AccountManager.get(app);
		// Only the com.google account whose name contains "@" is expected to reach the game; the
		// bare name and the other type are skipped.
		shadowOf(accounts).addAccount(new Account("player@example.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("player", "com.google"));
		shadowOf(accounts).addAccount(new Account("other@example.com", "com.example"));
		launch();
		assertEquals(List.of("Orientation.SetAccountName(player@example.com)"), gameMessages());
	}

	/** The later alarm is queued first: each alarm still posts its own notification when it fires. */
	@Test
	public void alarmPostsItsOwnNotification()
	{
		MainActivity activity = launch();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long before = System.currentTimeMillis();
		// before and after bracket the first call, so triggerAtMs minus 120000 must fall between
		// them, showing the delay is in seconds from now.
		activity.Alarm(120, "Later", "later text", 7);
		long after = System.currentTimeMillis();
		activity.Alarm(60, "Sooner", "sooner text", 8);
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(2, scheduled.size());
		assertEquals(AlarmManager.RTC_WAKEUP, scheduled.get(1).getType());
		long wait = scheduled.get(1).getTriggerAtMs() - 120000;
		assertTrue(before <= wait && wait <= after);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Firing the sooner alarm must post notification 8 with its own title and text, though 7
		// was queued first, and leave only id 7 queued.
		shadowOf(alarms).fireAlarm(scheduled.get(0));
		ShadowLooper.idleMainLooper();
		Notification sooner = shadowOf(notifications).getNotification(8);
		assertEquals("Sooner", sooner.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("sooner text", sooner.extras.getString(Notification.EXTRA_TEXT));
		// The icon is compared with a drawable id from the ads library's R class.
		assertEquals(com.google.android.gms.R.drawable.com_facebook_button_blue, sooner.icon);
		assertTrue((sooner.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(sooner.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(List.of(7), MainActivity.listId);

		shadowOf(alarms).fireAlarm(scheduled.get(1));
		ShadowLooper.idleMainLooper();
		assertEquals("Later", shadowOf(notifications).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
		assertTrue(MainActivity.listId.isEmpty());
	}

	/** Every queued alarm is cancelled; a broadcast that still comes finds the queue empty and posts nothing. */
	@Test
	public void cancelNotificationEmptiesTheQueueAndCancelsTheAlarms()
	{
		MainActivity activity = launch();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		activity.Alarm(60, "Zero", "zero text", 0);
		activity.Alarm(60, "Five", "five text", 5);
		activity.cancelNotification();
		assertTrue(MainActivity.listId.isEmpty() && MainActivity.listTitle.isEmpty() && MainActivity.listContext.isEmpty());
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

		// The broadcast goes straight to AlarmReceiver, bypassing AlarmManager.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		ShadowLooper.idleMainLooper();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void sendMessageReachesTheGame()
	{
		// The three strings are passed on as object, method and message.
		launch().sendMessage("Player", "OnScore", "42");
		assertEquals(List.of("Player.OnScore(42)"), gameMessages());
	}
}
