/** Stand-in for the FN aggregator SDK's share item (not the real SDK): an image or a link. */
package com.lanvelor.fnsdk.core.share;

public class FNShareItem {
	String imagePath;
	String title;
	String desc;
	String url;
	String iconPath;
}
