package valmelor.mobile.framework.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import java.util.Map;

import valmelor.mobile.framework.callback.Callback;
import valmelor.mobile.framework.http.KYService;
import valmelor.mobile.framework.object.Pay;
import valmelor.mobile.framework.object.User;
import valmelor.mobile.support.rxjava.android.schedulers.AndroidSchedulers;
import valmelor.mobile.support.rxjava.schedulers.Schedulers;

/**
 * The platform SDK behind KyGameSdk (the class named by the VALMELOR_SDK meta-data). It signs in
 * on the platform and hands the account to callLoginSuccess, which gets the KY user.
 */
public abstract class DelegateSdk {

    private Activity activity;
    private Callback callback;
    private User user;

    public void init(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public Callback getCallback() {
        return callback;
    }

    /** The KY user of the last login, null when signed out. */
    public User getUser() {
        return user;
    }

    public abstract void login();

    public void logout() {
        user = null;
        callback.onLogout();
    }

    public abstract void pay(Pay pay);

    /**
     * Posts the platform account to the KY server; its user becomes the signed-in user
     * (onLoginSuccess), a refused or failed answer cancels the login.
     */
    protected void callLoginSuccess(Map<String, String> kap) {
        KYService.service().putLogin(kap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean != null && bean.isSuccess()) {
                        user = new User(bean.userid, bean.username, bean.token);
                        callback.onLoginSuccess();
                    } else {
                        Log.e("KyGameSdk", "login refused: " + (bean == null ? null : bean.msg));
                        callback.onLoginCanceled();
                    }
                }, error -> {
                    Log.e("KyGameSdk", "login failed: " + error);
                    callback.onLoginCanceled();
                });
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onBackPressed() {
    }
}
