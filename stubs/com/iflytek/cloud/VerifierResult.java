package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's VerifierResult (not the real SDK): a voiceprint check's result, carried as is by handler c.a.f. */
public class VerifierResult {
}
