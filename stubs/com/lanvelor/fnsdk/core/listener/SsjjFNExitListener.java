/** Stand-in for the FN aggregator SDK's exit listener (not the real SDK). */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
	void onCompleted();
}
