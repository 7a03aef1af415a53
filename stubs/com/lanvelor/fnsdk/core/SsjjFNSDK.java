/**
 * Stand-in for the FN aggregator SDK's entry point (not the real SDK): it loads the platform
 * adapter by class name, as the aggregator does, forwards each call to it, and makes the share
 * URL that the aggregator's server would give.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNConfig;

import java.lang.reflect.Constructor;

public class SsjjFNSDK {
	static final String ADAPTER = "com.lanvelor.fnsdk.platform.FNAdapterXinYou";
	static final String SHARE_HOST = "https://share.fnsdk.example/spread";

	private static SsjjFNSDK instance;
	private final SsjjFNAdapter adapter;
	private Activity activity;

	private SsjjFNSDK(SsjjFNAdapter adapter) {
		this.adapter = adapter;
	}

	public static synchronized SsjjFNSDK getInstance() {
		if (instance == null) {
			try {
				Constructor<?> constructor = Class.forName(ADAPTER).getDeclaredConstructor();
				constructor.setAccessible(true);
				instance = new SsjjFNSDK((SsjjFNAdapter) constructor.newInstance());
			} catch (Exception e) {
				throw new IllegalStateException("no platform adapter " + ADAPTER, e);
			}
		}
		return instance;
	}

	public void init(Activity activity, SsjjFNInitListener listener) {
		this.activity = activity;
		adapter.init(activity, listener);
	}

	/** The activity that init was given: FNShare looks up the device's share targets through it. */
	public Activity getActivity() {
		return activity;
	}

	public void setUserListener(SsjjFNUserListener listener) {
		adapter.setUserListener(listener);
	}

	public void login(Activity activity) {
		adapter.login(activity);
	}

	public void logout(Activity activity) {
		adapter.logout(activity);
	}

	public void switchUser(Activity activity) {
		adapter.switchUser(activity);
	}

	public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
		adapter.pay(activity, product, listener);
	}

	public void exit(SsjjFNExitListener listener) {
		adapter.exit(listener);
	}

	public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
		adapter.showPlatformExitDialog(listener);
	}

	public boolean isSurportFunc(String tag) {
		return adapter.isSurportFunc(tag);
	}

	public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
		adapter.logCreateRole(roleId, roleName, serverId, serverName);
	}

	public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId,
			String serverName) {
		adapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
	}

	public void logLoginFinish(String uid) {
		adapter.logLoginFinish(uid);
	}

	public void logRoleLevel(String roleLevel, String serverId) {
		adapter.logRoleLevel(roleLevel, serverId);
	}

	public void logSelectServer(String roleLevel, String roleId, String serverId) {
		adapter.logSelectServer(roleLevel, roleId, serverId);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		adapter.onActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		adapter.onNewIntent(intent);
	}

	public void onStart() {
		adapter.onStart();
	}

	public void onRestart() {
		adapter.onRestart();
	}

	public void onResume() {
		adapter.onResume();
	}

	public void onPause() {
		adapter.onPause();
	}

	public void onStop() {
		adapter.onStop();
	}

	public void onDestroy() {
		adapter.onDestroy();
	}

	/**
	 * The aggregator's extra functions; this stand-in has "getShareUrl" only: code 0 with url,
	 * qrdata, fullurl, iconurl and desc made from the role's params, any other name code 1.
	 */
	public void invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
		if (!"getShareUrl".equals(func)) {
			listener.onCallback(1, "not supported: " + func, new SsjjFNParams());
			return;
		}
		String url = Uri.parse(SHARE_HOST).buildUpon()
				.appendQueryParameter("gid", FNConfig.fn_gameId)
				.appendQueryParameter("pid", FNConfig.fn_platformId)
				.appendQueryParameter("uid", params.get("uid"))
				.appendQueryParameter("serverId", params.get("serverId"))
				.appendQueryParameter("roleId", params.get("roleId"))
				.build().toString();
		String fullurl = Uri.parse(url).buildUpon()
				.appendQueryParameter("roleName", params.get("roleName"))
				.appendQueryParameter("roleLevel", params.get("roleLevel"))
				.appendQueryParameter("serverName", params.get("serverName"))
				.appendQueryParameter("callbackInfo", params.get("callbackInfo"))
				.build().toString();
		SsjjFNParams res = new SsjjFNParams();
		res.add("url", url);
		res.add("qrdata", url);
		res.add("fullurl", fullurl);
		res.add("iconurl", SHARE_HOST + "/icon/" + FNConfig.fn_gameId + ".png");
		res.add("desc", params.get("roleName") + " Lv" + params.get("roleLevel") + " @ "
				+ params.get("serverName"));
		listener.onCallback(0, "ok", res);
	}
}
