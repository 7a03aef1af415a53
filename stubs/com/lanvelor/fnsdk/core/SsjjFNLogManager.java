/**
 * Stand-in for the FN aggregator SDK's log and order service (not the real SDK): the logs go to
 * the device log, and order ids are made here instead of by the aggregator's server.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

public class SsjjFNLogManager {
	private static final SsjjFNLogManager instance = new SsjjFNLogManager();
	private long lastOrderId;

	public static SsjjFNLogManager getInstance() {
		return instance;
	}

	public void logAppOpen(Activity activity) {
		LogUtil.i("logAppOpen " + activity.getPackageName());
	}

	public void logBeforeLogin() {
		LogUtil.i("logBeforeLogin");
	}

	public void logLoginFinish(String uid) {
		LogUtil.i("logLoginFinish uid=" + uid);
	}

	public void logCreateRole(String roleName, String uid, String serverId) {
		LogUtil.i("logCreateRole roleName=" + roleName + " uid=" + uid + " serverId=" + serverId);
	}

	public void logRoleLevel(String roleLevel, String uid, String serverId) {
		LogUtil.i("logRoleLevel roleLevel=" + roleLevel + " uid=" + uid + " serverId=" + serverId);
	}

	public void logSelectServer(String roleLevel, String uid, String roleId, String serverId) {
		LogUtil.i("logSelectServer roleLevel=" + roleLevel + " uid=" + uid + " roleId=" + roleId
				+ " serverId=" + serverId);
	}

	/** Answers at once with a new order id, distinct from every earlier one. */
	public synchronized void getOrderId(String uid, String serverId, String price, String callbackInfo,
			SsjjFNOrderListener listener) {
		lastOrderId = Math.max(lastOrderId + 1, System.currentTimeMillis());
		LogUtil.i("getOrderId " + lastOrderId + " uid=" + uid + " serverId=" + serverId + " price="
				+ price + " callbackInfo=" + callbackInfo);
		Bundle bundle = new Bundle();
		bundle.putString("orderId", String.valueOf(lastOrderId));
		listener.onCompleted(bundle);
	}
}
