/** Stand-in for the FN aggregator SDK's pay listener (not the real SDK). */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
	void onSucceed();

	void onFailed(String msg);

	void onCancel();
}
