package valmelor.mobile.framework.internal;

import android.app.Application;
import android.content.res.Configuration;

/**
 * A part of the game that follows the application's lifecycle; KyGameSdk creates one of each
 * class named in the VALMELOR_APPLICATIONS meta-data.
 */
public interface IApplication {

    void attachBaseContext(Application application);

    void onAppCreate();

    void onAppConfigurationChanged(Configuration newConfig);

    void onAppLowMemory();

    void onAppTerminate();

    void onAppTrimMemory(int level);
}
