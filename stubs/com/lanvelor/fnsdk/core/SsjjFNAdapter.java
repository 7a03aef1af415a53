/** Stand-in for the FN aggregator SDK's platform adapter base (not the real SDK). */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

public abstract class SsjjFNAdapter {
	public abstract void init(Activity activity, SsjjFNInitListener listener);

	public abstract void setUserListener(SsjjFNUserListener listener);

	public abstract void login(Activity activity);

	public abstract void logout(Activity activity);

	public abstract void switchUser(Activity activity);

	public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener);

	public abstract void exit(SsjjFNExitListener listener);

	public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);

	public abstract boolean isSurportFunc(String tag);

	public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);

	public abstract void logEnterGame(String roleId, String roleName, String roleLevel, String serverId,
			String serverName);

	public abstract void logLoginFinish(String uid);

	public abstract void logRoleLevel(String roleLevel, String serverId);

	public abstract void logSelectServer(String roleLevel, String roleId, String serverId);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void onNewIntent(Intent intent);

	public abstract void onStart();

	public abstract void onRestart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	/** True when tag is one of tags. */
	protected boolean isIn(String tag, String... tags) {
		for (String t : tags) {
			if (t.equals(tag)) {
				return true;
			}
		}
		return false;
	}
}
