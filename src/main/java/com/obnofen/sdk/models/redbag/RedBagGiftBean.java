/*
 * Holds one red packet gift, with its id, code, name and detail text all stored as strings through
 * plain setters.
 */
package com.obnofen.sdk.models.redbag;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的红包礼包的信息
 */
public class RedBagGiftBean {
    /**
     * The JSON key gId maps to giftId, while the other three fields use their own names as keys.
     */
    @SerializedName("gId")
    public String giftId;
    public String giftCode;
    public String giftName;
    public String giftDetail;

    public String getGiftCode() {
        return giftCode;
    }

    public String getGiftDetail() {
        return giftDetail;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public void setGiftDetail(String giftDetail) {
        this.giftDetail = giftDetail;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /**
     * Prints giftId under the label pageId and leaves giftCode out of the output.
     */
    @Override
    public String toString() {
        return "RedBagGiftBean{" +
                "pageId=" + giftId +
                ", giftName='" + giftName + '\'' +
                ", giftDetail='" + giftDetail + '\'' +
                '}';
    }
}
