/*
 * Connects the web game's bridge messages to MergeSdk. onMessage routes each incoming action name
 * to an SDK call, and the SDK listener set in the constructor answers those same action names
 * through BridgeDispatcher.replyWithJson with an OK or FAIL code. Two fields carry state between
 * requests and callbacks: sdkReady lets a repeated init request be answered at once, and loginData
 * caches the last successful login so a later login request is answered without the SDK.
 * Exceptions in the init, pay and reward handlers become FAIL replies with code -99 and the
 * exception message.
 */
package app.merge;

import android.app.Activity;

import com.zennerel.sdk.MergeSdk;
import com.zennerel.sdk.interfaces.IMergeListener;
import com.zennerel.sdk.interfaces.advertise.ICpConcernedADListener;
import com.zennerel.sdk.models.MergeCode;
import com.zennerel.sdk.models.MergeExtraDataType;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.models.MergeUserResult;

import app.webclient.BridgeConstants;
import app.webclient.BridgeDispatcher;
import app.webclient.util.GameLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeSdkBridge implements BridgeDispatcher.BridgeListener {

    public final Activity activity;
    public final BridgeDispatcher bridge;

    /**
     * Set true by onInit and false again by a CODE_INIT_FAIL result; initSdk checks it to answer
     * OK without initialising a second time.
     */
    public boolean sdkReady;
    /**
     * Holds the last successful login reply with user_id, channel_id and token. It is null before
     * any login, and is cleared on logout, on a failed or cancelled login, and on a showLogout
     * request.
     */
    public JSONObject loginData;

    public MergeSdkBridge(Activity activity, BridgeDispatcher bridge) {
        this.activity = activity;
        this.bridge = bridge;
        sdkReady = false;
        loginData = null;

        // Registers this object with the dispatcher as a BridgeListener, so page actions reach
        // onMessage.
        bridge.addHandler(this);

        // Outcomes the SDK reports to this listener are turned into bridge replies on the action
        // they answer.
        MergeSdk.getInstance().setSdkListener(new IMergeListener() {
            @Override
            public void onInit() {
                sdkReady = true;
                invokeOk(BridgeConstants.initAction);
            }

            @Override
            public void onLoginResult(MergeUserResult result) {
                // The reply is sent even if a put throws, carrying whatever fields were added, but
                // loginData is replaced only once all three fields are in place.
                JSONObject data = new JSONObject();
                try {
                    data.put("user_id", result.getUserId());
                    data.put("channel_id", result.getChannelId());
                    data.put("token", result.getToken());
                    loginData = data;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                invokeOkWithData(BridgeConstants.loginAction, data);
            }

            @Override
            public void onLogout() {
                // Each logout the SDK reports sends the logout reply and then the logoutFromSdk
                // notice, both as OK.
                loginData = null;
                invokeOk(BridgeConstants.logoutAction);
                invokeOk(BridgeConstants.logoutFromSdkAction);
            }

            @Override
            public void onPayResult(String s) {
                // The page gets a plain OK, and the SDK's result string is not passed on.
                invokeOk(BridgeConstants.payAction);
            }

            @Override
            public void onExitResult() {
                // Ends the whole process with status 0 when the SDK reports an exit.
                System.exit(0);
            }

            @Override
            public void onResult(int code, String msg) {
                GameLog.log("onResult result = " + code + ", msg = " + msg);
                // Failure replies below carry the SDK's own code and message as {code, msg}; codes
                // not listed in the switch are only logged.
                JSONObject data = new JSONObject();
                try {
                    data.put("code", code);
                    data.put("msg", msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // SDK result codes mapped to the bridge actions they answer
                switch (code) {
                    case MergeCode.CODE_INIT_FAIL:
                        // Clearing the flag makes the next init request call the SDK again instead
                        // of answering OK at once.
                        sdkReady = false;
                        invokeFail(BridgeConstants.initAction, data);
                        break;

                    // A cancelled login is reported the same way as a failed one, and it also
                    // drops any cached login.
                    case MergeCode.CODE_LOGIN_CANCEL:
                    case MergeCode.CODE_LOGIN_FAIL:
                        loginData = null;
                        invokeFail(BridgeConstants.loginAction, data);
                        break;

                    case MergeCode.CODE_PAY_CANCEL:
                    case MergeCode.CODE_PAY_FAIL:
                        invokeFail(BridgeConstants.payAction, data);
                        break;

                    case MergeCode.CODE_LOGOUT_FAIL:
                        invokeFail(BridgeConstants.logoutAction, data);
                        break;

                    // A failed real-name check is reported as an SDK-side logout, not as a
                    // failure.
                    case MergeCode.CODE_REAL_NAME_FAIL:
                        invokeOk(BridgeConstants.logoutFromSdkAction);
                        break;
                }
            }

            @Override
            public void onSubmitRoleInfoResult(String s) {
            }
        });
    }

    @Override
    public void onMessage(BridgeDispatcher dispatcher, String action, JSONObject data) {
        if (action.equals(BridgeConstants.initAction)) {
            initSdk(data);
        } else if (action.equals(BridgeConstants.loginAction)) {
            showLogin();
        } else if (action.equals(BridgeConstants.logoutAction)) {
            showLogout();
        } else if (action.equals(BridgeConstants.payAction)) {
            showPay(data);
        } else if (action.equals(BridgeConstants.requestAdvAction)) {
            showRewardVideo(data);
        } else if (action.equals(BridgeConstants.uploadPlayerInfoAction)) {
            uploadRoleInfo(data);
        }
    }

    public void initSdk(JSONObject data) {
        // After a successful onInit, repeated init requests are answered at once. Otherwise the OK
        // or FAIL reply comes later from onInit or onResult.
        if (sdkReady) {
            invokeOk(BridgeConstants.initAction);
            return;
        }

        try {
            // getString throws if appId or appKey is missing, and the catch turns that into a FAIL
            // reply with code -99.
            String appId = data.getString("appId");
            String appKey = data.getString("appKey");
            MergeSdk.getInstance().initSdk(activity, appId, appKey);
        } catch (JSONException e) {
            e.printStackTrace();
            invokeError(BridgeConstants.initAction, -99, e.getMessage());
        }
    }

    public void showLogin() {
        // A cached login is answered at once with the same data. Only when there is none is the
        // SDK login shown, and its reply then comes from onLoginResult or onResult.
        if (loginData != null) {
            invokeOkWithData(BridgeConstants.loginAction, loginData);
        } else {
            MergeSdk.getInstance().showLogin();
        }
    }

    public void showLogout() {
        // The cache is cleared before the SDK call, so a login request made while the logout is
        // pending goes to the SDK again.
        loginData = null;
        MergeSdk.getInstance().showLogout();
    }

    public void showPay(JSONObject data) {
        try {
            // Every field defaults to an empty string, so a missing productCount or productPrice
            // reaches Integer.parseInt as "" and throws NumberFormatException, which is answered
            // as a FAIL reply with code -99.
            String orderId = data.optString("orderId", "");
            String roleId = data.optString("roleId", "");
            String roleName = data.optString("roleName", "");
            String roleLevel = data.optString("roleLevel", "");
            String serverId = data.optString("serverId", "");
            String serverName = data.optString("serverName", "");
            String productName = data.optString("productName", "");
            String productId = data.optString("productId", "");
            String payInfo = data.optString("payInfo", "");
            String productCount = data.optString("productCount", "");
            String productPrice = data.optString("productPrice", "");
            String reserved = data.optString("reserved", "");
            GameLog.log("orderId = " + orderId);

            MergePayParams payInfoModel = new MergePayParams();
            // The ratio of 10 and coin count of 1 are fixed here rather than taken from the
            // request.
            payInfoModel.setRatio(10);                                 // 元宝比例
            payInfoModel.setBuyNum(Integer.parseInt(productCount));    // 购买道具个数
            payInfoModel.setRoleId(roleId);                            // 玩家角色Id
            payInfoModel.setRoleName(roleName);                        // 玩家角色名
            payInfoModel.setRoleLevel(roleLevel);                      // 玩家角色等级
            payInfoModel.setCoinNum(1);                                // 游戏币数量
            payInfoModel.setServerId(serverId);                        // 玩家角色游戏服id
            payInfoModel.setServerName(serverName);                    // 玩家角色游戏服名字
            payInfoModel.setOrderId(orderId);                          // 支付订单号
            payInfoModel.setProductId(productId);                      // 产品id
            payInfoModel.setProductName(productName);                  // 产品名称
            payInfoModel.setProductDesc(payInfo);                      // 产品描述
            // productPrice is read as a whole number and divided by 100, so "600" becomes a price
            // of 6.0.
            payInfoModel.setPrice(Integer.parseInt(productPrice)/100.0f); // 价格
            payInfoModel.setPayNotifyUrl(reserved);                    // 回调地址

            // 调用 SDK 的支付接口
            MergeSdk.getInstance().showPay(payInfoModel, true);
        } catch (Exception e) {
            e.printStackTrace();
            invokeError(BridgeConstants.payAction, -99, e.getMessage());
        }
    }

    public void showRewardVideo(JSONObject data) {
        try {
            String advId = data.optString("advId", "");
            String extra = data.optString("extra", "");
            // The reward result is answered from the listener callbacks rather than from this
            // method; only an exception while starting the video is answered here.
            MergeSdk.getInstance().showRewardVideo(activity, advId, extra, new ICpConcernedADListener() {
                @Override
                public void onError(int errorCode, String msg) {
                    // Ad errors are forwarded as FAIL with the SDK's own code and message.
                    invokeError(BridgeConstants.requestAdvAction, errorCode, msg);
                }

                @Override
                public void onRewarded(String reqId, String rewardExtra) {
                    try {
                        // The OK reply carries the SDK's request id under advId and its reward
                        // extra under extra.
                        JSONObject data = new JSONObject();
                        data.put("advId", reqId);
                        data.put("extra", rewardExtra);
                        invokeOkWithData(BridgeConstants.requestAdvAction, data);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onClose() {
                    // Closing the video is reported as FAIL with code -98 and message "cancel".
                    invokeError(BridgeConstants.requestAdvAction, -98, "cancel");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            invokeError(BridgeConstants.requestAdvAction, -99, e.getMessage());
        }
    }

    public void uploadRoleInfo(JSONObject data) {
        try {
            // type must exactly match a MergeExtraDataType constant name. An empty or unknown
            // value makes valueOf throw IllegalArgumentException, which is only printed, and no
            // bridge reply is sent for this action on either path.
            String dataType = data.optString("type", "");
            GameLog.log("upload called: action = " + dataType);
            String roleId = data.optString("roleId", "");
            String roleName = data.optString("roleName", "");
            String roleLevel = data.optString("roleLevel", "");
            String rolePower = data.optString("rolePower", "");
            String serverId = data.optString("serverId", "");
            String serverName = data.optString("serverName", "");
            String roleCreateTime = data.optString("roleCreateTime", "");

            MergeUserExtraData userExtraData = new MergeUserExtraData();
            userExtraData.setDataType(MergeExtraDataType.valueOf(dataType));
            userExtraData.setRoleId(roleId);
            userExtraData.setRoleName(roleName);
            userExtraData.setRoleLevel(roleLevel);
            userExtraData.setServerId(serverId);
            userExtraData.setServerName(serverName);
            userExtraData.setRoleBatterPower(rolePower);
            userExtraData.setRoleCreateTime(roleCreateTime);
            MergeSdk.getInstance().submitExtraData(userExtraData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply helpers below all end in BridgeDispatcher.replyWithJson with OK or FAIL; this one
     * sends no data object.
     */
    private void invokeOk(String action) {
        invokeOkWithData(action, null);
    }

    private void invokeOkWithData(String action, JSONObject data) {
        bridge.replyWithJson(action, BridgeConstants.ResultCode.OK, data);
    }

    private void invokeFail(String action, JSONObject data) {
        bridge.replyWithJson(action, BridgeConstants.ResultCode.FAIL, data);
    }

    /**
     * Wraps a numeric code and message as {code, msg} and sends it as FAIL. Any put failure is
     * ignored, so the reply still goes out.
     */
    private void invokeError(String action, int code, String error) {
        JSONObject data = new JSONObject();
        try {
            data.put("code", code);
            data.put("msg", error);
        } catch (Exception e) {
        }
        invokeFail(action, data);
    }

}
