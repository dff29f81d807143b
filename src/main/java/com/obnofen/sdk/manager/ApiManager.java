/*
 * Sends the SDK's HTTP API requests through a single HttpManager that init builds, so init must
 * run before any request method. Each request method fills the shared mDataMap with its own fields
 * and calls HttpManager.request with a method name. It then adapts the IHttpCallback result to
 * IApiCallback: onFailed gets only the message, and onSuccess gets the raw data string. Channel
 * fields come from ChannelManager and account fields from HgAccountManager. A special-error
 * callback registered in init logs each special error, and for REQUEST_CALLBACK_ERROR it calls
 * HgAccountManager.logout() on the main thread.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.obnofen.sdk.interfaces.callback.IApiCallback;
import com.obnofen.sdk.models.Constants;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.utils.DeviceUtils;
import com.zennerel.extension.common.utils.Md5Util;
import com.zennerel.extension.common.utils.UdIdUtils;
import com.zennerel.extension.net.interfaces.IHttpCallback;
import com.zennerel.extension.net.manager.HttpManager;
import com.zennerel.extension.net.models.HttpCode;

import java.util.HashMap;

/**
 * @Description: API接口Manager，用于请求API接口
 */
public class ApiManager {

    /**
     * Created lazily in getInstance; the second null check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static ApiManager instance;
    /**
     * Null until init succeeds. While it is null, each request method throws when it calls request
     * inside its try block, the exception is only logged, and the callback is never invoked.
     */
    public HttpManager mManager;
    public Activity mActivity;
    /**
     * Each request method assigns a new HashMap here before filling it, so a later request does
     * not modify the map that an earlier request received.
     */
    public HashMap<String, String> mDataMap;

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法，用于初始化一些数据
     */
    public void init(Activity activity, String appId, String appKey) {

        try {
            mActivity = activity;
            // The channel id is read before the HttpManager is constructed so that it is ready for
            // setChannelId below.
            String channelId = ChannelManager.getInstance().getChannelId(mActivity);
            UdIdUtils.createUdId(mActivity);
            mManager = new HttpManager(mActivity, appId, appKey, Constants.SDK_VERSION);
            // The setters chain on the HttpManager, so channel id, OAID and the special-error
            // callback are all attached to the same instance that later requests use.
            mManager.setChannelId(channelId)
                    .setOaId(ChannelManager.getInstance().getOaId(mActivity))
                    .setSpecialErrorCallback((code, msg, data) -> {
                        Logger.log("Special Callback --> Code : " + String.valueOf(code) + " , Msg : " + msg + " , Data : " + data);
                        // 回调异常时在主线程注销账号
                        if (code == HttpCode.REQUEST_CALLBACK_ERROR) {
                            // The logout is posted to a Handler on the main looper, so it runs on
                            // the main thread whichever thread delivers the error; any other code
                            // is only logged.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    HgAccountManager.getInstance().logout();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 获取个人信息
     */
    public void getMineInfo(String userName, IApiCallback callback){

        Logger.log("getMineInfo , username : " + userName);

        try {
            mDataMap = new HashMap<>();
            // Only the username is sent for the personal-info lookup.
            mDataMap.put("username",userName);
            mManager.request("https://api.sdk.example", "sdk.activity.my", mDataMap, new IHttpCallback() {

                @Override
                public void onFailed(HttpCode code, String msg) {
                    Logger.log("getMineInfo --> Failed , code : " + code + " , msg : " + msg);
                    if (callback != null){
                        callback.onFailed(msg);
                    }
                }

                @Override
                public void onSuccess(HttpCode code, String msg, String data) {
                    Logger.log("getMineInfo --> Success , code : " + code + " , msg : " + msg + " , data : " + data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    /**
     * 注册
     *
     * @param userName 玩家输入账号
     * @param password 玩家输入密码
     * @param callback 接口回调
     */
    public void register(String userName, String password, IApiCallback callback) {

        Logger.log("register , username : " + userName);

        try {
            mDataMap = new HashMap<>();
            mDataMap.put("username", userName);
            // Only the MD5 hash of the password goes into the map; the plain password is not put
            // in the request.
            mDataMap.put("passwd", Md5Util.getMd5String(password));
            // Three channel fields from ChannelInfo are sent (decrypted id, encrypted channel and
            // old channel), the same three that activeAppReport sends.
            mDataMap.put("decryptChannel",ChannelManager.getInstance().getChannelInfo().getDecryptionChannelId() );
            mDataMap.put("unDecryptChannel",ChannelManager.getInstance().getChannelInfo().getEncryptionChannel());
            // SDK_INT is sent as a decimal string; for example, level 33 becomes "33". Brand and
            // model come from DeviceUtils.
            mDataMap.put("androidVersion",String.valueOf(Build.VERSION.SDK_INT));
            mDataMap.put("manufacturer",DeviceUtils.getBrand());
            mDataMap.put("phoneModel",DeviceUtils.getModel());
            mDataMap.put("oldChannel", ChannelManager.getInstance().getChannelInfo().getU8OldChannel());

            mManager.request("https://api.sdk.example", "sdk.user.reg", mDataMap, new IHttpCallback() {

                @Override
                public void onFailed(HttpCode code, String msg) {
                    Logger.log("register --> onFailed , Code : " + code + " , Msg : " + msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }

                @Override
                public void onSuccess(HttpCode code, String msg, String data) {
                    Logger.log("register --> onSuccess , Code : " + code + " , Msg : " + msg + " , Data : " + data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns the shared HttpManager, which is null until init has assigned it.
     */
    public HttpManager getHttpManager() {
        return mManager;
    }

    /**
     * 激活上报
     * @param callback 接口回调
     */
    public void activeAppReport(IApiCallback callback){
        Logger.log("activeAppReport");

        try {
            mDataMap = new HashMap<>();
            // Sends the same channel and device fields as register but no account data.
            mDataMap.put("decryptChannel",ChannelManager.getInstance().getChannelInfo().getDecryptionChannelId() );
            mDataMap.put("unDecryptChannel",ChannelManager.getInstance().getChannelInfo().getEncryptionChannel());
            mDataMap.put("oldChannel", ChannelManager.getInstance().getChannelInfo().getU8OldChannel());
            mDataMap.put("androidVersion",String.valueOf(Build.VERSION.SDK_INT));
            mDataMap.put("manufacturer",DeviceUtils.getBrand());
            mDataMap.put("phoneModel",DeviceUtils.getModel());
            mManager.request("https://api.sdk.example", "sdk.game.initsdk", mDataMap, new IHttpCallback() {
                @Override
                public void onFailed(HttpCode code, String msg) {
                    Logger.log("activeAppReport --> onFailed , Code : " + code + " , Msg : " + msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }

                @Override
                public void onSuccess(HttpCode code, String msg, String data) {
                    Logger.log("activeAppReport --> onSuccess , Code : " + code + " , Msg : " + msg + " , Data : " + data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }


    /**
     * 获取开关状态
     */
    public void switchState( IApiCallback callback) {
        Logger.log("switchState");

        try {
            // The switch-state request sends an empty parameter map.
            mDataMap = new HashMap<>();

            mManager.request("https://api.sdk.example", "sdk.game.switchState", mDataMap, new IHttpCallback() {

                @Override
                public void onFailed(HttpCode code, String msg) {
                    Logger.log("switchState --> onFailed , Code : " + code + " , Msg : " + msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }

                @Override
                public void onSuccess(HttpCode code, String msg, String data) {
                    Logger.log("switchState --> onSuccess , Code : " + code + " , Msg : " + msg + " , Data : " + data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 上报游戏内数据
     *
     * @param data     游戏内数据
     * @param callback 接口回调
     */
    public void reportGameInfo(Hg6kwUserExtraData data, IApiCallback callback) {

        Logger.log("reportGameInfo , UserExtraData : " + data);

        try {
            mDataMap = new HashMap<>();
            // uid and userName come from HgAccountManager's current account rather than from data,
            // which ties the reported role to that account.
            mDataMap.put("uid", HgAccountManager.getInstance().getUserAccount().getUid());
            mDataMap.put("roleName", data.getRoleName());
            mDataMap.put("userName", HgAccountManager.getInstance().getUserAccount().getUserName());
            mDataMap.put("roleID", data.getRoleId());
            mDataMap.put("roleLevel", data.getRoleLevel());
            mDataMap.put("serverId", data.getServerId());
            mDataMap.put("serverName", data.getServerName());
            // The request key payLevel is filled from getRechargeLevel.
            mDataMap.put("payLevel", data.getRechargeLevel());
                // roleCreateTime is the only field that is turned from null into an empty string;
                // the other getters' values go into the map unchanged, null included.
                mDataMap.put("roleCreateTime", data.getRoleCreateTime() == null ? "" : data.getRoleCreateTime());
            // The request key is extends, filled from getExtension.
            mDataMap.put("extends", data.getExtension());

            mManager.request("https://api.sdk.example", "sdk.game.enterGame", mDataMap, new IHttpCallback() {

                @Override
                public void onFailed(HttpCode code, String msg) {
                    Logger.log("reportGameInfo --> Failed , code : " + code + " , msg : " + msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }

                @Override
                public void onSuccess(HttpCode code, String msg, String data) {
                    Logger.log("reportGameInfo --> Success , code : " + code + " , msg : " + msg + " , data : " + data);
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            });
        } catch (Exception e) {
            // Unlike the other methods, this one prints the stack trace instead of calling
            // Logger.error, and the callback is not invoked.
            e.printStackTrace();
        }
    }
}
