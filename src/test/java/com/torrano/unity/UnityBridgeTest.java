/*
 * Exercises MainActivity's device and system calls and the notification, input and SDK bridges,
 * checking what each one logs under the Unity tag or leaves in Robolectric's shadow services.
 * setUp points requests at the local server, clears the static notification singleton, starts the
 * activity, idles the main looper and keeps the shadow AlarmManager, which the notice tests search
 * by the "id" extra of each alarm's pending intent. Most calls post to the main looper, so each
 * test idles before asserting; SDK answers arrive later, and await polls for them. Event strings
 * are '#'-separated lists of '@'-separated fields.
 */
package com.torrano.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torrano.input.InputDialogHelper;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.valmelor.host.keyboard.KeyBoard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kyserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
	/**
	 * One day in milliseconds, used both for repeat intervals and for far-off trigger times.
	 */
	static final long DAY = 86400000L;
	/**
	 * Two events, ids 1 and 3: StartNotice is expected to schedule 1 at once, while 3 waits for
	 * SetDelayNotice.
	 */
	static final String EVENTS = "1@1@Daily@Come back, reward waits@1@1@9@0@1#3@3@t3@c3@1@1@0@0@1";
	static final String CLS = MainActivity.class.getName();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		LocalServer.point();
		// The singleton is static, so it is cleared to keep one test's manager, and the activity
		// it holds, out of the next test.
		com.torrano.notification.NotificationManager.uniqueInstance = null;
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> unity() {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			out.add(item.msg);
		}
		return out;
	}

	private ScheduledAlarm alarm(int id) {
		for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
			// -1 as the default keeps alarms without an id extra from matching any real id.
			if (shadowOf(a.operation).getSavedIntent().getIntExtra("id", -1) == id) {
				return a;
			}
		}
		// null means no alarm with that id is scheduled, which the tests use to check that an
		// alarm was not set or was cancelled.
		return null;
	}

	private static long todayAt(int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long t = c.getTimeInMillis();
		// An hour already past today moves to tomorrow: at 10:00, todayAt(9) gives the next day at
		// 09:00.
		return t < System.currentTimeMillis() ? t + DAY : t;
	}

	@Test
	public void startingTellsUnityTheSdkIsDone() {
		assertTrue(unity().contains("OnSDKDone 614&valmelor"));
	}

	@Test
	public void copyTextPutsItOnTheClipboard() {
		activity.CopyTextToClipBoard("gift code 42");
		idle();
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("gift code 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void brightnessReadsBackWhatWasSet() {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
		// Mode 1 is automatic brightness on the platform.
		assertEquals(77, activity.getBrightness());
		assertEquals(1, activity.getBrightnessMode());
		activity.setBrightness("120");
		idle();
		assertEquals(120, activity.getBrightness());
		// Setting a value is expected to switch the mode to 0, manual, as well.
		assertEquals(0, activity.getBrightnessMode());
	}

	@Test
	public void networkTypeIsTheConnectedOneOrMinusOne() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(ConnectivityManager.TYPE_WIFI, activity.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// A network that is not connected counts the same as none: both give -1.
		assertEquals(-1, activity.getNetworkType());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, activity.getNetworkType());
	}

	@Test
	public void restartAppSetsALaunchAlarmAndFinishes() {
		activity.restartApp();
		idle();
		assertTrue(unity().contains("AppendLog reboot"));
		// The relaunch is expected to be an alarm whose pending intent starts MainActivity again.
		Intent launch = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(CLS, launch.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restartApp2StartsTheLauncherInAClearedTask() {
		activity.restartApp2();
		idle();
		assertTrue(unity().contains("AppendLog reboot"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CLS, next.getComponent().getClassName());
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masked so that any other flags on the intent do not fail the check.
		assertEquals(flags, next.getFlags() & flags);
	}

	@Test
	public void deviceGettersReturnTheHostsValues() {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setSubscriberId("460011234567890");
		// An empty operator name is expected to be replaced by the fixed fallback string asserted
		// below.
		tm.setSimOperatorName("");
		tm.setDeviceId("865432100000001");
		assertEquals("460011234567890", activity.GetIMSI());
		assertEquals("中国联通abc", activity.GetOperator());
		assertEquals("865432100000001", activity.GetDeviceId());
		tm.setSimOperatorName("CMCC");
		assertEquals("CMCC", activity.GetOperator());
		tm.setSubscriberId(null);
		tm.setDeviceId(null);
		// Missing ids are expected as zero strings: 15 digits for the IMSI and 13 for the device
		// id.
		assertEquals("000000000000000", activity.GetIMSI());
		assertEquals("0000000000000", activity.GetDeviceId());

		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		assertEquals(wifi.getConnectionInfo().getMacAddress(), activity.GetMacAddr());
		assertNotEquals(Formatter.formatFileSize(activity, 0), activity.GetMemorySize());
		// Matches the default screen size of Robolectric's test device.
		assertEquals("320*470", activity.GetWeithAndHeight());
		assertEquals(Build.VERSION.RELEASE, activity.GetOsVersion());
		assertEquals(Build.BRAND, activity.GetPhoneBrand());
		assertEquals(Build.MODEL, activity.GetPhoneType());
	}

	@Test
	public void batteryBroadcastsReachUnityUntilDestroy() {
		Intent charging = new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_LEVEL, 85)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 305);
		activity.sendBroadcast(charging);
		// A battery intent with no extras is expected to report zero for all four values.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		idle();
		// Status 2 is BATTERY_STATUS_CHARGING; level, voltage and temperature follow in the order
		// they were put.
		assertTrue(unity().contains("OnBatteryChange 2&85&4100&305"));
		assertTrue(unity().contains("OnBatteryChange 0&0&0&0"));

		controller.pause().stop().destroy();
		ShadowLog.clear();
		activity.sendBroadcast(charging);
		idle();
		// After destroy no message arrives, so the receiver must be unregistered on destroy.
		assertTrue(unity().isEmpty());
	}

	@Test
	public void signalListenerReportsWhileListening() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		SignalListener listener = new SignalListener();
		// The listener registers only once listenerState(true) is called; false stops the reports,
		// as the second half shows.
		listener.listenerState(true);
		SignalStrength ss = new SignalStrength();
		shadowOf(tm).setSignalStrength(ss);
		idle();
		assertTrue(unity().contains("OnSignalChange " + ss.getGsmSignalStrength()));
		listener.listenerState(false);
		ShadowLog.clear();
		shadowOf(tm).setSignalStrength(ss);
		idle();
		assertTrue(unity().isEmpty());
	}

	@Test
	public void startNoticeSetsTheDailyAlarmAndDelayNoticeTheStoredOne() {
		activity.StartNotice(EVENTS);
		idle();
		ScheduledAlarm daily = alarm(1);
		// Event 1 is expected at the next 09:00 and to repeat daily.
		assertEquals(todayAt(9), daily.triggerAtTime);
		assertEquals(DAY, daily.interval);
		assertNull(alarm(3));

		long before = System.currentTimeMillis();
		activity.SetDelayNotice(5);
		idle();
		ScheduledAlarm delayed = alarm(3);
		// The delayed notice is bounded on both sides, at 5 seconds after a moment before and
		// after the call.
		assertTrue(delayed.triggerAtTime >= before + 5000 && delayed.triggerAtTime <= System.currentTimeMillis() + 5000);
		assertEquals("t3", shadowOf(delayed.operation).getSavedIntent().getStringExtra("title"));
	}

	@Test
	public void emptyStartNoticeSetsNothing() {
		activity.StartNotice("");
		activity.SetDelayNotice(5);
		idle();
		// An empty event string leaves nothing for SetDelayNotice to schedule either.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void noLoginNoticeWithoutCommasFiresDaysLater() {
		long before = System.currentTimeMillis();
		activity.StartNotice("4@4@Miss you@Come back soon@1@25@0@0@1");
		idle();
		// Event 4 is expected no sooner than 25 days from now.
		assertTrue(alarm(4).triggerAtTime >= before + 25 * DAY);
	}

	@Test
	public void testDelayNoticeReplacesEventOne() {
		activity.StartNotice(EVENTS);
		activity.TestDelayNotice("3");
		idle();
		// Only one alarm remains: the test notice takes id 1 and event 3 stays unscheduled.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm test = alarm(1);
		// Interval 0 means a one-shot alarm.
		assertEquals(0, test.interval);
		assertEquals(3, shadowOf(test.operation).getSavedIntent().getIntExtra("type", 0));
	}

	@Test
	public void firedAlarmPostsOnlyInTheBackground() {
		activity.TestDelayNotice("3");
		idle();
		Intent fired = shadowOf(alarm(1).operation).getSavedIntent();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(activity, MainActivity.class);
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		// With MainActivity on top of the task list the app counts as foreground, and no
		// notification is expected.
		new NotificationReceiver().onReceive(activity, fired);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		new NotificationReceiver().onReceive(activity, fired);
		// With no running tasks it counts as background, and the notification is posted under id
		// 1.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("title", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(R.drawable.app_icon, n.icon);
	}

	@Test
	public void unityNotificationManagerSetsClearsAndPosts() {
		UnityNotificationManager.InitEvent(CLS, "5@1@d@c@1@1@8@0@1#6@2@w@c@1@3@8@0@1#7@4@l@c@1@25@0@0@1");
		// The three events are expected to schedule daily, weekly and one-shot alarms; the
		// one-shot is due 25 days ahead, with a second of slack.
		assertEquals(DAY, alarm(5).interval);
		assertEquals(7 * DAY, alarm(6).interval);
		assertEquals(0, alarm(7).interval);
		assertTrue(alarm(7).triggerAtTime >= System.currentTimeMillis() + 25 * DAY - 1000);

		UnityNotificationManager.SetNotification(8, CLS, 1000, "t8", "c8", "tip", 1, 1, 1);
		UnityNotificationManager.SetRepeatingNotification(9, CLS, 1000, "t9", "c9", "tip", 60000, 0, 1, 0, "big", "notify_icon_small", 0xFF3366CC);
		UnityNotificationManager.SetSingleNotification(CLS, 6);
		assertEquals(0, alarm(8).interval);
		assertEquals(60000, alarm(9).interval);
		// SetSingleNotification is expected to reschedule event 6 with a daily interval instead of
		// its earlier weekly one.
		assertEquals(DAY, alarm(6).interval);

		UnityNotificationManager.CancelNotification(8);
		assertNull(alarm(8));

		// Feeding the saved intent to onReceive stands in for the alarm firing.
		new UnityNotificationManager().onReceive(activity, shadowOf(alarm(9).operation).getSavedIntent());
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(9);
		assertEquals("t9", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
		// The small icon is resolved from the name "notify_icon_small" passed when the notice was
		// set.
		assertEquals(R.drawable.notify_icon_small, n.icon);
		assertEquals(0xFF3366CC, n.color);
		assertEquals(CLS, shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void inputDialogOpensAndSendsItsMessages() {
		InputDialogHelper helper = new InputDialogHelper();
		// Called before any dialog exists, and expected to log nothing, since exactly one cancel
		// message is counted at the end.
		helper.hideEitBoxMessage();
		helper.StartInputDialogHandler(activity);
		helper.showInputDialog("hi", "10", "0", "0", "20", "300", "50");
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The keyboard message is sent after a delay, so the looper is advanced 200 ms in virtual
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(unity().contains("OpenKeyboard 0"));

		helper.SetInputEditorText("abc");
		assertTrue(unity().contains("Message abc"));
		// The edit text is expected to be the first child of the first child of the dialog's
		// content view.
		EditText edit = (EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		assertTrue(unity().contains("CommitInput abc"));
		// Sending commits the text and clears the field.
		assertEquals("", edit.getText().toString());

		helper.setEditTextBackground(activity);
		assertTrue(edit.getBackground() instanceof GradientDrawable);
		helper.hideEitBoxMessage();
		// Hiding twice is expected to log the cancel once, since the second call finds the dialog
		// already hidden.
		helper.hideEitBoxMessage();
		assertFalse(dialog.isShowing());
		assertEquals(1, Collections.frequency(unity(), "CanelInput "));
	}

	@Test
	public void keyBoardReportsHeightChanges() {
		final List<String> heard = new ArrayList<>();
		KeyBoard kb = KeyBoard.bind(activity, h -> heard.add("show " + h), h -> heard.add("hide " + h));
		kb.layout(0, 0, 1, 1000);
		kb.layout(0, 0, 1, 500);
		kb.layout(0, 0, 1, 450);
		kb.layout(0, 0, 1, 1000);
		// Only crossings are reported: 1000 to 500 shows the keyboard, 500 to 450 reports nothing,
		// and the return to 1000 hides it.
		assertEquals(List.of("show 500", "hide 1000"), heard);
	}

	private static void await(String prefix) throws InterruptedException {
		// Up to 250 rounds of 20 ms; each round idles first, so a message posted before the call
		// is found at once.
		for (int i = 0; i < 250; i++) {
			idle();
			// The whole log is searched, so each prefix used must differ from earlier messages, or
			// an old line would satisfy it.
			for (String msg : unity()) {
				if (msg.startsWith(prefix)) {
					return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + prefix + " in " + unity());
	}

	private void pay(String callbackInfo) {
		activity.pay("s1", "6", callbackInfo, "p1", "Gems", "60 gems", "r1", "Hero", "9");
	}

	@Test
	public void sdkAnswersComeBackThroughGameActivity() throws InterruptedException {
		// The first login gets the cancel answer; the second login is expected to succeed without
		// the answer being reset.
		MiCommplatform.setLoginAnswer(-12);
		activity.login();
		await("OnCancelLogin ");
		activity.login();
		await("OnLogin name=");
		pay("cb1");
		// With no pay answer set, the first payment is expected to fail with this message.
		await("OnPayError 支付失败");
		MiCommplatform.setPayAnswer(0);
		pay("cb2");
		await("OnPay cb2");
		// This answer code is expected to turn the payment into a cancel.
		MiCommplatform.setPayAnswer(-18004);
		pay("cb3");
		await("OnCancelPay ");
		activity.logout();
		await("OnLoginOut 注销成功");
	}
}
