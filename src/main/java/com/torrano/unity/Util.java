package com.torrano.unity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Restart, screen brightness, network type and toast helpers for the Unity side. Restarts never
 * end the process: it may host other things.
 */
public class Util {
	/** Request code of the restart alarm, apart from the notifications' launch intents. */
	static final int RESTART_REQUEST = 1001;

	/**
	 * Sets an alarm that starts the launch activity half a second from now, then finishes the
	 * activity's task.
	 */
	public static void reboot(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent pi = PendingIntent.getActivity(context, RESTART_REQUEST, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pi);
		if (context instanceof Activity) {
			((Activity) context).finishAffinity();
		}
	}

	/**
	 * Starts the launch activity at once in a new task; CLEAR_TASK removes the running one.
	 */
	public static void reboot2(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/**
	 * The system brightness mode: 0 manual, 1 automatic (Settings.System.SCREEN_BRIGHTNESS_MODE_*).
	 */
	public static void setBrightnessMode(Activity activity, int mode) {
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
	}

	/**
	 * Sets this window's brightness, 0 to 255 (a negative value follows the system again); save
	 * also writes it as the system brightness.
	 */
	public static void setWndBrightness(Activity activity, int brightness, boolean save) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = brightness / 255f;
		window.setAttributes(lp);
		if (save) {
			Settings.System.putInt(activity.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, brightness);
		}
	}

	/**
	 * The brightness the screen shows, 0 to 255: the window's own when set, else the system's.
	 */
	public static int getBrightness(Activity activity) {
		float wnd = activity.getWindow().getAttributes().screenBrightness;
		if (wnd >= 0) {
			return Math.round(wnd * 255);
		}
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static int getBrightnessMode(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * The connected network's ConnectivityManager.TYPE_* (TYPE_MOBILE 0, TYPE_WIFI 1...), or -1
	 * when none is connected.
	 */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) MainActivity.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	public static void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
