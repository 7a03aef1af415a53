/** Stand-in for the FN aggregator SDK's share item factory (not the real SDK). */
package com.lanvelor.fnsdk.core.share;

public class FNShareFactory {
	public static FNShareItem createImage(String path) {
		FNShareItem item = new FNShareItem();
		item.imagePath = path;
		return item;
	}

	public static FNShareItem createLink(String title, String desc, String url, String iconPath) {
		FNShareItem item = new FNShareItem();
		item.title = title;
		item.desc = desc;
		item.url = url;
		item.iconPath = iconPath;
		return item;
	}
}
