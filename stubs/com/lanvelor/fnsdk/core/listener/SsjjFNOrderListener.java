/** Stand-in for the FN aggregator SDK's order listener (not the real SDK). */
package com.lanvelor.fnsdk.core.listener;

import android.os.Bundle;

import com.lanvelor.fnsdk.core.SsjjFNException;

public interface SsjjFNOrderListener {
	void onCompleted(Bundle bundle);

	void onException(SsjjFNException exception);
}
