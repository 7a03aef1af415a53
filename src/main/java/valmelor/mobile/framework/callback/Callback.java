package valmelor.mobile.framework.callback;

/**
 * Results of the KY framework, reported to the game on the main thread.
 */
public interface Callback {

    void onInitSuccess();

    void onInitFailed();

    void onLoginSuccess();

    void onLoginCanceled();

    void onLogout();

    void onPaySuccess();

    void onPayFailed();

    void onPayCanceled();

    void onExitSuccess();

    void onExitCanceled();
}
