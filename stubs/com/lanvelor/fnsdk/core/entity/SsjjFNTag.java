/** Stand-in for the FN aggregator SDK's function tags (not the real SDK). */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
	public static final String FUNC_logout = "logout";
	public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
}
