/*
 * Implements the framework's application lifecycle callbacks with empty bodies, so creation,
 * termination, memory, context-attach and configuration events are accepted and ignored.
 */
package com.valmelor.host.fx;

import android.app.Application;
import android.content.res.Configuration;

import valmelor.mobile.framework.internal.IApplication;

public class FxApplication implements IApplication {

	@Override
	public void onAppCreate() {
	}

	@Override
	public void onAppTerminate() {
	}

	@Override
	public void onAppLowMemory() {
	}

	@Override
	public void onAppTrimMemory(int level) {
	}

	@Override
	public void attachBaseContext(Application base) {
	}

	@Override
	public void onAppConfigurationChanged(Configuration newConfig) {
	}
}
