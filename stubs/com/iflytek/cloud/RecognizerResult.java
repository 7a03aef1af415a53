package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's RecognizerResult (not the real SDK): one dictation result, as IAT JSON text. */
public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
