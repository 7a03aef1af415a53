/** Stand-in for the FN aggregator SDK's exception (not the real SDK). */
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {
	public SsjjFNException(String message) {
		super(message);
	}
}
