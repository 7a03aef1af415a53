package com.iflytek.cloud;

import android.os.Bundle;

/** Stand-in for the iFlytek speech SDK's VerifierListener (not the real SDK): the events of a voiceprint check, as handler c.a.f delivers them. */
public interface VerifierListener {
	void onBeginOfSpeech();

	void onVolumeChanged(int volume, byte[] data);

	void onEndOfSpeech();

	void onResult(VerifierResult result);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onError(SpeechError error);
}
