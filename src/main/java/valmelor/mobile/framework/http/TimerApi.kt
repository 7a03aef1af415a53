/*
 * Measures foreground time between onResume and onPause and reports it in whole seconds once the
 * carried total reaches six seconds. Time below that threshold, or from a failed report, is kept
 * in most and added to the next session; a successful report clears it.
 */
package valmelor.mobile.framework.http

import android.text.TextUtils
import android.util.Log
import valmelor.mobile.framework.KyGameSdk
import valmelor.mobile.support.rxjava.android.schedulers.AndroidSchedulers
import valmelor.mobile.support.rxjava.schedulers.Schedulers

object TimerApi {

    /**
     * Set at object initialization, so a pause before any resume counts from first access.
     */
    private var time: Long  = System.currentTimeMillis()
    private var most: Long = 0

    fun onResume(){
        time = System.currentTimeMillis()
    }

    fun onPause() {
        try {
            val userId = KyGameSdk.user().userId
            val userToken = KyGameSdk.user().accessToken
            // Without a user id and token, nothing is reported or carried over.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) return
            val t = System.currentTimeMillis() - time
            val tm = t + most
            // Example: 4000 ms carried plus 2500 ms now gives 6500 and reports 6; the 500 ms
            // remainder is dropped.
            if (tm >= 6000) {
                KYService.service().report((tm / 1000).toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            most = 0
                            Log.e("TAG", "report success")
                        }, {
                            // On failure the whole total is kept for the next pause.
                            most = tm
                            Log.e("TAG", "report failed")
                        })
            } else {
                most = tm
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
