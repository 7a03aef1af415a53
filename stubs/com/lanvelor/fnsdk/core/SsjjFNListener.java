/** Stand-in for the FN aggregator SDK's generic callback (not the real SDK). */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
	void onCallback(int code, String message, SsjjFNParams params);
}
