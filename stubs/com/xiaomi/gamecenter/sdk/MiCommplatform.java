/**
 * Stand-in for the Xiaomi game SDK's MiCommplatform (not the real SDK). Sign-in answers 0 with
 * this device's account for the app (uid from the app id, a new session id each time); billing
 * answers unpaid (-18003); exit answers 10001 (confirmed). A test may set the next sign-in or
 * purchase answer (setLoginAnswer, setPayAnswer: once, then the defaults again).
 * Answers arrive on the main thread, as the SDK's own screens would give them.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.UUID;

public class MiCommplatform {

    private static final String TAG = "MiCommplatform";
    private static MiCommplatform instance;
    private static int loginAnswer = 0;
    private static int payAnswer = -18003;

    private final MiAppInfo appInfo;
    private final Handler main = new Handler(Looper.getMainLooper());

    private MiCommplatform(MiAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public static void Init(Application application, MiAppInfo appInfo) {
        instance = new MiCommplatform(appInfo);
        Log.i(TAG, "init app " + appInfo.getAppId());
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests: the code the next sign-in answers (e.g. -12 cancelled), once. */
    public static void setLoginAnswer(int code) {
        loginAnswer = code;
    }

    /** For tests: the code the next purchase answers (0 paid, -18004 cancelled), once. */
    public static void setPayAnswer(int code) {
        payAnswer = code;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = loginAnswer;
        loginAnswer = 0;
        final MiAccountInfo account = code == 0
                ? new MiAccountInfo(Math.abs(Long.parseLong(appInfo.getAppId()) % 100000000L),
                        UUID.randomUUID().toString())
                : null;
        Log.i(TAG, "login " + code);
        main.post(() -> listener.finishLoginProcess(code, account));
    }

    public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle role,
            final OnPayProcessListener listener) {
        final int code = payAnswer;
        payAnswer = -18003;
        Log.i(TAG, "pay " + info.getCpOrderId() + " " + info.getMiBi() + " " + code);
        main.post(() -> listener.finishPayProcess(code));
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        Log.i(TAG, "exit");
        main.post(() -> listener.onExit(10001));
    }
}
