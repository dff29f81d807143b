/*
 * Holds SDK configuration; server field names map through SerializedName onto readable fields,
 * while appId and appKey keep their own names. Plain getters return stored values as they are. The
 * six boolean getters turn status strings into flags: three compare with "open" and three with
 * "1". Those boolean getters call equals on the field, so each needs a value set beforehand, or it
 * throws NullPointerException. Setters fill or override any field, and toString lists every field.
 */
package com.obnofen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * Configuration holder. appId and appKey carry no SerializedName annotation, unlike every other field.
 */
public class SdkConfigInfo {
    /**
     * With Gson defaults, these fields match the JSON keys appId and appKey exactly by field name.
     */
    public String appId;
    public String appKey;

    /**
     * getShowUserAgreement is true only for exactly "open"; any other value, such as closed, hides
     * the agreement.
     */
    @SerializedName("xieyistate")
    public String showUserAgreement; // 协议状态（关闭 不显示 open 默认显示）

    @SerializedName("otherWayState")
    public String showOtherWayFindPass; // 其他找回密码入口状态（不开启、开启 默认关闭）

    @SerializedName("logoState")
    public String showSdkLogo; // sdk首页logo状态

    @SerializedName("gameName")
    public String gameName; // 游戏名称

    /**
     * Integer rather than int, so an absent key leaves null, and unboxing that null throws.
     */
    @SerializedName("agreementType")
    public Integer agreementType; // 服务协议跳转方式

    @SerializedName("name")
    public String company; // 游戏开发商

    @SerializedName("shortName")
    public String sdkName; // 游戏短名称

    // H5浮窗icon url
    @SerializedName("buoyIcon")
    public String floatViewUrl;

    // H5浮窗尺寸
    @SerializedName("buoyIconSize")
    public String floatViewSize;

    /**
     * Customer service contacts are plain strings, returned unchanged by their getters.
     */
    @SerializedName("KF_tel")
    public String customerServicePhoneNumber; // 客服电话

    @SerializedName("QQofficialAccount")
    public String customerServiceQQAccount; // 客服QQ

    @SerializedName("VofficialAccountKF")
    public String customerServiceWeChatAccount; // 客服微信

    /**
     * Raw menu configuration string, returned unparsed by its getter.
     */
    @SerializedName("buoyMenuState")
    public String floatMenuConfig; // 浮窗菜单配置

    @SerializedName("redBagStatus")
    public String showRedBagFloat; // 是否显示红包浮窗

    @SerializedName("officialAccount")
    public String redPacketBindWeChatAccount; // 绑定微信公众号

    /**
     * getOnlyPhoneLogin is true only for "1".
     */
    @SerializedName("banLoginWay")
    public String onlyPhoneLogin; // 是否仅允许手机号登录

    /**
     * Shown only when the value is exactly "1".
     */
    @SerializedName("publicityState")
    public String showFloatActivityState; // 是否显示近期活动浮标

    /**
     * Plain getters return the stored reference, which may be null.
     */
    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public Integer getAgreementType() {
        return agreementType;
    }

