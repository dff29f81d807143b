/*
 * Groups the SDK's account calls as static methods with no shared state: each one builds a string
 * parameter map, sends it through the ApiManager singleton's HTTP manager to one base URL under a
 * method name, and turns the reply into a RepositoryCallback result. The four login methods all
 * pass the reply to parseUserAccount, which builds the UserAccount. The other methods read one or
 * two fields from the reply JSON, or just report success. A null callback never stops a request
 * from being sent; only the result is dropped. Reply parsing errors reach onFailure with the code
 * that came with the successful reply.
 */
package com.obnofen.sdk.repository;

import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.ApiManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.utils.Md5Util;
import com.zennerel.extension.common.utils.SerializeUtil;
import com.zennerel.extension.net.interfaces.IHttpCallback;
import com.zennerel.extension.net.models.HttpCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountRepository {

    /**
     * Logs in with a user name and password and delivers the parsed UserAccount, or the failure
     * code and message, to the callback.
     */
    public static void accountLogin(String userName, String password, RepositoryCallback<UserAccount> callback) {
        // The password is hashed with Md5Util.md5 before it goes into the map, so the request
        // carries only the digest under "passwd" and never the plain text.
        String encryptPassword = Md5Util.md5(password);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("passwd", encryptPassword);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.login", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode code, String msg, String data) {
                // The null check is inside the reply handler, so the login request is still sent
                // when no callback is given and its result is then discarded.
                if (callback == null) return;
                try {
                    // Any exception from parseUserAccount, whether malformed JSON or a failed
                    // mapping, lands in the catch below rather than escaping the HTTP callback.
                    UserAccount account = parseUserAccount(data);
                    callback.onSuccess(account);
                } catch (Exception e) {
                    // The failure keeps the code from the successful reply and adds the exception
                    // text, so a parse failure is told apart from a server failure by its message.
                    callback.onFailure(code, String.format("UserAccount解析失败, error = %s", e.toString()));
                }

            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }


    /**
     * Binds a phone number to an account, sending the user name, phone, SMS code and the sid the
     * caller already holds; success carries no value.
     */
    public static void bindMobilePhone(String username, String phone, String sid, String code, RepositoryCallback<Void> callback) {
        Logger.log("bindMobilePhone , username : " + username + ", phone : " + phone + ", code : " + code);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("mobile", phone);
        params.put("code", code);
        params.put("sid", sid);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.bindMobile", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("bindMobilePhone --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                // The reply data is logged but not read, so any body the server sends counts as
                // success and the callback gets null.
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("bindMobilePhone --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Asks the server whether the named account has a password set and reports the answer as a
     * Boolean.
     */
    public static void checkAccountPasswordExists(String userName, RepositoryCallback<Boolean> callback) {
        Logger.log("checkAccountPasswordExists , userName : " + userName);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.checkIsSetPwd", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("checkAccountPasswordExists --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    JSONObject object = new JSONObject(data);
                    // optInt returns 0 when "setState" is missing, so only an exact 1 gives true:
                    // {"setState":1} gives true, while {"setState":2} or {} gives false.
                    int setState = object.optInt("setState");
                    callback.onSuccess(setState == 1);
                } catch (Exception e) {
                    callback.onFailure(resultCode, "checkAccountPasswordExists 数据解析出错");
                }
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("checkAccountPasswordExists --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Fetches the accounts that have logged in on this device, sending no parameters of its own,
     * and returns them as LocalAccount entries holding only an account and a date.
     */
    public static void fetchDeviceHistoryAccountList(RepositoryCallback<List<LocalAccount>> callback) {
        HashMap<String, String> params = new HashMap<>();
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.getLocalAccount", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                if (callback == null) return;
                List<LocalAccount> accountList = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(data);
                    // The reply is a JSON object keyed by index strings, not an array:
                    // {"0":{...},"1":{...}} has length 2, so keys "0" and "1" are read in that
                    // order and the list keeps that order.
                    for (int i = 0; i < object.length(); i++) {
                        JSONObject jsonObject = object.optJSONObject(String.valueOf(i));
                        LocalAccount localAccount = new LocalAccount();
                        // The key is spelled "userAcount" here and must match the server's
                        // spelling exactly, or optString returns an empty string.
                        String account = jsonObject.optString("userAcount");
                        String time = jsonObject.optString("lastLoginTime");
                        localAccount.setAccount(account);
                        localAccount.setDate(time);
                        accountList.add(localAccount);
                    }
                    callback.onSuccess(accountList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(resultCode, "设备登录历史解析失败");
                }
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }



    /**
     * Builds a UserAccount from a login reply, used by all four login methods; exceptions
     * propagate to the caller, which reports them through onFailure.
     */
    public static UserAccount parseUserAccount(String data) throws Exception {
        // The reply is read twice: once mapped whole into UserAccount by SerializeUtil, then again
        // as a JSONObject to pick out the fields that mapping does not fill.
        UserAccount userAccount = SerializeUtil.fromJson(data, UserAccount.class);
        JSONObject object = new JSONObject(data);
        // A missing "activityServer" gives an empty string, which skips the loop and leaves an
        // empty list rather than null; a JSON array value comes back as its text and is parsed
        // again below.
        String actServerInfo = object.optString("activityServer");
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(actServerInfo)) {
            // For "activityServer":["101","102"] the loop adds "101" then "102"; numeric elements
            // are turned into strings by optString.
            JSONArray array = new JSONArray(actServerInfo);
            for (int i = 0; i < array.length(); i++) {
                String actServerId = array.optString(i);
                list.add(actServerId);
            }
        }
        userAccount.setActivityServerIdList(list);
        // The whole raw reply is kept as the extension, so callers can still reach fields the
        // UserAccount mapping does not cover.
        userAccount.setExtension(data);
        return userAccount;
    }


    /**
     * Logs in with a phone number and an SMS code obtained through sendSmsCodeForLogin; the reply
     * is parsed like every other login.
     */
    public static void phoneLoginViaCode(String phoneNumber, String smsCode, RepositoryCallback<UserAccount> callback) {
        Logger.log(String.format("phoneLoginViaCode , phoneNumber = %s, code = %s", phoneNumber, smsCode));
        HashMap<String, String> params = new HashMap<>();
        // The phone number is sent as both "username" and "mobile"; phoneTokenLogin sends the same
        // pair.
        params.put("username", phoneNumber);
        params.put("mobile", phoneNumber);
        params.put("code", smsCode);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.mobileSmsLogin", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                if (callback == null) return;
                try {
                    UserAccount account = parseUserAccount(data);
                    callback.onSuccess(account);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("UserAccount解析失败, error = %s", e.toString()));
                }

            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Logs in with a phone number and a token instead of an SMS code; the token is sent as given,
     * with no hashing.
     */
    public static void phoneTokenLogin(String phoneNumber, String token, RepositoryCallback<UserAccount> callback) {
        Logger.log("phoneTokenLogin , phone : " + phoneNumber);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", phoneNumber);
        params.put("mobile", phoneNumber);
        params.put("token", token);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.mobileTokenLogin", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("phoneTokenLogin --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    UserAccount account = parseUserAccount(data);
                    callback.onSuccess(account);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("UserAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("phoneTokenLogin --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Submits a real name and ID number for the user and returns the server's "adult" value as an
     * int.
     */
    public static void requestRealNameAuth(String userName, String realName, String idNumber, RepositoryCallback<Integer> callback) {
        Logger.log("realNameUser , userName : " + userName + " , name :" + realName + " , id :" + idNumber);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("realName", realName);
        params.put("idCard", idNumber);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.realName", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("realNameUser --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The value is passed on unchanged and is not turned into a Boolean; a reply
                    // without "adult" gives 0 through optInt.
                    int adult = jsonObject.optInt("adult");
                    callback.onSuccess(adult);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(resultCode, "requestRealNameAuth结果解析失败");
                }
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("realNameUser --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * One-tap phone login: only the carrier and the auth token are sent, with no phone number or
     * user name, and the reply is parsed into a UserAccount.
     */
    public static void requestVerifyPhoneAuthToken(String authToken, String carrier, RepositoryCallback<UserAccount> callback) {
        Logger.log("phoneVerifyLogin , carrier : " + carrier);
        HashMap<String, String> params = new HashMap<>();
        params.put("carrier", carrier);
        params.put("token", authToken);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.mobileOneKeyLogin", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("thirdOauthLogin --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    UserAccount account = parseUserAccount(data);
                    callback.onSuccess(account);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("UserAccount解析失败, error = %s", e.toString()));
                }
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("thirdOauthLogin --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Changes an account's password, with or without the old password, and sends the caller's sid.
     */
    public static void resetCommonAccountPassword(String sid, String userName, String oldPassword, String newPassword, RepositoryCallback<Void> callback) {
        Logger.log("resetCommonAccountPassword , username : " + userName);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        // The old password decides the request type: with an empty or null old password, "type" is
        // "3" and no "oldPwd" is sent; otherwise "type" is "2" and "oldPwd" carries its hash.
        if (TextUtils.isEmpty(oldPassword)) {
            params.put("type", "3");
        } else {
            params.put("type", "2");
            params.put("oldPwd", Md5Util.getMd5String(oldPassword));
        }

        // Both passwords here go through Md5Util.getMd5String, a different helper from the
        // Md5Util.md5 that accountLogin uses.
        params.put("passwd", Md5Util.getMd5String(newPassword));
        params.put("sid", sid);

        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.updatePwd", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("resetCommonAccountPassword --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("resetCommonAccountPassword --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Sets a new password for the account tied to a phone number, identified by the mobile and a
     * token rather than by a user name or sid; success carries no value.
     */
    public static void resetPassword(String phoneNumber, String password, String token, RepositoryCallback<Void> callback) {
        Logger.log("resetPassword , phone : " + phoneNumber);
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("passwd", Md5Util.getMd5String(password));
        params.put("token", token);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.resetPwd", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("resetPassword --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("resetPassword --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Sends a real-name timing heartbeat for the user and reports whether the server has flagged a
     * login timeout.
     */
    public static void sendHeartBeats(String userName, RepositoryCallback<Boolean> callback) {
        Logger.log("realNameTiming , username : " + userName);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.realName.timing", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("realNameTiming --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only "login_time_out" equal to 1 gives true; a missing key gives 0 and
                    // therefore false.
                    int loginTimeOut = jsonObject.optInt("login_time_out");
                    callback.onSuccess(loginTimeOut == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(resultCode, "心跳包解析失败");

                }
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("realNameTiming --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Requests an SMS code for a phone number, where "event" tells the server which flow the code
     * is for; the reply body is ignored on success.
     */
    public static void sendSmsCode(String phoneNumber, String event, RepositoryCallback<Void> callback) {
        Logger.log(String.format("sendSmsCode , phoneNumber : %s", phoneNumber));
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        params.put("event", event);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.checkMobileSendSms", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String subData) {
                if (callback == null) return;
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Uses the event "find", unlike the login and binding variants.
     */
    public static void sendSmsCodeForAccountRetrieval(String phoneNumber, RepositoryCallback<Void> callback) {
        sendSmsCode(phoneNumber, "find", callback);
    }

    /**
     * Login and phone binding both send the event "send", so their requests to the server are the
     * same.
     */
    public static void sendSmsCodeForLogin(String phoneNumber, RepositoryCallback<Void> callback) {
        sendSmsCode(phoneNumber, "send", callback);
    }

    public static void sendSmsCodeForPhoneBinding(String phoneNumber, RepositoryCallback<Void> callback) {
        sendSmsCode(phoneNumber, "send", callback);
    }

    /**
     * Checks an SMS code for account retrieval with the event "findAccount" and returns the
     * account name and last login time from the reply.
     */
    public static void verifyAuthCodeForRetrieveAccount(String phoneNumber, String smsCode, RepositoryCallback<LocalAccount> callback) {
        Logger.log("verifyAuthCodeForRetrieveAccount , , phone : " + phoneNumber + ", code : " + smsCode);
        HashMap<String, String> params = new HashMap<>();
        params.put("event", "findAccount");
        params.put("mobile", phoneNumber);
        params.put("code", smsCode);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.checkSmsMatchMobile", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("verifyAuthCodeForRetrieveAccount --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    JSONObject object = new JSONObject(data);
                    LocalAccount localAccount = new LocalAccount();
                    // These keys match the device history reply, including the "userAcount"
                    // spelling; a missing key leaves an empty string rather than failing.
                    String account = object.optString("userAcount");
                    String time = object.optString("lastLoginTime");
                    localAccount.setAccount(account);
                    localAccount.setDate(time);
                    callback.onSuccess(localAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("LocalAccount解析失败, error = %s", e.toString()));
                }

            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("verifyAuthCodeForRetrieveAccount --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });

    }


    /**
     * Checks an SMS code for password reset with the event "resetPwd", on the same endpoint as
     * account retrieval, and returns the account and a token.
     */
    public static void verifyAuthCodeForRetrievePassword(String phoneNumber, String smsCode, RepositoryCallback<LocalAccount> callback) {
        Logger.log("verifyAuthCodeForRetrievePassword , , phone : " + phoneNumber + ", code : " + smsCode);
        HashMap<String, String> params = new HashMap<>();
        params.put("event", "resetPwd");
        params.put("mobile", phoneNumber);
        params.put("code", smsCode);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.checkSmsMatchMobile", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("verifyAuthCodeForRetrievePassword --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    JSONObject object = new JSONObject(data);
                    LocalAccount localAccount = new LocalAccount();
                    // This flow reads "account" and "token" instead of "userAcount" and
                    // "lastLoginTime", so the LocalAccount it returns has no date set.
                    String account = object.optString("account");
                    String token = object.optString("token");
                    localAccount.setAccount(account);
                    localAccount.setToken(token);
                    callback.onSuccess(localAccount);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("LocalAccount解析失败, error = %s", e.toString()));
                }

            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("verifyAuthCodeForRetrievePassword --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }

    /**
     * Older form of the two SMS check methods above: the caller passes the event, and the whole
     * reply is mapped into LocalAccount by SerializeUtil rather than field by field.
     */
    @Deprecated
    public static void verifyAuthCodeForRetrieveService(String event, String phoneNumber, String smsCode, RepositoryCallback<LocalAccount> callback) {
        Logger.log("verifyAuthCodeForRetrieveService , event : " + event + " , phone : " + phoneNumber + ", code : " + smsCode);
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("mobile", phoneNumber);
        params.put("code", smsCode);
        ApiManager.getInstance().getHttpManager().request("https://api.sdk.example", "sdk.user.checkSmsMatchMobile", params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode resultCode, String msg, String data) {
                Logger.log("verifyAuthCodeForRetrieveService --> Success , code : " + resultCode + " , msg : " + msg + " , data : " + data);
                if (callback == null) return;
                try {
                    LocalAccount account = SerializeUtil.fromJson(data, LocalAccount.class);
                    callback.onSuccess(account);
                } catch (Exception e) {
                    callback.onFailure(resultCode, String.format("LocalAccount解析失败, error = %s", e.toString()));
                }

            }

            @Override
            public void onFailed(HttpCode resultCode, String msg) {
                Logger.log("verifyAuthCodeForRetrieveService --> Failed , code : " + resultCode + " , msg : " + msg);
                if (callback == null) return;
                callback.onFailure(resultCode, msg);
            }
        });
    }
}
