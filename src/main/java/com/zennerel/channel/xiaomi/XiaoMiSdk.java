/*
 * Bridges the plugin framework to the MiCommplatform SDK through one lazily created instance,
 * which receives init, login, pay and exit requests from the XiaoMiUser and XiaoMiPay wrappers.
 * Each request calls into MiCommplatform with the inherited mActivity. The SDK's asynchronous
 * result code is turned into a framework callback such as onLoginResult, onPayResult, onResult or
 * onExitResult. Exceptions thrown while starting a request are printed and swallowed, so the
 * caller then gets no result at all. Logout, real-name, extra data and every lifecycle hook do
 * nothing here.
 */
package com.zennerel.channel.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.zennerel.sdk.models.MergeCode;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.plugin.PluginSdk;
import com.zennerel.sdk.utils.Logger;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;

public class XiaoMiSdk extends PluginSdk {

    /**
     * volatile makes a fully constructed instance visible to threads that skip the lock in
     * getInstance.
     */
    private static volatile XiaoMiSdk instance;

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static XiaoMiSdk getInstance() {
        if (instance == null) {
            synchronized (XiaoMiSdk.class) {
                if (instance == null) {
                    instance = new XiaoMiSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Tells the SDK that the user agreed to the privacy terms, then calls onInit; if onUserAgreed
     * throws, onInit is skipped and the failure is only printed.
     */
    @Override
    protected void initChannelSdk(JSONObject config) {
        Logger.log("Init Channel Sdk , " + config);
        try {
            // 通知小米sdk用户已同意隐私协议
            MiCommplatform.getInstance().onUserAgreed(mActivity);
            onInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every lifecycle hook from here to onRequestPermissionsResult is empty, so none of these
     * activity events reach MiCommplatform.
     */
    @Override
    protected void onCreate(Activity activity) {

    }

    @Override
    protected void onStart(Activity activity) {

    }

    @Override
    protected void onPause(Activity activity) {

    }

    @Override
    protected void onResume(Activity activity) {

    }

    @Override
    protected void onStop(Activity activity) {

    }

    @Override
    protected void onDestroy(Activity activity) {

    }

    @Override
    protected void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {

    }

    @Override
    protected void onRestart(Activity activity) {

    }

    @Override
    protected void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    protected void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    protected void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Starts the SDK login with mActivity; the outcome is delivered through the lambda, not
     * through a return value.
     */
    @Override
    protected void login() {
        Logger.log("XiaoMi --> login");
        try {
            MiCommplatform.getInstance().miLogin(mActivity, (code, miAccountInfo) -> {
                Logger.log("XiaoMi --> finishLoginProcess , Code : " + code + " , MiAccountInfo : " + miAccountInfo);
                switch (code) {
                    case 0://登陆成功
                        try {
                            // On success the uid, session id and nickname are copied into a JSON
                            // object under the keys uid, session and nickname and passed to
                            // onLoginResult; if building it throws, nothing is reported.
                            String uid = miAccountInfo.getUid();
                            String nickname = miAccountInfo.getNikename();
                            String session = miAccountInfo.getSessionId();
                            Logger.log("XiaoMi --> uid : " + uid + " , nickname : " + nickname + " , session : " + session);
                            JSONObject dataJson = new JSONObject();

                            dataJson.put("uid", uid);
                            dataJson.put("session", session);
                            dataJson.put("nickname", nickname);

                            Logger.log("XiaoMi --> DataJson : " + dataJson);
                            onLoginResult(dataJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Code -18006 is dropped without any result, unlike every other non-zero code,
                    // which ends in CODE_LOGIN_FAIL.
                    case -18006:
                        break;
                    case -12://取消登陆
                        onResult(MergeCode.CODE_LOGIN_FAIL, "取消登录");
                        break;
                    // Any other code is reported as a login failure with the raw code appended to
                    // the message.
                    default:
                        onResult(MergeCode.CODE_LOGIN_FAIL, "登录失败 , " + code);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty: no logout request is sent to the SDK.
     */
    @Override
    protected void logout() {

    }

    @Override
    protected void pay(MergePayParams params) {
        Logger.log("XiaoMi --> pay , MergePayParams : " + params);
        try {
            // The framework's merge order id becomes the SDK's cp order id, and the same id is
            // passed back to onPayResult on success.
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(params.getMergeOrderId());
            miBuyInfo.setCpUserInfo(params.getUsExtension());
            // The cast to int drops any fraction, so a price of 6.5 is sent as an amount of 6.
            int miMoney = (int) params.getPrice();
            miBuyInfo.setAmount(miMoney);
            MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, miBuyResult -> {
                Logger.log("XiaoMi --> finishPayProcess , code : " + miBuyResult);

                // Only -18004 maps to CODE_PAY_CANCEL; -18003 and any unlisted code map to
                // CODE_PAY_FAIL with the code in the message, and -18006 produces no callback.
                switch (miBuyResult) {
                    case 0:
                        //支付成功
                        onPayResult(params.getMergeOrderId(), 0);
                        break;
                    case -18003:
                        //购买失败
                        onResult(MergeCode.CODE_PAY_FAIL, "购买失败 , " + miBuyResult);
                        break;
                    case -18004:
                        //放弃购买
                        onResult(MergeCode.CODE_PAY_CANCEL, "取消购买 , " + miBuyResult);
                        break;
                    case -18006:
                        //防多次回调
                        break;
                    default:
                        onResult(MergeCode.CODE_PAY_FAIL, "购买出错 , " + miBuyResult);
                        break;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void realName(String data) {

    }

    /**
     * Ignores the activity argument and uses mActivity; only code 10001 leads to onExitResult, and
     * any other code is only logged, so that exit is left unreported.
     */
    @Override
    protected void exit(Activity activity) {
        Logger.log("XiaoMi --> exit");
        try {
            MiCommplatform.getInstance().miAppExit(mActivity, code -> {
                Logger.log("XiaoMi --> onExit , Code : " + code);
                if (code == 10001) {
                    // 退出
                    onExitResult();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void submitExtraData(MergeUserExtraData data) {

    }
}
