package com.torrano.unity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import kyserver.LocalServer;

/**
 * The README's start, not a test of the suite: the app from its manifest in Robolectric, pointed
 * at the KY server stand-in; it starts, then signs in. Each message to Unity is printed (I/Unity).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws InterruptedException {
		LocalServer.point();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		activity.login();
		for (int i = 0; i < 100 && !loggedIn(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static boolean loggedIn() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("OnLogin")) {
				return true;
			}
		}
		return false;
	}
}
