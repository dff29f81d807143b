/*
 * Holds one red packet withdrawal record: application time, amount, review status and a message.
 * @SerializedName maps the server keys applyTime, withdrawMoney and isAllow onto renamed fields.
 */
package com.obnofen.sdk.models.redbag;

import com.google.gson.annotations.SerializedName;

/**
 * 用户红包记录的信息
 */
public class RedbagDetailBean {
    /**
     * 具体红包审核的状态
     */
    public static final int STATUS_IN_REVIEW = 0;
    public static final int STATUS_PASSED = 1;
    public static final int STATUS_REJECTED = 2;
    public static final int STATUS_AWARDING = 3;
    public static final int STATUS_AWARD_FAILURE = 4;
    /**
     * 红包记录的字段
     */
    @SerializedName("applyTime")
    public String exchangeTime;
    @SerializedName("withdrawMoney")
    public String amount;
    /**
     * redbagStatus is a primitive int, so an unset value reads 0, the same as STATUS_IN_REVIEW;
     * the status codes run from 0 to 4.
     */
    @SerializedName("isAllow")
    public int redbagStatus;
    /**
     * msg has no annotation, so its JSON key is msg.
     */
    public String msg;

    public String getAmount() {
        return amount;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public String getMsg() {
        return msg;
    }

    public int getRedbagStatus() {
        return redbagStatus;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRedbagStatus(int redbagStatus) {
        this.redbagStatus = redbagStatus;
    }
}