    public String getCompany() {
        return company;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getFloatViewUrl() {
        return floatViewUrl;
    }

    public String getFloatViewSize() {
        return floatViewSize;
    }

    public String getCustomerServicePhoneNumber() {
        return customerServicePhoneNumber;
    }

    public String getCustomerServiceQQAccount() {
        return customerServiceQQAccount;
    }

    public String getFloatMenuConfig() {
        return floatMenuConfig;
    }

    public String getRedPacketBindWeChatAccount() { return redPacketBindWeChatAccount; }

    public String getCustomerServiceWeChatAccount() { return customerServiceWeChatAccount; }

    public String getGameName() { return gameName; }

    /**
     * 是否显示协议
     */
    public boolean getShowUserAgreement() {
        // equals is case-sensitive: "open" gives true, while "Open" or "close" gives false.
        return showUserAgreement.equals("open");
    }

    /**
     * 是否显示其他找回密码方式
     */
    public boolean getShowOtherWayFindPass() {
        // Same rule as above: only an exact "open" counts.
        return showOtherWayFindPass.equals("open");
    }

    /**
     * 是否显示SDK LOGO
     */
    public boolean getShowSdkLogo() {
        return showSdkLogo.equals("open");
    }

    /**
     * 是否显示 红包界面悬浮窗
     */
    public boolean getShowRedBagFloat() {
        // An exact "1" gives true; "0", "true" or "01" give false.
        return showRedBagFloat.equals("1");
    }

    /**
     * 是否仅允许手机号登录
     */
    public boolean getOnlyPhoneLogin() {return onlyPhoneLogin.equals("1");}

    /**
     * 是否显示近期活动悬浮窗
     */
    public boolean getShowFloatActivityState() {
        // Same "1" check as the red-bag and phone-only flags.
        return showFloatActivityState.equals("1");
    }

    /**
     * Setters store values as given, without checks; the boolean getters above still need the raw
     * "open" or "1" string.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setShowUserAgreement(String showUserAgreement) {
        this.showUserAgreement = showUserAgreement;
    }

    public void setShowOtherWayFindPass(String showOtherWayFindPass) {
        this.showOtherWayFindPass = showOtherWayFindPass;
    }

    public void setShowSdkLogo(String showSdkLogo) {
        this.showSdkLogo = showSdkLogo;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setAgreementType(Integer agreementType) {
        this.agreementType = agreementType;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setFloatViewUrl(String floatViewUrl) {
        this.floatViewUrl = floatViewUrl;
    }

    public void setFloatViewSize(String floatViewSize) {
        this.floatViewSize = floatViewSize;
    }

    public void setCustomerServicePhoneNumber(String customerServicePhoneNumber) {
        this.customerServicePhoneNumber = customerServicePhoneNumber;
    }

    public void setCustomerServiceQQAccount(String customerServiceQQAccount) {
        this.customerServiceQQAccount = customerServiceQQAccount;
    }

    public void setFloatMenuConfig(String floatMenuConfig) {
        this.floatMenuConfig = floatMenuConfig;
    }

    public void setShowRedBagFloat(String showRedBagFloat) {
        this.showRedBagFloat = showRedBagFloat;
    }

    public void setRedPacketBindWeChatAccount(String redPacketBindWeChatAccount) {
        this.redPacketBindWeChatAccount = redPacketBindWeChatAccount;
    }

    public void setCustomerServiceWeChatAccount(String customerServiceWeChatAccount) {
        this.customerServiceWeChatAccount = customerServiceWeChatAccount;
    }

    public void setOnlyPhoneLogin(String onlyPhoneLogin) {
        this.onlyPhoneLogin = onlyPhoneLogin;
    }

    public void setShowFloatActivityState(String showFloatActivityState) {
        this.showFloatActivityState = showFloatActivityState;
    }

    @Override
    public String toString() {
        // Prints every field, appKey included, quoting strings but not agreementType; null fields
        // appear as null.
        return "SdkConfigInfo{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", showUserAgreement='" + showUserAgreement + '\'' +
                ", showOtherWayFindPass='" + showOtherWayFindPass + '\'' +
                ", showSdkLogo='" + showSdkLogo + '\'' +
                ", gameName='" + gameName + '\'' +
                ", agreementType=" + agreementType +
                ", company='" + company + '\'' +
                ", sdkName='" + sdkName + '\'' +
                ", floatViewUrl='" + floatViewUrl + '\'' +
                ", floatViewSize='" + floatViewSize + '\'' +
                ", customerServicePhoneNumber='" + customerServicePhoneNumber + '\'' +
                ", customerServiceQQAccount='" + customerServiceQQAccount + '\'' +
                ", customerServiceWeChatAccount='" + customerServiceWeChatAccount + '\'' +
                ", floatMenuConfig='" + floatMenuConfig + '\'' +
                ", showRedBagFloat='" + showRedBagFloat + '\'' +
                ", redPacketBindWeChatAccount='" + redPacketBindWeChatAccount + '\'' +
                ", onlyPhoneLogin='" + onlyPhoneLogin + '\'' +
                ", showFloatActivityState='" + showFloatActivityState + '\'' +
                '}';
    }
}
