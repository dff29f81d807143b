/*
 * A mutable holder read by MergeAdsManager.init. init picks the adapter by platform and passes the
 * three strings in a Bundle under "appId", "appKey" and "appName".
 */
package com.zennerel.ads.platform.models;

/**
 * One ad platform's media app id, key and name.
 */
public class MediationAdapterConfig {
    /**
     * Null until setAdPlatform is called. newAdapter then returns null, and init skips the entry.
     */
    private AdPlatform adPlatform;
    private String appId;
    private String appKey;
    private String appName;

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
