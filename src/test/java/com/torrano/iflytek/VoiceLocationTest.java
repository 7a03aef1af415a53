/*
 * Robolectric tests of MainActivity's voice recording, sound playback, AMR saving and location
 * lookup, plus the speech listener wrappers and the result parser. setUp grants the microphone and
 * location permissions, registers an AMR encoder, feeds a fixed byte pattern as microphone input,
 * keeps each created MediaPlayer, starts the activity and clears the log. Results are read from
 * messages logged under the Unity tag, gathered by unity(), and from files in a temporary folder
 * or at the fixed PCM path that tearDown deletes. The Geo shadow replaces address lookups, so each
 * test sets the answer itself.
 */
package com.torrano.iflytek;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;
import com.iflytek.cloud.c.a.e;
import com.iflytek.cloud.c.a.g;
import com.torrano.iflytek.util.JsonParser;
import com.torrano.unity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kyserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceLocationTest.Geo.class)
public class VoiceLocationTest {
	/** The device's address service: answers with `found`, or fails when it is null. */
	@Implements(Geocoder.class)
	public static class Geo {
		/**
		 * Null, the default, makes getFromLocation throw IOException; the max argument is ignored,
		 * so the whole list is returned.
		 */
		static List<Address> found;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
			if (found == null) throw new IOException("unreachable");
			return found;
		}
	}

	/**
	 * tearDown deletes the file first, then its two parent directories, because File.delete
	 * removes only empty directories.
	 */
	static final File PCM = new File("/sdcard/UnityVoice/wavaudio.pcm");
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;
	private MainActivity activity;
	private MediaPlayer player;
	/**
	 * Filled by the proxies from recorder(), one entry per call in call order.
	 */
	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() {
		LocalServer.point();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
		MediaFormat amr = new MediaFormat();
		amr.setString(MediaFormat.KEY_MIME, "audio/3gpp");
		// Registers an encoder for the audio/3gpp MIME type in the shadow codec list.
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("amrnb").setIsEncoder(true)
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
						.setMediaFormat(amr).setIsEncoder(true).build()).build());
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
				// Each buffer gets k*7 truncated to a byte, e.g. k=37 gives 259, stored as 3.
				// Every read reports the full count n.
				for (int k = 0; k < n; k++) b[off + k] = (byte) (k * 7);
				return n;
			}
		});
		// Keeps the most recently created player, so playAndStopSound can check its shadow state.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
		// setup() drives the activity through create, start and resume. idle() then runs the
		// posted main-thread work before the log is cleared, so setup messages never reach
		// unity().
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ShadowLog.clear();
	}

	@After
	public void tearDown() {
		PCM.delete();
		PCM.getParentFile().delete();
		PCM.getParentFile().getParentFile().delete();
	}

	private static void idle() {
		// Runs every task due now on the paused main looper; posted callbacks don't run without
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The messages sent to Unity, AppendLog left out, one a line. */
	private static String unity() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Every message gets its own newline, so "" means no message at all.
			if (!item.msg.startsWith("AppendLog")) sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}

	private static byte[] amrOf(byte[] frames) {
		// copyOf pads the six-byte header with zeros up to the final length, and arraycopy then
		// fills the tail; e.g. 3000 frame bytes give 3006 bytes.
		byte[] out = Arrays.copyOf("#!AMR\n".getBytes(), 6 + frames.length);
		System.arraycopy(frames, 0, out, 6, frames.length);
		return out;
	}

	@Test
	public void talkEndsWithTextAndAmr() throws Exception {
		String dir = tmp.getRoot().getPath();
		activity.startTalk(dir);
		// Advances the main looper clock by 500 ms, the length the expected message reports.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		activity.stopTalk();
		idle();
		assertEquals("EndTalk \nIflytekTalkCallBack recording of 500 ms\nIflytekEndTalk \n", unity());
		byte[] pcm = Files.readAllBytes(PCM.toPath());
		// 8000 bytes for 500 ms of recording. The saved .amr must be exactly the header followed
		// by these PCM bytes.
		assertEquals(8000, pcm.length);
		assertArrayEquals(amrOf(pcm), Files.readAllBytes(new File(dir, "wavaudio.amr").toPath()));
	}

	@Test
	public void cancelGivesNoResultAndStopWhenIdleDoesNothing() {
		activity.startTalk(tmp.getRoot().getPath());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		activity.cancelTalk();
		idle();
		// After a cancel, both stop and a second cancel must do nothing. The 20-second idle lets
		// any delayed work run, and still nothing may be reported or written.
		activity.stopTalk();
		activity.cancelTalk();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals("", unity());
		assertFalse(new File(tmp.getRoot(), "wavaudio.amr").exists());
	}

	@Test
	public void talkWithoutMicrophoneShowsError() {
		// With the microphone permission withdrawn, the start must show only the error toast and
		// send no message.
		shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
		activity.startTalk(tmp.getRoot().getPath());
		idle();
		assertEquals("speech error,error code3", ShadowToast.getTextOfLatestToast());
		assertEquals("", unity());
	}

	@Test
	public void playAndStopSound() throws Exception {
		String path = tmp.newFile("v.amr").getPath();
		// Gives the data source a 1000 ms duration, so the shadow player can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity.playSound(path);
		idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		activity.stopSound();
		idle();
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
	}

	@Test
	public void saveAndCompressAudioWritesAmrAndReports() throws Exception {
		// The method is private, so it is reached by reflection, and setAccessible lifts the
		// access check.
		Method save = MainActivity.class.getDeclaredMethod("saveAndCompressAudio", String.class, String.class);
		save.setAccessible(true);
		File pcm = tmp.newFile("in.pcm");
		byte[] frames = new byte[3000];
		Arrays.fill(frames, (byte) 5);
		Files.write(pcm.toPath(), frames);
		File amr = new File(tmp.getRoot(), "out.amr");
		File lost = new File(tmp.getRoot(), "lost.amr");
		save.invoke(activity, pcm.getPath(), amr.getPath());
		// A missing input file must produce no output and no report; the last assertion expects
		// exactly one OnRecordSaved line.
		save.invoke(activity, new File(tmp.getRoot(), "none.pcm").getPath(), lost.getPath());
		assertArrayEquals(amrOf(frames), Files.readAllBytes(amr.toPath()));
		assertFalse(lost.exists());
		assertEquals("OnRecordSaved " + amr + "\n", unity());
	}

	@Test
	public void locationWithAddress() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		fix.setTime(1000);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setCountryCode("CN");
		address.setCountryName("China");
		address.setAdminArea("Guangdong");
		address.setPostalCode("518000");
		address.setLocality("Shenzhen");
		// The expected reply joins country code, country name, admin area, postal code and
		// locality with '|'.
		Geo.found = Collections.singletonList(address);
		activity.GetLoaction();
		idle();
		assertEquals("OnLocationReturn CN|China|Guangdong|518000|Shenzhen\n", unity());
	}

	@Test
	public void noFixGivesEmptyAndServerErrorGivesNothing() {
		// No last known location is set, so the reply carries empty text.
		activity.GetLoaction();
		idle();
		assertEquals("OnLocationReturn \n", unity());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
		Geo.found = null;
		activity.GetLoaction();
		idle();
		assertEquals("OnLocationReturn \n", unity());
	}

	private <T> T recorder(Class<T> type) {
		// The proxy records each call as its name plus deepToString of the arguments and returns
		// null. Arrays print by content, as in onVolumeChanged[9, [1]], and a call with no
		// arguments gets null args, printing onBeginOfSpeechnull.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) -> {
			calls.add(m.getName() + Arrays.deepToString(args));
			return null;
		}));
	}

	@Test
	public void handlersDispatchEachKindAndDropWithoutListener() {
		VerifierResult vr = new VerifierResult();
		EvaluatorResult er = new EvaluatorResult();
		SpeechError err = new SpeechError(7, "x");
		VerifierListener v = new e.a(recorder(VerifierListener.class));
		EvaluatorListener ev = new g.a(recorder(EvaluatorListener.class));
		// The same calls go to a wrapper around the recorder and to one given null. The expected
		// list holds each call once, so calls through the null one must record nothing.
		for (VerifierListener l : new VerifierListener[] {v, new e.a(null)}) {
			l.onBeginOfSpeech(); l.onVolumeChanged(9, new byte[] {1}); l.onEndOfSpeech();
			l.onResult(vr); l.onEvent(20, 1, 2, null); l.onError(err);
		}
		for (EvaluatorListener l : new EvaluatorListener[] {ev, new g.a(null)}) {
			l.onBeginOfSpeech(); l.onVolumeChanged(9, new byte[] {1}); l.onEndOfSpeech();
			l.onResult(er, false); l.onResult(er, true); l.onEvent(20, 1, 2, null); l.onError(err);
		}
		// The looper is drained before the comparison, so calls posted to the main thread are
		// counted too.
		idle();
		String common = "onBeginOfSpeechnull, onVolumeChanged[9, [1]], onEndOfSpeechnull, ";
		assertEquals("[" + common + "onResult[" + vr + "], onEvent[20, 1, 2, null], onError[" + err + "], "
				+ common + "onResult[" + er + ", false], onResult[" + er + ", true], onEvent[20, 1, 2, null], onError["
				+ err + "]]", calls.toString());
	}

	@Test
	public void parserTakesFirstCandidateOfEachWord() {
		// Joins the first w of each ws entry's cw list: "a" (skipping "x"), then "b". Text that
		// isn't JSON yields "".
		assertEquals("ab", JsonParser.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"a\"},{\"w\":\"x\"}]},{\"cw\":[{\"w\":\"b\"}]}]}"));
		assertEquals("", JsonParser.parseIatResult("not json"));
	}
}
