/** Stand-in for the FN aggregator SDK's splash screen (not the real SDK): it has no splash art. */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

public class SsjjFNSplashManager {
	public static void showSplash(Activity activity) {
		LogUtil.i("showSplash " + activity.getClass().getSimpleName());
	}
}
