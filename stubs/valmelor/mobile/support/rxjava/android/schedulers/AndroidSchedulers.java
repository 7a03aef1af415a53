/** Stand-in for RxAndroid's AndroidSchedulers (not the real library): mainThread() runs work on the main Looper. */
package valmelor.mobile.support.rxjava.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import valmelor.mobile.support.rxjava.Scheduler;
import valmelor.mobile.support.rxjava.schedulers.Schedulers;

public final class AndroidSchedulers {

    private static Scheduler mainThread;

    public static synchronized Scheduler mainThread() {
        if (mainThread == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            mainThread = Schedulers.from(handler::post);
        }
        return mainThread;
    }
}
