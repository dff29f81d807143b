/*
 * Bridges the aggregated SDK's plugin calls to Hg6kwChannelSdk through one lazily created
 * singleton. initChannelSdk reads the app id and key, registers a listener that turns channel
 * callbacks into PluginSdk result calls, and then starts the channel. login, logout, pay, extra
 * data and exit only ask the channel to act, and their outcomes return through that listener. pay
 * stores its parameters so that the later pay callback can report the merge order id. Most
 * activity lifecycle events are passed straight to the matching channel hook.
 */
package com.zennerel.channel.hg6kw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import com.obnofen.sdk.Hg6kwChannelSdk;
import com.obnofen.sdk.interfaces.listener.IChannelListener;
import com.obnofen.sdk.models.account.ResultAccount;
import com.obnofen.sdk.models.extraData.ChannelExtraDataType;
import com.zennerel.sdk.models.MergeCode;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.plugin.PluginSdk;
import com.zennerel.sdk.utils.Logger;

import java.util.Objects;

import org.json.JSONObject;

public class Hg6kwSdk extends PluginSdk {
    /**
     * It is volatile so that the double-checked locking in getInstance publishes a fully built
     * object. The listener callbacks and the plugin classes all reach the SDK through this field.
     */
    public static volatile Hg6kwSdk instance;

    /**
     * Set only by pay and read in onPayResult, so a pay result reports the merge order id of the
     * latest payment started. A second pay made before the first result arrives overwrites it.
     */
    private MergePayParams payParams;

    /**
     * The outer null check avoids locking once the instance exists. The inner check, made under
     * the lock, stops two threads that both saw null from each building an instance.
     */
    public static Hg6kwSdk getInstance() {
        if (instance == null) {
            synchronized (Hg6kwSdk.class) {
                if (instance == null) {
                    instance = new Hg6kwSdk();
                }
            }
        }
        return instance;
    }

