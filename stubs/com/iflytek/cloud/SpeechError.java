package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's SpeechError (not the real SDK): an error code and its description. */
public class SpeechError {
	private final int code;
	private final String description;

	public SpeechError(int code, String description) {
		this.code = code;
		this.description = description;
	}

	/** The description, followed by the code when withCode. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? description + " (error code " + code + ")" : description;
	}
}
