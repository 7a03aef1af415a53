/**
 * Stand-in for the FN aggregator SDK's share module (not the real SDK): the share targets are the
 * device's apps that take ACTION_SEND, named by package, and a share hands the item to each of
 * them by intent.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanvelor.fnsdk.core.SsjjFNSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FNShare {
	private static final FNShare instance = new FNShare();

	public static FNShare getInstance() {
		return instance;
	}

	public List<String> getSurportList() {
		List<String> sites = new ArrayList<String>();
		Activity activity = SsjjFNSDK.getInstance().getActivity();
		if (activity == null) {
			return sites;
		}
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(send, 0)) {
			String site = info.activityInfo.packageName;
			if (!sites.contains(site)) {
				sites.add(site);
			}
		}
		return sites;
	}

	public void share(Activity activity, List<String> sites, FNShareItem item, FNShareListener listener) {
		for (String site : sites) {
			Intent intent = new Intent(Intent.ACTION_SEND).setPackage(site);
			if (item.imagePath != null) {
				File image = new File(item.imagePath);
				if (!image.isFile()) {
					listener.onFail(item, "no image " + item.imagePath);
					continue;
				}
				intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
			} else {
				intent.setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, item.title)
						.putExtra(Intent.EXTRA_TEXT, item.desc + " " + item.url);
			}
			try {
				activity.startActivity(intent);
				listener.onSucceed(item);
			} catch (RuntimeException e) {
				listener.onFail(item, e.getMessage());
			}
		}
	}
}
