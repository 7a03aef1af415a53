package com.iflytek.cloud;

/** Stand-in for the iFlytek speech SDK's EvaluatorResult (not the real SDK): a speech evaluation's result, carried as is by handler c.a.h. */
public class EvaluatorResult {
}
