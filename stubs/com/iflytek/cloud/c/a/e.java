package com.iflytek.cloud.c.a;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.VerifierListener;
import com.iflytek.cloud.VerifierResult;

/**
 * Stand-in for the iFlytek speech SDK's voiceprint verifier session (not the real SDK; the app
 * starts none): only its relay a, which hands a session's events to the app's listener b through
 * handler f on the main thread.
 */
public class e {
	public static class a implements VerifierListener {
		VerifierListener b;
		private final f handler;

		public a(VerifierListener listener) {
			b = listener;
			handler = new f(this, Looper.getMainLooper());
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
		public void onResult(VerifierResult result) {
			handler.obtainMessage(4, result).sendToTarget();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			Message event = Message.obtain(null, eventType, arg1, arg2, obj);
			handler.obtainMessage(5, event).sendToTarget();
		}

		@Override
		public void onError(SpeechError error) {
			handler.obtainMessage(0, error).sendToTarget();
		}
	}
}
