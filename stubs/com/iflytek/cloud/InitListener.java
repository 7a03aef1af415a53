package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's InitListener (not the real SDK): told the code of a recognizer's set-up, 0 when it is ready. */
public interface InitListener {
	void onInit(int code);
}
