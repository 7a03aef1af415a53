/*
 * Application subclass that forwards process-level callbacks to KyGameSdk. attachBaseContext loads
 * the SDK configuration. onCreate passes the game activity class and the orientation from
 * FNConfigXinYou, enables user switching, and then starts the SDK. The remaining overrides call
 * the superclass first and then the matching SDK hook.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.lanvelor.fnsdk.core.LogUtil;

import valmelor.mobile.framework.KyGameSdk;

public class FNValmeLorApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so a base context exists before the SDK loads its configuration and
        // attaches.
        KyGameSdk.Configuration.load(this);
        KyGameSdk.Application.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only a value of 1 means portrait; 0 and any other value send 0, e.g. 2 gives landscape.
        boolean portrait = FNConfigXinYou.screenOrientation == 1;
        // May be null when the meta-data lookup fails; it is passed to the SDK as is.
        Class mainActivityClass = getMainActivityClass();
        KyGameSdk.Configuration.applyGameActivity(mainActivityClass, portrait ? 1 : 0);
        KyGameSdk.Configuration.supportChangeUser(true);
        KyGameSdk.Application.onAppCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KyGameSdk.Application.onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        KyGameSdk.Application.onAppLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        KyGameSdk.Application.onAppTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        KyGameSdk.Application.onAppTrimMemory(level);
    }

    // Reads the game activity class name from the MAIN_ACTIVITY meta-data entry
    private Class<? extends Activity> getMainActivityClass() {
        // Any failure, such as absent meta-data (metaData is null), a missing MAIN_ACTIVITY key
        // (forName then gets null) or an unknown class name, is logged and leaves the result null.
        Class<? extends Activity> clazz = null;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            String mainActivityName = applicationInfo.metaData.getString("MAIN_ACTIVITY");
            LogUtil.i("Get MainActivity: " + mainActivityName);
            clazz = (Class<? extends Activity>) Class.forName(mainActivityName);
        } catch (Exception e) {
            LogUtil.e("Get Main Activity Fail: " + e.getMessage());
        }
        return clazz;
    }
}
