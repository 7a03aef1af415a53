package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for the iFlytek speech SDK's RecognizerListener (not the real SDK): the events of a dictation session. */
public interface RecognizerListener {
	void onBeginOfSpeech();

	void onVolumeChanged(int volume, byte[] data);

	void onEndOfSpeech();

	void onResult(RecognizerResult results, boolean isLast);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onError(SpeechError error);
}
