package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.c.a.i;

/**
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (not the real SDK). Dictation is a cloud
 * service, so this stand-in recognises nothing: its session (com.iflytek.cloud.c.a.i) records the
 * microphone and its result only describes the recording.
 */
public class SpeechRecognizer {
	/** Init code when SpeechUtility.createUtility was not called first. */
	public static final int ERROR_NO_UTILITY = 1;

	private final i session;

	private SpeechRecognizer(Context context) {
		session = new i(context);
	}

	/** The init code reaches the listener on the main thread. */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		final int code = SpeechUtility.utility == null ? ERROR_NO_UTILITY : 0;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(code);
				}
			});
		}
		return new SpeechRecognizer(context);
	}

	public boolean setParameter(String key, String value) {
		return session.setParameter(key, value);
	}

	/** 0 when listening started, else an error code of i. */
	public int startListening(RecognizerListener listener) {
		return session.startListening(listener);
	}

	public boolean isListening() {
		return session.isListening();
	}

	public void stopListening() {
		session.stopListening();
	}

	public void cancel() {
		session.cancel();
	}

	public boolean destroy() {
		session.cancel();
		return true;
	}
}
