/*
 * Static ids, screen orientation and pay notification address read by the platform adapter and
 * application.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfigXinYou {
	public static String fn_gameId = "YOUR_GAME_ID";

	public static String fn_platformId = "614";
	public static String fn_platformTag = "valmelor";

	// 横竖屏方向配置：0:横屏;1:竖屏
	public static int screenOrientation = 0;

	public static String payNotifyUrl = "http://pay.example/xjqj/valmelor/pay.php";
}
