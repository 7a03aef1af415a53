package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for the iFlytek speech SDK's SpeechUtility (not the real SDK): keeps the app's settings text ("appid=..."); recognizers report init code 0 only once it exists. */
public class SpeechUtility {
	static SpeechUtility utility;

	final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}
}
