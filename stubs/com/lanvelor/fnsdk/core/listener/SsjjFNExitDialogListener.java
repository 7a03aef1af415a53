/** Stand-in for the FN aggregator SDK's exit dialog listener (not the real SDK). */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
	void onExit();

	void onCancel();
}
