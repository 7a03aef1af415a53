package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for the iFlytek speech SDK's EvaluatorListener (not the real SDK): the events of a speech evaluation, as handler c.a.h delivers them. */
public interface EvaluatorListener {
	void onBeginOfSpeech();

	void onVolumeChanged(int volume, byte[] data);

	void onEndOfSpeech();

	void onResult(EvaluatorResult result, boolean isLast);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onError(SpeechError error);
}
