/** Stand-in for the FN aggregator SDK's init listener (not the real SDK). */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNInitListener {
	void onSucceed();

	void onFailed(String msg);
}
