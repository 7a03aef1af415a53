/** Stand-in for the FN aggregator SDK's share listener (not the real SDK). */
package com.lanvelor.fnsdk.core.share;

public interface FNShareListener {
	void onCancel(FNShareItem item);

	void onSucceed(FNShareItem item);

	void onFail(FNShareItem item, String msg);
}