    @Override
    public void initChannelSdk(JSONObject parameters) {

        Logger.log("Init Channel Sdk");
        try {
            // optString gives "" for an absent key, so the uppercase fallback runs when "appid" is
            // missing or empty. getString throws when neither key is there, and the catch block
            // reports the init as failed.
            String appId = parameters.optString("appid");
            if (TextUtils.isEmpty(appId)) {
                appId = parameters.getString("APPID");
            }
            // The same rule applies to the key: "APPSECRET" is read when "cpLoginKey" is missing
            // or empty.
            String appKey = parameters.optString("cpLoginKey");
            if (TextUtils.isEmpty(appKey)) {
                appKey = parameters.getString("APPSECRET");
            }
            Logger.log("AppId : " + appId);

            // The listener is registered before initSdk so that callbacks raised during
            // initialisation are delivered. Every callback goes back through getInstance, which
            // returns this same singleton.
            Hg6kwChannelSdk.getInstance().setSdkListener(new IChannelListener() {
                @Override
                public void onInit() {
                    Hg6kwSdk.getInstance().onInit();
                }

                @Override
                public void onLoginResult(ResultAccount resultAccount) {
                    // Only the account's extension string is passed on as the login result.
                    Hg6kwSdk.getInstance().onLoginResult(resultAccount.getExtension());
                }

                @Override
                public void onLogout() {
                    Hg6kwSdk.getInstance().onLogoutResult();
                }

                @Override
                public void onExitResult() {
                    Hg6kwSdk.getInstance().onExitResult();
                }

                @Override
                public void onPayResult(String orderId) {
                    Logger.log("6kw , orderId : " + orderId);
                    // The channel's orderId is only logged. The result carries the merge order id
                    // saved by pay, so pay must have run before this callback.
                    Hg6kwSdk.getInstance().onPayResult(payParams.getMergeOrderId());
                }

                @Override
                public void onEnterGameResult() {

                }

                @Override
                public void onRealNameResult() {

                }

                @Override
                public void onResult(int code, String msg) {
                    // 将渠道回调码映射为聚合SDK的结果码
                    switch (code) {
                        case 1: {
                            Hg6kwSdk.getInstance().onResult(MergeCode.CODE_INIT_FAIL, msg);
                        } break;
                        case 257: {
                            Hg6kwSdk.getInstance().onResult(MergeCode.CODE_LOGIN_FAIL, msg);
                        } break;
                        case 513: {
                            Hg6kwSdk.getInstance().onResult(MergeCode.CODE_LOGOUT_FAIL, msg);
                        } break;
                        case 769: {
                            Hg6kwSdk.getInstance().onResult(MergeCode.CODE_PAY_FAIL, msg);
                        } break;
                        // Codes without a mapping are passed through unchanged.
                        default: {
                            Hg6kwSdk.getInstance().onResult(code, msg);
                        } break;
                    }
                }
            });

            //初始化sdk
            Hg6kwChannelSdk.getInstance().initSdk(mActivity, appId, appKey);
        } catch (Exception e) {
            // Any failure here, such as a missing key or an exception from the channel, is
            // reported as an init failure.
            e.printStackTrace();
            // String.valueOf turns a null exception message into the text "null".
            onResult(MergeCode.CODE_INIT_FAIL, String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void login() {
        // The outcome arrives later through onLoginResult or onResult. An exception here is only
        // printed, so the caller is told of no failure.
        try {
            Hg6kwChannelSdk.getInstance().showLogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout() {
        Logger.log("6kw --> logout");
        try {
            Hg6kwChannelSdk.getInstance().showLogout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(MergePayParams payParams) {
        Logger.log("6kw --> pay , MergePayParams : " + payParams);

        try {
            // money is the product of buyNum and price turned into a string; for example, 2 items
            // at 6 give 12. The server id and role level are also made into strings by
            // concatenation.
            String money = "" + payParams.getBuyNum() * payParams.getPrice();
            String serverName = payParams.getServerName();
            String serverId = "" + payParams.getServerId();
            String roleName = payParams.getRoleName();
            String roleId = payParams.getRoleId();
            String roleGrade = "" + payParams.getRoleLevel();
            String productName = payParams.getProductName();
            String productId = payParams.getProductId();
            // Saved before showPay, so a callback raised from inside showPay already sees it. If
            // an earlier line throws, the previous value stays.
            this.payParams = payParams;
            String orderId = payParams.getMergeOrderId();
            String extension = payParams.getExtension();
            Hg6kwChannelSdk.getInstance().showPay(money, serverName, serverId, roleName, roleId, roleGrade, productName, productId, orderId, extension);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void submitExtraData(MergeUserExtraData extraData) {
        Logger.log("6kw --> submitExtraData , MergeUserExtraData : " + extraData);
        try {
            String extraDataType = extraData.getDataType().getValue();
            String serverId = "" + extraData.getServerId();
            String serverName = extraData.getServerName();
            String roleId = extraData.getRoleId();
            String roleName = extraData.getRoleName();
            String roleGrade = extraData.getRoleLevel();
            String vipLevel = extraData.getRoleVipLevel();
            String extension = extraData.getExtension();
            String roleCTime = extraData.getRoleCreateTime();

            // The ifs are independent, so a later match would overwrite an earlier one. A data
            // type that matches none of the five values is submitted as None. A null data type
            // throws above, inside the try, and nothing is submitted.
            ChannelExtraDataType type = ChannelExtraDataType.None;
            if (Objects.equals(extraDataType, ChannelExtraDataType.SelectServer.getValue())) {
                type = ChannelExtraDataType.SelectServer;
            }
            if (Objects.equals(extraDataType, ChannelExtraDataType.CreateRole.getValue())) {
                type = ChannelExtraDataType.CreateRole;
            }
            if (Objects.equals(extraDataType, ChannelExtraDataType.EnterGame.getValue())) {
                type = ChannelExtraDataType.EnterGame;
            }
            if (Objects.equals(extraDataType, ChannelExtraDataType.LevelUp.getValue())) {
                type = ChannelExtraDataType.LevelUp;
            }
            if (Objects.equals(extraDataType, ChannelExtraDataType.ExitGame.getValue())) {
                type = ChannelExtraDataType.ExitGame;
            }

            Hg6kwChannelSdk.getInstance().submitExtraData(type, serverId, serverName, roleId, roleName, roleGrade, vipLevel, roleCTime, extension);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity) {
        try {
            Hg6kwChannelSdk.getInstance().showExitGame(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This forward and the lifecycle forwards below run outside any try/catch, so an exception
     * from the channel reaches the caller.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity is dropped; the channel receives only the request code, the result code and
        // the intent.
        Hg6kwChannelSdk.getInstance().onChannelActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        Hg6kwChannelSdk.getInstance().onChannelConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Activity activity) {
        Hg6kwChannelSdk.getInstance().onChannelActivityCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Hg6kwChannelSdk.getInstance().onChannelActivityDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Hg6kwChannelSdk.getInstance().onChannelNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        Hg6kwChannelSdk.getInstance().onChannelActivityPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Hg6kwChannelSdk.getInstance().onChannelRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        Hg6kwChannelSdk.getInstance().onChannelActivityRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Hg6kwChannelSdk.getInstance().onChannelActivityResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Hg6kwChannelSdk.getInstance().onChannelSaveInstanceState(outState);
    }

    @Override
    public void onStart(Activity activity) {
        Hg6kwChannelSdk.getInstance().onChannelActivityStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Hg6kwChannelSdk.getInstance().onChannelActivityStop(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Hg6kwChannelSdk.getInstance().onChannelWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {

    }

    @Override
    public void realName(String realNameInfo) {

    }

}
