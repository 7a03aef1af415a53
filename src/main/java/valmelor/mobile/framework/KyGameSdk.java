/*
 * Static entry point through which a game reaches a platform SDK and the KY server. Game.init
 * creates the DelegateSdk named by the VALMELOR_SDK meta-data by reflection and stores it in one
 * shared static field. login, logout, pay, user() and the Activity forwarders all read that field,
 * so init must come first; the Activity forwarders skip the call until then. Game.pay asks the KY
 * server for an order on an I/O thread, then hands the order id to the platform SDK on the main
 * thread. Application.attachBaseContext builds the IApplication list from VALMELOR_APPLICATIONS,
 * and the other Application methods walk that list.
 */
package valmelor.mobile.framework;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import valmelor.mobile.framework.callback.Callback;
import valmelor.mobile.framework.http.KYService;
import valmelor.mobile.framework.http.TimerApi;
import valmelor.mobile.framework.internal.DelegateSdk;
import valmelor.mobile.framework.internal.IApplication;
import valmelor.mobile.framework.object.Extra;
import valmelor.mobile.framework.object.Pay;
import valmelor.mobile.framework.object.User;
import valmelor.mobile.support.rxjava.android.schedulers.AndroidSchedulers;
import valmelor.mobile.support.rxjava.schedulers.Schedulers;

/**
 * The KY framework: the platform SDK named by the VALMELOR_SDK meta-data does sign-in and
 * billing, the KY server gives the user and the orders, and the classes named by
 * VALMELOR_APPLICATIONS follow the application's lifecycle.
 */
public class KyGameSdk {

    private static final String TAG = "KyGameSdk";
    /**
     * Shared placeholder returned by user(), so callers can call getUserId() without a null check;
     * its fields are all null, so pay() leaves out the userid field for it.
     */
    private static final User NO_USER = new User(null, null, null);

    /**
     * Set only by a successful Game.init and null until then. login, logout and pay use it without
     * a null check.
     */
    private static DelegateSdk sdk;
    /**
     * Filled by Application.attachBaseContext in the order the names are listed; it is cleared
     * first, so a second call doesn't add the same objects again.
     */
    private static final List<IApplication> applications = new ArrayList<IApplication>();

    /** The signed-in KY user; one with no fields when nobody is signed in. */
    public static User user() {
        // Falls back to NO_USER both before init and after DelegateSdk.logout, which sets the
        // delegate's user to null.
        User user = sdk == null ? null : sdk.getUser();
        return user == null ? NO_USER : user;
    }

    /**
     * Meta-data reads through this shared instance need the context that Configuration.load
     * stored, because they call getPackageManager on it.
     */
    private static valmelor.mobile.framework.configuration.Configuration settings() {
        return valmelor.mobile.framework.configuration.Configuration.impl();
    }

    private static Object create(String className) throws Exception {
        // trim() allows spaces after the commas in the list, e.g. "a.B, c.D" gives "c.D" for the
        // second name. The class needs an accessible no-argument constructor; any failure comes
        // back as an Exception for the caller to catch.
        return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
    }

    public static class Game {

        /** Creates the platform SDK (VALMELOR_SDK) for this activity; it reports the result. */
        public static void init(android.app.Activity activity, Callback callback) {
            try {
                // A missing VALMELOR_SDK value gives null, so trim() throws inside create(). That
                // lands in the same catch as an unknown class or a class that isn't a DelegateSdk,
                // and any SDK from an earlier init stays in place.
                sdk = (DelegateSdk) create(settings().getString("VALMELOR_SDK"));
            } catch (Exception e) {
                Log.e(TAG, "no platform sdk: " + e);
                callback.onInitFailed();
                return;
            }
            // The base DelegateSdk.init stores this callback; pay() later reaches it through
            // getCallback().
            sdk.init(activity, callback);
        }

        public static void login() {
            sdk.login();
        }

        public static void logout() {
            sdk.logout();
        }

