package com.lanvelor.fnsdk.platform;

/**
 * The platform ids in force; the platform adapter's constructor writes them.
 */
public class FNConfig {
	public static String fn_gameId = "";
	public static String fn_platformId = "";
	public static String fn_platformTag = "";
}
