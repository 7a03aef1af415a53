/** Stand-in for the FN aggregator SDK's log helper (not the real SDK). */
package com.lanvelor.fnsdk.core;

import android.util.Log;

public class LogUtil {
	public static void i(String msg) {
		Log.i("FNSDK", msg);
	}

	public static void e(String msg) {
		Log.e("FNSDK", msg);
	}
}
