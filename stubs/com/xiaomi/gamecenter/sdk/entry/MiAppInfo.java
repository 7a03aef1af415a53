/** Stand-in for the Xiaomi game SDK's MiAppInfo (not the real SDK): the game's id, key and type on Xiaomi. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {

    private String appId;
    private String appKey;
    private MiAppType appType;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppType(MiAppType appType) {
        this.appType = appType;
    }

    public MiAppType getAppType() {
        return appType;
    }
}
