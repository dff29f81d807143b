/*
 * Carries the logged-in user's account as the server sends it, with Gson's @SerializedName tying
 * each JSON key to a field. Two more fields are filled in separately: the ids of servers taking
 * part in an activity, and a channel extension string. The numeric flags adult, isBindMobile,
 * isOldUser and showFloatShop are boxed Integers, and their boolean accessors read them as true
 * only when they equal 1. Real-name status comes from trueName and idCard both being present, and
 * setExtension wraps its argument in a fixed JSON envelope before storing it.
 */
package com.obnofen.sdk.models.account;

import android.text.TextUtils;

import com.obnofen.sdk.utils.Logger;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

/**
 * 账号信息
 */
public class UserAccount {
    /**
     * 实名认证类型 已关闭/宽松模式/严格模式/新政策
     */
    public static final int REAL_NAME_TYPE_CLOSED = 1;
    /**
     * The four real-name mode codes run from 1 to 4; nothing in this class compares trueNameType
     * against them.
     */
    public static final int REAL_NAME_TYPE_LOOSE = 2;
    public static final int REAL_NAME_TYPE_STRICT = 3;
    public static final int REAL_NAME_TYPE_NEW_POLICY = 4;
    /**
     * 服务端返回的字段 基础账号信息
     */
    @SerializedName("uid")
    public String uid;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("profile")
    public String profile;
    @SerializedName("sid")
    public String sid;
    @SerializedName("token")
    public String token;
    @SerializedName("isPhoneReg")
    public String isPhoneReg;
    /**
     * 服务端返回的字段 扩展字段
     */
    @SerializedName("trueNameType")
    public Integer trueNameType;
    @SerializedName("trueName")
    public String trueName;
    @SerializedName("idCard")
    public String idCard;
    @SerializedName("userSex")
    public String sex;
    @SerializedName("autoLoginState")
    public String autoLoginState;
    @SerializedName("isTest")
    public Integer isTest;
    @SerializedName("isBindMobile")
    public Integer isBindMobile;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("isOldUser")
    public Integer isOldUser;
    @SerializedName("adult")
    public Integer adult;
    /**
     * The JSON key officialAccount lands in redPacketBindWeChatAccount, so trace server data by
     * the key rather than the field name.
     */
    @SerializedName("officialAccount")
    public String redPacketBindWeChatAccount;
    @SerializedName("maskName")
    public String maskName;
    @SerializedName("redBagStatus")
    public String redBagStatus;
    @SerializedName("buoyState")
    public String buoyState;
    /**
     * The key shopState fills showFloatShop, which getShowFloatShop turns into a boolean.
     */
    @SerializedName("shopState")
    public Integer showFloatShop;
    /**
     * 参与活动的区服ID列表
     */
    public List<String> activityServerIdList;
    /**
     * 渠道SDK额外数据
     */
    public String extension;

    public List<String> getActivityServerIdList() {
        return activityServerIdList;
    }

    /**
     * Unboxes adult before comparing, so adult must be set, because a null value throws
     * NullPointerException. A value of 1 gives true, while 0 or 2 give false, and isAdult below
     * returns the same result.
     */
    public boolean getAdult() {
        return adult == 1;
    }

    public String getAutoLoginState() {
        return autoLoginState;
    }

    public String getBuoyState() {
        return buoyState;
    }

