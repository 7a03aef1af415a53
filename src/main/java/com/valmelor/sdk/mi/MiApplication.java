/*
 * Reads the app id and key from the manifest meta-data and uses them to initialise MiCommplatform
 * once the application is created. The host framework must call attachBaseContext before
 * onAppCreate, because initialisation uses the stored Application. The remaining lifecycle hooks
 * do nothing.
 */
package com.valmelor.sdk.mi;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.didi.virtualapk.Systems;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

import valmelor.mobile.framework.internal.IApplication;

public class MiApplication implements IApplication {


    private Application application;

    /**
     * Looks up the named entry in the package's manifest meta-data and removes every "mi"
     * substring from it, so "mi12345" becomes "12345". Any failure, including a missing meta-data
     * bundle or key (a null string), is swallowed and "0" is returned.
     */
    public static String getParam(String name) {
        String param = "0";
        try {
            ApplicationInfo appInfo = Systems.getContext().getPackageManager().getApplicationInfo(Systems.getContext().getPackageName(), PackageManager.GET_META_DATA);
            param = appInfo.metaData.getString(name).replace("mi", "");
        } catch (Exception ignored) {

        }
        return param;
    }

    @Override
    public void attachBaseContext(Application application) {
        this.application = application;
    }

    @Override
    public void onAppCreate() {
        // 注册小米sdk
        MiAppInfo appInfo = new MiAppInfo();

        // Both values go through getParam, so a missing entry becomes "0" rather than null.
        appInfo.setAppId(getParam("VALMELOR_MI_ID"));
        appInfo.setAppKey(getParam("VALMELOR_MI_KEY"));
        appInfo.setAppType(MiAppType.online);

        // Uses the field set in attachBaseContext; if that hook has not run yet, a null
        // Application is passed.
        MiCommplatform.Init(application, appInfo);
    }

    @Override
    public void onAppTerminate() {

    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onAppLowMemory() {

    }

    @Override
    public void onAppTrimMemory(int level) {

    }
}
