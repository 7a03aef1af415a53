/** Stand-in for VirtualApk's Systems (not the real library): the application's context. */
package com.didi.virtualapk;

import android.content.Context;

import valmelor.mobile.framework.configuration.Configuration;

public class Systems {

    public static Context getContext() {
        return Configuration.impl().getContext();
    }
}
