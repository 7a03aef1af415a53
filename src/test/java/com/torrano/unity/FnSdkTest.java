/*
 * Checks the FN SDK jobs that MainActivity runs: role fields kept across login and server changes,
 * the request fields sent to the local server for role updates and pay, sharing to installed apps,
 * and the self-spread share message. setUp points requests at the local server, starts the
 * activity and registers two fake apps that accept ACTION_SEND text/plain, so share target lookup
 * finds exactly com.share.one and com.share.two. Results are read back from the server's last
 * request per path and from messages logged under the Unity tag. Requests finish on other threads,
 * so the tests poll with short sleeps and idle the main looper for posted callbacks.
 */
package com.torrano.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kyserver.KyServer;
import kyserver.LocalServer;

/** The FN SDK jobs that run through FNAdapterXinYou and ShareTool: role fields, share, spread. */
@RunWith(RobolectricTestRunner.class)
public class FnSdkTest {
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		LocalServer.point();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		// Each package gets an activity plus a send filter; without the filter the package manager
		// would not offer it as a share target.
		for (String site : new String[] {"com.share.one", "com.share.two"}) {
			ComponentName send = new ComponentName(site, site + ".Send");
			pm.addActivityIfNotPresent(send);
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addDataType("text/plain");
			pm.addIntentFilterForActivity(send, filter);
		}
	}

	/**
	 * Returns the text after "method " in the last matching log line, or null if the method never
	 * logged, so it can also test whether a message has arrived.
	 */
	private static String unity(String method) {
		String msg = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith(method + " ")) {
				msg = item.msg.substring(method.length() + 1);
			}
		}
		return msg;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void roleLogsKeepTheFieldsThatRoleSubmitAndPayRead() throws Exception {
		activity.logLoginFinish("u1");
		activity.logCreateRole("r1", "Ann", "s1", "Server One");
		activity.logSelectServer("3", "r1", "s2");
		// A blank uid is passed after the real one; the role request below is still expected to
		// carry u1.
		activity.logLoginFinish(" ");
		// Saved so the loop can tell, by reference, when a newer updateRole request has replaced
		// this one.
		Map<String, String> before = KyServer.last("index/updateRole");
		activity.logRoleLevel("4", "s2");
		// Waits up to 500 times 10 ms for the request sent by logRoleLevel; the map is replaced,
		// not changed, so == is enough.
		for (int i = 0; i < 500 && KyServer.last("index/updateRole") == before; i++) {
			Thread.sleep(10);
		}
		Map<String, String> role = KyServer.last("index/updateRole");
		assertEquals("u1", role.get("uid"));
		assertEquals("s2", role.get("serverid"));
		// The server id comes from the later server selection, while the server name is expected
		// to stay the one given at role creation.
		assertEquals("Server One", role.get("servername"));
		assertEquals("Ann", role.get("rolename"));
		assertEquals("4", role.get("rolelevel"));
		assertEquals("2", role.get("datatype"));

		activity.pay("s2", "6", "cb", "p1", "Gems", "60 gems", "r1", "Ann", "4");
		// Waits only for the pay answer to arrive, so the request it checks next has been sent.
		for (int i = 0; i < 500 && unity("OnPayError") == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("Server One", KyServer.last("index/pay").get("servername"));
		String ext = KyServer.last("index/pay").get("extension");
		// matches() must cover the whole value; the leading digits differ from run to run, so only
		// their form is checked.
		assertTrue(ext, ext.matches("\\d+c__cbs__s2u__"));
	}

	@Test
	public void shareGoesToTheListedTargetsOnly() throws Exception {
		// Only the two registered packages are listed, joined by "|".
		assertEquals("com.share.one|com.share.two", activity.getSurportShareList());

		// The target list names one installed package and one unknown package; only the installed
		// one is expected to get an intent.
		activity.shareLink("https://game.example/x", "Title", "Desc", "", "com.share.two|com.share.nope");
		idle();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.share.two", link.getPackage());
		assertEquals("Desc https://game.example/x", link.getStringExtra(Intent.EXTRA_TEXT));
		// No second intent was started, so the unknown target was skipped.
		assertNull(shadowOf(activity).getNextStartedActivity());
		String sharedToast = ShadowToast.getTextOfLatestToast();

		File image = new File(activity.getCacheDir(), "shot.png");
		new FileOutputStream(image).close();
		// An empty target list is expected to share the image to every installed target.
		activity.shareImage(image.getPath(), "");
		idle();
		Set<String> sites = new HashSet<String>();
		for (int i = 0; i < 2; i++) {
			Intent sent = shadowOf(activity).getNextStartedActivity();
			sites.add(sent.getPackage());
			assertEquals(Uri.fromFile(image), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		// Two intents to two distinct packages show that each installed target got exactly one.
		assertEquals(2, sites.size());
		assertEquals(sharedToast, ShadowToast.getTextOfLatestToast());

		activity.shareImage(image.getPath(), "com.share.nope");
		idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// With no installed target left, nothing starts, and the toast is expected to end with the
		// unknown package name.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(":com.share.nope"));
	}

	@Test
	public void selfSpreadSendsTheFiveShareFieldsInOrder() {
		activity.fixUID("u9");
		activity.selfSpread("r1", "Ann", "4", "s2", "Server One", "cb");
		idle();
		// The pipe is escaped because split takes a regex and a bare "|" would match the empty
		// string.
		String[] fields = unity("OnGetShareUrl").split("\\|");
		assertEquals(5, fields.length);
		Uri url = Uri.parse(fields[0]);
		assertEquals("u9", url.getQueryParameter("uid"));
		assertEquals("r1", url.getQueryParameter("roleId"));
		// The first two fields are expected to be the same URL.
		assertEquals(fields[0], fields[1]);
		assertEquals("cb", Uri.parse(fields[2]).getQueryParameter("callbackInfo"));
		assertTrue(fields[3], fields[3].endsWith(".png"));
		assertTrue(fields[4], fields[4].contains("Ann"));
	}
}
