/** Stand-in for the FN aggregator SDK's user listener (not the real SDK). */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

public interface SsjjFNUserListener {
	void onLoginSucceed(SsjjFNUser user);

	void onLoginFailed(String msg);

	void onLoginCancel();

	void onLogout();

	void onLogoutException(String msg);

	void onSwitchUser(SsjjFNUser user);
}