        /** Makes the KY order for the signed-in user, then pays it on the platform. */
        public static void pay(final Pay pay) {
            // fields() returns a copy, so adding userid changes only this request and not the Pay
            // that the platform SDK receives later.
            Map<String, String> order = pay.fields();
            if (user().getUserId() != null) order.put("userid", user().getUserId());
            // Captured now, so the answer reaches the SDK that made the order even if a later init
            // replaces the static field.
            final DelegateSdk payer = sdk;
            // The request runs on the I/O scheduler and the answer is delivered on the main
            // thread, where the platform pay and the callbacks run.
            KYService.service().putPay(order, "pay")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        // Needs code 0 and a non-empty orderid; e.g. code 0 with orderid "" counts
                        // as refused and reports onPayFailed.
                        if (bean != null && bean.isSuccess() && !TextUtils.isEmpty(bean.orderid)) {
                            // Stored in the Pay's own fields, so the platform SDK can read it back
                            // with getOrderId().
                            pay.setOrderId(bean.orderid);
                            payer.pay(pay);
                        } else {
                            Log.e(TAG, "order refused: " + (bean == null ? null : bean.msg));
                            payer.getCallback().onPayFailed();
                        }
                    }, error -> {
                        Log.e(TAG, "order failed: " + error);
                        payer.getCallback().onPayFailed();
                    });
        }

        /** Posts the role data to the KY server (updateRole). */
        public static void submit(Extra extra) {
            // The result is only logged; the game gets no callback either way.
            KYService.service().putExtra(extra.fields())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> Log.i(TAG, "role submitted: " + bean.code),
                            error -> Log.e(TAG, "role not submitted: " + error));
        }

        public static User user() {
            return KyGameSdk.user();
        }
    }

    /** The game activity's lifecycle, forwarded to the platform SDK once init has created it. */
    public static class Activity {

        /**
         * Each forwarder does nothing until init has created the SDK, so lifecycle calls that
         * arrive earlier are dropped, not queued.
         */
        public static void onCreate() {
            if (sdk != null) sdk.onCreate();
        }

        public static void onStart() {
            if (sdk != null) sdk.onStart();
        }

        public static void onRestart() {
            if (sdk != null) sdk.onRestart();
        }

        public static void onResume() {
            if (sdk != null) sdk.onResume();
            // TimerApi is resumed and paused even when no SDK exists.
            TimerApi.INSTANCE.onResume();
        }

        public static void onPause() {
            if (sdk != null) sdk.onPause();
            TimerApi.INSTANCE.onPause();
        }

        public static void onStop() {
            if (sdk != null) sdk.onStop();
        }

        public static void onDestroy() {
            if (sdk != null) sdk.onDestroy();
        }

        public static void onNewIntent(Intent intent) {
            if (sdk != null) sdk.onNewIntent(intent);
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (sdk != null) sdk.onActivityResult(requestCode, resultCode, data);
        }

        public static void onBackPressed() {
            if (sdk != null) sdk.onBackPressed();
        }
    }

    /** The application's lifecycle, forwarded to each IApplication (VALMELOR_APPLICATIONS). */
    public static class Application {

        public static void attachBaseContext(android.app.Application application) {
            applications.clear();
            String names = settings().getString("VALMELOR_APPLICATIONS");
            if (names != null) {
                // split(",") keeps empty entries between commas, e.g. "a,,b" tries an empty class
                // name. Each failing name is logged and skipped, and the rest are still created.
                for (String name : names.split(",")) {
                    try {
                        applications.add((IApplication) create(name));
                    } catch (Exception e) {
                        Log.e(TAG, "no application " + name + ": " + e);
                    }
                }
            }
            // Contexts are attached only after every object has been created, in list order.
            for (IApplication app : applications) app.attachBaseContext(application);
        }

        public static void onAppCreate() {
            // With no earlier attachBaseContext the list is empty, and these calls do nothing.
            for (IApplication app : applications) app.onAppCreate();
        }

        public static void onAppConfigurationChanged(android.content.res.Configuration newConfig) {
            for (IApplication app : applications) app.onAppConfigurationChanged(newConfig);
        }

        public static void onAppLowMemory() {
            for (IApplication app : applications) app.onAppLowMemory();
        }

        public static void onAppTerminate() {
            for (IApplication app : applications) app.onAppTerminate();
        }

        public static void onAppTrimMemory(int level) {
            for (IApplication app : applications) app.onAppTrimMemory(level);
        }
    }

    /** The settings: the manifest meta-data, and what the application declares. */
    public static class Configuration {

        private static Class gameActivity;
        private static int orientation;
        private static boolean changeUser;

        /**
         * Must run before any meta-data read, including those in Game.init and
         * Application.attachBaseContext, because it supplies the context those reads use.
         */
        public static void load(android.app.Application application) {
            settings().load(application);
        }

        /** The game's activity and its orientation (1 portrait, 0 landscape). */
        public static void applyGameActivity(Class activityClass, int screenOrientation) {
            gameActivity = activityClass;
            orientation = screenOrientation;
        }

        public static void supportChangeUser(boolean support) {
            changeUser = support;
        }
    }
}
