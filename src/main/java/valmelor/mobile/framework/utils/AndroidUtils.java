/*
 * Reports whether the application carries the debuggable flag, read from the context
 * Configuration.load stored; before that load it answers false instead of failing.
 */
package valmelor.mobile.framework.utils;

import android.content.pm.ApplicationInfo;

import valmelor.mobile.framework.configuration.Configuration;

public class AndroidUtils {

    /** True when the application is built debuggable (android:debuggable). */
    public static boolean isDebuggable() {
        android.content.Context context = Configuration.impl().getContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
