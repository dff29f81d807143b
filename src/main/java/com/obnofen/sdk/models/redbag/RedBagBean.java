/*
 * Describes one red packet as the server returns it: type, id, rule text, deadline, remaining
 * balance, award and claim status. @SerializedName maps the server's key names onto differently
 * named fields, and the numeric fields are boxed, so each can be null when not set.
 */
package com.obnofen.sdk.models.redbag;

import com.google.gson.annotations.SerializedName;

/**
 * 单个红包信息
 */
public class RedBagBean {
    /**
     * 红包类型
     */
    public static final int RED_BAG_TYPE_NEW = 1;
    public static final int RED_BAG_TYPE_PAY = 2;
    public static final int RED_BAG_TYPE_LEVEL = 3;
    /**
     * 红包领取状态
     */
    public static final int RED_BAG_STATUS_TO_BE_FINISHED = 0;
    /**
     * Status codes run from 0 to 4. status, read from the key gainState, is an Integer that can be
     * null, so it needs a null check before it is unboxed for comparison.
     */
    public static final int RED_BAG_STATUS_RECEIVED = 1;
    public static final int RED_BAG_STATUS_TO_RECEIVE = 2;
    public static final int RED_BAG_STATUS_EXPIRED = 3;
    public static final int RED_BAG_STATUS_OUT_OF_STOCK = 4;
    /**
     * 红包类型Id
     */
    @SerializedName("rewardType")
    public Integer rewardType;
    @SerializedName("rewardId")
    public String rewardId;
    /**
     * 红包信息
     */
    @SerializedName("ruleText")
    public String redBagDesc;
    /**
     * conditionTime arrives as a Long; nothing here converts it or fixes its unit.
     */
    @SerializedName("conditionTime")
    public Long deadLineTime;
    /**
     * balance and award are kept as strings, so any arithmetic on them needs explicit parsing.
     */
    @SerializedName("balance")
    public String remainBalance;
    @SerializedName("award")
    public String award;
    @SerializedName("gainState")
    public Integer status;

    public String getAward() {
        return award;
    }

    public Long getDeadLineTime() {
        return deadLineTime;
    }

    public String getRedBagDesc() {
        return redBagDesc;
    }

    public String getRemainBalance() {
        return remainBalance;
    }

    public String getRewardId() {
        return rewardId;
    }

    public Integer getRewardType() {
        return rewardType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setAward(String award) {
        this.award = award;
    }

    public void setDeadLineTime(Long deadLineTime) {
        this.deadLineTime = deadLineTime;
    }

    public void setRedBagDesc(String redBagDesc) {
        this.redBagDesc = redBagDesc;
    }

    public void setRemainBalance(String remainBalance) {
        this.remainBalance = remainBalance;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardType(Integer rewardType) {
        this.rewardType = rewardType;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
