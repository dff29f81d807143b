/*
 * Groups a player's red packet overview: new-user bonus, bonus balance, payment red packet status,
 * sharing link and QR code address. It also holds the payment and level red packet lists built
 * from RedBagBean, and the activity rule, servers and time. Renamed keys are mapped with
 * @SerializedName, while bonusBalance, payRedBagList and levelRedBagList have no annotation and
 * take their JSON keys from the field names.
 */
package com.obnofen.sdk.models.redbag;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 玩家红包信息
 */
public class RedBagConfigBean {
    /**
     * 玩家的付费红包领取状态
     */
    public static final int PAY_RED_BAG_INVALID = 0;
    /**
     * payRedBagStatus is a primitive int, so when it is never set it reads 0. That equals
     * PAY_RED_BAG_INVALID rather than a separate unknown state.
     */
    public static final int PAY_RED_BAG_VALID = 1;

    @SerializedName("newBonus")
    public String newUserBonus;
    public String bonusBalance;
    @SerializedName("payBonusStatus")
    public int payRedBagStatus;
    @SerializedName("shareLink")
    public String gameSharingUrl;
    /**
     * The JSON key code fills gameSharingQRCodeUrl; it is not a status or error code.
     */
    @SerializedName("code")
    public String gameSharingQRCodeUrl;
    /**
     * Both lists hold RedBagBean items and stay null until set, so callers must check them before
     * iterating.
     */
    public List<RedBagBean> payRedBagList;
    public List<RedBagBean> levelRedBagList;
    @SerializedName("rule")
    public String activityRule;
    /**
     * activityServer is a single String here, and nothing parses it into server ids.
     */
    @SerializedName("activityServer")
    public String activityServer;
    @SerializedName("activityTime")
    public String activityTime;

    public String getActivityRule() {
        return activityRule;
    }

    public String getActivityServer() {
        return activityServer;
    }

    public String getActivityTime() {
        return activityTime;
    }

    public String getBonusBalance() {
        return bonusBalance;
    }

    public String getGameSharingQRCodeUrl() {
        return gameSharingQRCodeUrl;
    }

    public String getGameSharingUrl() {
        return gameSharingUrl;
    }

    public List<RedBagBean> getLevelRedBagList() {
        return levelRedBagList;
    }

    public String getNewUserBonus() {
        return newUserBonus;
    }

    public List<RedBagBean> getPayRedBagList() {
        return payRedBagList;
    }

    public int getPayRedBagStatus() {
        return payRedBagStatus;
    }

    public void setActivityRule(String activityRule) {
        this.activityRule = activityRule;
    }

    public void setActivityServer(String activityServer) {
        this.activityServer = activityServer;
    }

    public void setActivityTime(String activityTime) {
        this.activityTime = activityTime;
    }

    public void setBonusBalance(String bonusBalance) {
        this.bonusBalance = bonusBalance;
    }

    public void setGameSharingQRCodeUrl(String gameSharingQRCodeUrl) {
        this.gameSharingQRCodeUrl = gameSharingQRCodeUrl;
    }

    public void setGameSharingUrl(String gameSharingUrl) {
        this.gameSharingUrl = gameSharingUrl;
    }

    public void setLevelRedBagList(List<RedBagBean> levelRedBagList) {
        this.levelRedBagList = levelRedBagList;
    }

    public void setNewUserBonus(String newUserBonus) {
        this.newUserBonus = newUserBonus;
    }

    public void setPayRedBagList(List<RedBagBean> payRedBagList) {
        this.payRedBagList = payRedBagList;
    }

    public void setPayRedBagStatus(int payRedBagStatus) {
        this.payRedBagStatus = payRedBagStatus;
    }
}
