package com.iflytek.cloud.c.a;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Stand-in for the iFlytek speech SDK's dictation session (not the real SDK). Dictation is a cloud
 * service: this stand-in RECOGNISES NOTHING. While listening it records the microphone (16-bit mono
 * PCM at the "sample_rate" parameter, 16000 when unset) into the file named by "asr_audio_path",
 * one 100 ms chunk at a time on the main thread, reporting each chunk's volume (0-30); after
 * "speech_timeout" ms of sound it stops by itself. On stop it reports end of speech, then one last
 * result: IAT JSON whose words only describe the recording ("recording of N ms"). Every event
 * reaches the app's listener through a and handler l.
 */
public class i {
	/** startListening codes: already listening; no microphone (RECORD_AUDIO) ; file not writable. */
	public static final int ERROR_BUSY = 2;
	public static final int ERROR_AUDIO_RECORD = 3;
	public static final int ERROR_AUDIO_FILE = 4;

	static final int CHUNK_MS = 100;

	private final Context context;
	private final HashMap<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private a session;
	private AudioRecord recorder;
	private FileOutputStream out;
	private int rate;
	private long bytes;
	private long started;

	public i(Context context) {
		this.context = context;
	}

	public boolean setParameter(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	private int intParam(String key, int def) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean isListening() {
		return session != null;
	}

	public int startListening(RecognizerListener listener) {
		if (session != null) {
			return ERROR_BUSY;
		}
		if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			return ERROR_AUDIO_RECORD;
		}
		rate = intParam("sample_rate", 16000);
		int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), chunkBytes() * 2);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			release();
			return ERROR_AUDIO_RECORD;
		}
		String path = params.get("asr_audio_path");
		if (path != null) {
			try {
				File file = new File(path).getAbsoluteFile();
				file.getParentFile().mkdirs();
				out = new FileOutputStream(file);
			} catch (IOException e) {
				release();
				return ERROR_AUDIO_FILE;
			}
		}
		recorder.startRecording();
		bytes = 0;
		started = SystemClock.elapsedRealtime();
		session = new a(this, listener);
		session.onBeginOfSpeech();
		handler.postDelayed(record, CHUNK_MS);
		return 0;
	}

	/** Ends the session: end of speech, then the last result. */
	public void stopListening() {
		if (session == null) {
			return;
		}
		a ended = session;
		release();
		ended.onEndOfSpeech();
		ended.onResult(new RecognizerResult(result(recordedMs())), true);
	}

	/** Ends the session with no result; its events not yet delivered are dropped. */
	public void cancel() {
		if (session == null) {
			return;
		}
		session.b = null;
		release();
	}

	/** Logs when a stage (ui_frs: first result shown, ui_lrs: last result shown) is reached. */
	void b(String stage) {
		Log.d("iflytek", stage + " " + (SystemClock.elapsedRealtime() - started) + " ms after start");
	}

	private final Runnable record = new Runnable() {
		@Override
		public void run() {
			byte[] chunk = new byte[chunkBytes()];
			int n = recorder.read(chunk, 0, chunk.length);
			if (n < 0) {
				fail(ERROR_AUDIO_RECORD, "microphone read failed: " + n);
				return;
			}
			try {
				if (out != null) {
					out.write(chunk, 0, n);
				}
			} catch (IOException e) {
				fail(ERROR_AUDIO_FILE, "audio file not written: " + e.getMessage());
				return;
			}
			bytes += n;
			session.onVolumeChanged(volume(chunk, n), Arrays.copyOf(chunk, n));
			int timeout = intParam("speech_timeout", -1);
			if (timeout >= 0 && recordedMs() >= timeout) {
				stopListening();
			} else {
				handler.postDelayed(this, CHUNK_MS);
			}
		}
	};

	private void fail(int code, String description) {
		a failed = session;
		release();
		failed.onError(new SpeechError(code, description));
	}

	private void release() {
		handler.removeCallbacks(record);
		session = null;
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				Log.e("iflytek", "audio file not closed: " + e.getMessage());
			}
			out = null;
		}
		if (recorder != null) {
			if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				recorder.stop();
			}
			recorder.release();
			recorder = null;
		}
	}

	private int chunkBytes() {
		return rate * 2 * CHUNK_MS / 1000;
	}

	private long recordedMs() {
		return bytes * 1000 / (rate * 2);
	}

	/** Root mean square of 16-bit little-endian samples, scaled to 0-30. */
	static int volume(byte[] pcm, int length) {
		long sum = 0;
		int samples = length / 2;
		for (int k = 0; k < samples; k++) {
			int s = (short) ((pcm[2 * k] & 0xff) | (pcm[2 * k + 1] << 8));
			sum += (long) s * s;
		}
		return samples == 0 ? 0 : (int) (Math.sqrt((double) sum / samples) * 30 / 32768);
	}

	/** IAT JSON whose words describe the recording. */
	static String result(long ms) {
		try {
			JSONArray ws = new JSONArray();
			for (String word : ("recording of " + ms + " ms").split("(?<= )")) {
				JSONObject cw = new JSONObject().put("sc", 0).put("w", word);
				ws.put(new JSONObject().put("cw", new JSONArray().put(cw)));
			}
			return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Relays a session's events to the app's listener b through handler l on the main thread. */
	static class a implements RecognizerListener {
		RecognizerListener b;
		/** Set once the first result went out. */
		boolean c;
		final i this$0;
		private final l handler;

		a(i owner, RecognizerListener listener) {
			this$0 = owner;
			b = listener;
			handler = new l(this, Looper.getMainLooper());
		}

		@Override
		public void onBeginOfSpeech() {
			handler.obtainMessage(2).sendToTarget();
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			handler.obtainMessage(1, volume, 0, data).sendToTarget();
		}

		@Override
		public void onEndOfSpeech() {
			handler.obtainMessage(3).sendToTarget();
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			handler.obtainMessage(4, isLast ? 1 : 0, 0, results).sendToTarget();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			Message event = Message.obtain(null, eventType, arg1, arg2, obj);
			handler.obtainMessage(6, event).sendToTarget();
		}

		@Override
		public void onError(SpeechError error) {
			handler.obtainMessage(0, error).sendToTarget();
		}
	}
}
