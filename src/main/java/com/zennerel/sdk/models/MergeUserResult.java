/*
 * Holds the outcome of a login check, and which constructor runs decides verifySuccess and
 * errorMsg. Both are final, so a result can never change from failed to verified later. A failed
 * result keeps every account field null or zero and carries a fixed, non-empty message. A verified
 * one has an empty message and all eleven values from its arguments. Apart from setChannelId, the
 * account fields can't be changed after construction.
 */
package com.zennerel.sdk.models;

/**
 * The account the merge server verified. Only the eleven-argument constructor makes a verified
 * result; the empty one stands for a failed verification.
 */
public class MergeUserResult {
    private final boolean verifySuccess;
    private final String errorMsg;
    private String channelId;
    private String userId;
    private String sdkUserId;
    private String userName;
    private String sdkUserName;
    private String token;
    private int loginTime;
    private int registerTime;
    private int isRegister;
    private int isNextDayLogin;
    private String extension;

    /**
     * Leaves the int fields at 0 and the strings null, so test isVerifySuccess before reading
     * them.
     */
    public MergeUserResult() {
        this.verifySuccess = false;
        this.errorMsg = "登录校验数据解析失败";
    }

    public MergeUserResult(String channelId, String userId, String sdkUserId, String userName, String sdkUserName,
                           String token, int loginTime, int registerTime, int isRegister, int isNextDayLogin, String extension) {
        // errorMsg is the empty string here, not null, so getErrorMsg returns a non-null string on
        // both paths.
        this.verifySuccess = true;
        this.errorMsg = "";
        this.channelId = channelId;
        this.userId = userId;
        this.sdkUserId = sdkUserId;
        this.userName = userName;
        this.sdkUserName = sdkUserName;
        this.token = token;
        this.loginTime = loginTime;
        this.registerTime = registerTime;
        this.isRegister = isRegister;
        this.isNextDayLogin = isNextDayLogin;
        this.extension = extension;
    }

    public boolean isVerifySuccess() {
        return verifySuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The only setter, letting channelId be replaced after construction; every other account field
     * is fixed once built.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public String getToken() {
        return token;
    }

    public int getLoginTime() {
        return loginTime;
    }

    public int getRegisterTime() {
        return registerTime;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public int getIsNextDayLogin() {
        return isNextDayLogin;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // Leaves out token and errorMsg, so a logged result doesn't show them.
        return "MergeUserResult{verifySuccess=" + verifySuccess + ", channelId=" + channelId + ", userId=" + userId
                + ", sdkUserId=" + sdkUserId + ", userName=" + userName + ", sdkUserName=" + sdkUserName
                + ", loginTime=" + loginTime + ", registerTime=" + registerTime + ", isRegister=" + isRegister
                + ", isNextDayLogin=" + isNextDayLogin + ", extension=" + extension + "}";
    }
}
