/*
 * Outcome of a login, where the success flag decides whether errorMsg or the user, channel, token
 * and timing fields carry the result. The constructors set success themselves: the no-argument and
 * message forms build a failure, and the full form builds a success with every data field taken
 * from its arguments. Setters can change any field afterwards, including success itself. toString
 * serialises the state as a JSONObject.
 */
package sdk.login;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {
    public boolean success;
    public String errorMsg;
    /**
     * Times are stored as int exactly as supplied; no unit or conversion is applied here.
     */
    public int loginTime;
    public int regTime;
    /**
     * Named as flags but stored as plain ints, so values other than 0 or 1 are kept unchanged.
     */
    public int isReg;
    public int isNextDayLogin;
    public String extension;

    public String userId;
    public String channelId;
    public String sdkUserId;
    public String username;
    public String sdkUsername;
    public String token;

    /**
     * Failure with an empty message; the string data fields stay null and the ints 0.
     */
    public LoginResult() {
        this.success = false;
        this.errorMsg = "";
    }

    public LoginResult(String errorMsg) {
        this.success = false;
        this.errorMsg = errorMsg;
    }

    /**
     * channelId comes first in the arguments, before userId, unlike the field order; both are
     * Strings, so swapping them still compiles. errorMsg is not set here and stays null.
     */
    public LoginResult(String channelId, String userId, String sdkUserId, String username, String sdkUsername, String token, int loginTime, int regTime, int isReg, int isNextDayLogin, String extension) {
        this.userId = userId;
        this.channelId = channelId;
        this.sdkUserId = sdkUserId;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.loginTime = loginTime;
        this.regTime = regTime;
        this.isReg = isReg;
        this.isNextDayLogin = isNextDayLogin;
        this.extension = extension;

        this.success = true;
    }

    public String getToken() {
        return token;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExtension() {
        return extension;
    }

    public int getIsNextDayLogin() {
        return isNextDayLogin;
    }

    public int getIsReg() {
        return isReg;
    }

    public int getLoginTime() {
        return loginTime;
    }

    public int getRegTime() {
        return regTime;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setIsNextDayLogin(int isNextDayLogin) {
        this.isNextDayLogin = isNextDayLogin;
    }

    public void setIsReg(int isReg) {
        this.isReg = isReg;
    }

    public void setLoginTime(int loginTime) {
        this.loginTime = loginTime;
    }

    public void setRegTime(int regTime) {
        this.regTime = regTime;
    }

    public void setSdkUserId(String sdkUserId) {
        this.sdkUserId = sdkUserId;
    }

    public void setSdkUsername(String sdkUsername) {
        this.sdkUsername = sdkUsername;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("suc", success);
            object.put("errorMsg", errorMsg);
            object.put("channelId", channelId);
            object.put("userID", userId);
            object.put("sdkUserID", sdkUserId);
            object.put("username", username);
            object.put("sdkUsername", sdkUsername);
            object.put("token_6k", token);
            object.put("loginTime", loginTime);
            object.put("regTime", regTime);
            object.put("isReg", isReg);
            object.put("isNextDayLogin", isNextDayLogin);
            object.put("extension", extension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
