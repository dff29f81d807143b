/*
 * Holds the outcome of one aggregated ad request: whether the fetch succeeded, the platform and
 * app it came from, the requested merged ad slot, the type and source, the concrete source slot
 * used, and the request id. It is a plain mutable bean with no validation, so any field stays null
 * until its setter is called. The status field is a String, and the two constants give its success
 * and failure values.
 */
package com.zennerel.ads.platform.models;

public class MergeAdBean {
    /**
     * 广告是否拉去成功
     */
    private String status;

    /**
     * 当前广告平台
     */
    private AdPlatform adPlatform;

    /**
     * 应用 ID
     */
    private String appId;

    /**
     * 入参广告位
     */
    private String mergeAdUnitId;

    /**
     * 广告类型ID
     */
    private String typeId;

    /**
     * 广告源ID
     */
    private String sourceId;

    /**
     * 广告源广告ID（具体广告请求广告ID）
     */
    private String adUnitId;

    /**
     * 广告请求的唯一ID，用于匹配广告池里的广告
     */
    private String reqId;
    /**
     * The constants are strings because status is a String: "1" marks success and "0" marks
     * failure.
     */
    public static final String AD_STATUS_SUCCESS = "1";
    public static final String AD_STATUS_FAILURE = "0";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMergeAdUnitId() {
        return mergeAdUnitId;
    }

    public void setMergeAdUnitId(String mergeAdUnitId) {
        this.mergeAdUnitId = mergeAdUnitId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    /**
     * No check is made here, so a null platform is stored as is and printed as null by toString.
     */
    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the platform is printed through
        // AdPlatform.toString, so both its id and its name appear.
        return "MergeAdBean{" +
                "status='" + status + '\'' +
                ", adPlatform=" + adPlatform +
                ", appId='" + appId + '\'' +
                ", mergeAdUnitId='" + mergeAdUnitId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", reqId='" + reqId + '\'' +
                '}';
    }
}
