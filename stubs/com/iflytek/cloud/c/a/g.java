package com.iflytek.cloud.c.a;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;

/**
 * Stand-in for the iFlytek speech SDK's speech evaluator session (not the real SDK; the app starts
 * none): only its relay a, which hands a session's events to the app's listener b through handler
 * h on the main thread.
 */
public class g {
	public static class a implements EvaluatorListener {
		EvaluatorListener b;
		private final h handler;

		public a(EvaluatorListener listener) {
			b = listener;
			handler = new h(this, Looper.getMainLooper());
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
		public void onResult(EvaluatorResult result, boolean isLast) {
			handler.obtainMessage(4, isLast ? 1 : 0, 0, result).sendToTarget();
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
