/*
 * Maps the framework's DelegateSdk operations onto MiCommplatform. Back-press, login and payment
 * each start an asynchronous platform flow with an anonymous listener. That listener converts the
 * platform's result code into one callback on getCallback(), or into none at all. init reports
 * success right away, and the other lifecycle hooks are empty.
 */
package com.valmelor.sdk.mi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import valmelor.mobile.framework.KyGameSdk;
import valmelor.mobile.framework.callback.Callback;
import valmelor.mobile.framework.http.Kap;
import valmelor.mobile.framework.internal.DelegateSdk;
import valmelor.mobile.framework.object.Pay;

public class MiSdk extends DelegateSdk {

    @Override
    public void init(Activity activity, Callback callback) {
        super.init(activity, callback);
        // Success is reported without any MiCommplatform call; the platform is initialised
        // separately in MiApplication.onAppCreate.
        callback.onInitSuccess();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onBackPressed() {
        // The platform shows its exit flow, and only the listener decides the outcome.
        MiCommplatform.getInstance().miAppExit(getActivity(), new OnExitListner() {
            @Override
            public void onExit(int code) {
                switch (code) {
                    // user confirmed the exit
                    case 10001:
                        getCallback().onExitSuccess();
                        break;
                    // Every code other than 10001 is reported as a cancelled exit.
                    default:
                        getCallback().onExitCanceled();
                        break;
                }
            }
        });
    }

    @Override
    public void login() {
        MiCommplatform.getInstance().miLogin(getActivity(), new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                switch (code) {
                    // operation already in progress, ignored
                    case -18006:

                        // No callback fires in this case, so the caller receives no login result.
                        break;
                    case 0:
                        // The numeric uid becomes a string through concatenation, the session id
                        // serves as the token, and the built Kap payload goes to callLoginSuccess.
                        Kap kap = new Kap()
                                .putUserId(miAccountInfo.getUid() + "")
                                .putUserToken(miAccountInfo.getSessionId());
                        callLoginSuccess(kap.build());
                        break;
                    // Every other nonzero code is reported as a cancellation, not a failure.
                    default:
                        getCallback().onLoginCanceled();
                        break;
                }
            }
        });
    }


    @Override
    public void pay(Pay pay) {
        MiBuyInfoOnline miBuyInfo = new MiBuyInfoOnline();
        miBuyInfo.setCpOrderId(pay.getOrderId());
        // The platform order carries the current framework user's id as its user info.
        miBuyInfo.setCpUserInfo(KyGameSdk.Game.user().getUserId());
        // The price string is parsed as an integer and divided by 100 with integer division, so
        // "650" gives 6. A non-numeric price throws NumberFormatException before any platform
        // call.
        miBuyInfo.setMiBi(Integer.parseInt(pay.getPrice()) / 100);

        Bundle bundle = new Bundle();
        bundle.putString("balance",pay.getCoinNum());
        bundle.putString("vip", pay.getVip());
        bundle.putString("lv", pay.getRoleLevel());
        // The party name is always this fixed string.
        bundle.putString("partyName", "暂无");
        bundle.putString("roleName", pay.getRoleName());
        bundle.putString("roleId", pay.getRoleID());
        bundle.putString("serverName", pay.getServerName());

        MiCommplatform.getInstance().miUniPayOnline(getActivity(), miBuyInfo, bundle, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                switch (code) {
                    // operation already in progress, ignored
                    case -18006:
                        // As in login, this code produces no callback.
                        break;
                    case 0:
                        getCallback().onPaySuccess();
                        break;
                    // payment canceled by the user
                    case -18004:
                        getCallback().onPayCanceled();
                        break;
                    // This code and every unlisted code are reported as a failed payment.
                    case -18003:
                    default:
                        getCallback().onPayFailed();
                        break;
                }
            }
        });
    }
}