    public String getExtension() {
        return extension;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Follows the same rule as getAdult: 1 means bound, any other number means not bound, and a
     * null isBindMobile throws on unboxing.
     */
    public boolean getIsBindMobile() {
        return isBindMobile == 1;
    }

    /**
     * True only when isOldUser is 1, and isOldUser must not be null.
     */
    public boolean getIsOldUser() {
        return isOldUser == 1;
    }

    public String getIsPhoneReg() {
        return isPhoneReg;
    }

    public Integer getIsTest() {
        return isTest;
    }

    public String getMaskName() {
        return maskName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfile() {
        return profile;
    }

    public String getRedBagStatus() {
        return redBagStatus;
    }

    public String getRedPacketBindWeChatAccount() {
        return redPacketBindWeChatAccount;
    }

    public String getSex() {
        return sex;
    }

    /**
     * True only when showFloatShop is 1, and showFloatShop must not be null.
     */
    public boolean getShowFloatShop() {
        return showFloatShop == 1;
    }

    public String getSid() {
        return sid;
    }

    public String getToken() {
        return token;
    }

    public String getTrueName() {
        return trueName;
    }

    public Integer getTrueNameType() {
        return trueNameType;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * TextUtils.equals accepts null, so an unset isPhoneReg gives false. Only the exact string "1"
     * counts, not "01" or " 1".
     */
    public boolean isAccountRegister() {
        return TextUtils.equals(isPhoneReg, "1");
    }

    public boolean isAdult() {
        return adult == 1;
    }

    /**
     * Needs both trueName and idCard to be non-null and non-empty; for example, a set trueName
     * with idCard "" gives false. trueNameType plays no part here, and any exception is logged
     * through Logger.error and reported as false.
     */
    public boolean isTrueName() {
        try {
            return trueName != null && idCard != null && !TextUtils.isEmpty(trueName) && !TextUtils.isEmpty(idCard);
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * A null list means the user is in no activity, so the result is false. Otherwise membership
     * uses String.equals; for example, the list ["101","102"] with "102" gives true.
     */
    public boolean serverInActivity(String serverId) {
        return activityServerIdList != null && activityServerIdList.contains(serverId);
    }

    public void setActivityServerIdList(List<String> activityServerIdList) {
        this.activityServerIdList = activityServerIdList;
    }

    public void setAdult(Integer adult) {
        this.adult = adult;
    }

    public void setAutoLoginState(String autoLoginState) {
        this.autoLoginState = autoLoginState;
    }

    public void setBuoyState(String buoyState) {
        this.buoyState = buoyState;
    }

    /**
     * Parses the argument as a JSON object, puts it under data next to a state object holding code
     * 1 and an empty msg, and stores the whole envelope as a string. For input {"a":1},
     * getExtension returns an object with state {"code":1,"msg":""} and data {"a":1}, so it never
     * returns the raw argument. If parsing fails, the stack trace is printed and the previous
     * value stays.
     */
    public void setExtension(String extension) {
        try {
            JSONObject state = new JSONObject();
            state.put("code", 1);
            state.put("msg", "");

            JSONObject resultObject = new JSONObject();
            resultObject.put("state", state);
            resultObject.put("data", new JSONObject(extension));

            this.extension = resultObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIsBindMobile(Integer isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public void setIsOldUser(Integer isOldUser) {
        this.isOldUser = isOldUser;
    }

    public void setIsPhoneReg(String isPhoneReg) {
        this.isPhoneReg = isPhoneReg;
    }

    public void setIsTest(Integer isTest) {
        this.isTest = isTest;
    }

    public void setMaskName(String maskName) {
        this.maskName = maskName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setRedBagStatus(String redBagStatus) {
        this.redBagStatus = redBagStatus;
    }

    public void setRedPacketBindWeChatAccount(String redPacketBindWeChatAccount) {
        this.redPacketBindWeChatAccount = redPacketBindWeChatAccount;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShowFloatShop(Integer showFloatShop) {
        this.showFloatShop = showFloatShop;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public void setTrueNameType(Integer trueNameType) {
        this.trueNameType = trueNameType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Calls isTrueName() for the derived flag and prints the boxed Integer fields directly, so
     * unset ones show as null instead of throwing the way the boolean getters would.
     */
    @Override
    public String toString() {
        return "UserAccount{" +
                "uid='" + uid + '\'' +
                ", username='" + userName + '\'' +
                ", nickname='" + nickName + '\'' +
                ", profile='" + profile + '\'' +
                ", sid='" + sid + '\'' +
                ", token='" + token + '\'' +
                ", isPhoneReg='" + isPhoneReg + '\'' +
                ", trueNameType=" + trueNameType +
                ", isTrueName=" + isTrueName() +
                ", trueName='" + trueName + '\'' +
                ", idCard='" + idCard + '\'' +
                ", sex='" + sex + '\'' +
                ", isBindMobile=" + isBindMobile +
                ", mobile='" + mobile + '\'' +
                ", isOldUser=" + isOldUser +
                ", adult=" + adult +
                ", showFloatShop=" + showFloatShop +
                ", redPacketBindWeChatAccount='" + redPacketBindWeChatAccount + '\'' +
                ", buoyState='" + buoyState + '\'' +
                ", autoLoginState=" + autoLoginState +
                ", maskName='" + maskName + '\'' +
                ", isTest=" + isTest +
                ", extension=" + extension +
                '}';
    }
}
