/** Stand-in for the Xiaomi game SDK's OnExitListner (not the real SDK). */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
