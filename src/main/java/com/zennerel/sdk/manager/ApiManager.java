/*
 * Sends every merge-server call through one HttpManager. init must run first: it reads the host
 * from the manifest and builds that HttpManager. Each call then merges the common fields, rebuilt
 * from MergeManager at that moment, with its own fields. The reply, or any exception thrown while
 * sending, goes to the IApiCallback as onSuccess or onFailed.
 */
package com.zennerel.sdk.manager;

import android.app.Activity;

import com.zennerel.extension.net.interfaces.IHttpCallback;
import com.zennerel.extension.net.manager.HttpManager;
import com.zennerel.extension.net.models.HttpCode;
import com.zennerel.sdk.interfaces.IApiCallback;
import com.zennerel.sdk.models.AdvertiseType;
import com.zennerel.sdk.models.Constants;
import com.zennerel.sdk.models.MergeAdvertiseEvent;
import com.zennerel.sdk.models.MergeCustomData;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.models.MergeUserResult;
import com.zennerel.sdk.models.OrderParams;
import com.zennerel.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The merge server's API. Each call sends the common fields (app, channels, device, game) with its
 * own through HttpManager to the host of the meta-data MergeDomainName; HttpManager answers on the
 * main thread.
 */
public class ApiManager {

    private static volatile ApiManager instance;

    /**
     * Stays null until init succeeds. Until then, request's try block catches the resulting
     * exception and reports it as a failure.
     */
    private HttpManager mManager;
    /**
     * Null until init runs. It is passed unchanged as the target of every request.
     */
    private String host;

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
     * Reads app id, app key, channel id and OAID from MergeManager only at this moment, so they
     * must already be set there. Any exception is only logged, which leaves mManager null.
     */
    public void init(Activity activity) {
        try {
            MergeManager merge = MergeManager.getInstance();
            host = MergeConfigs.getDomainName(activity);
            mManager = new HttpManager(activity, merge.getMergeAppId(), merge.getMergeAppKey(), Constants.SDK_VERSION);
            mManager.setChannelId(String.valueOf(merge.getLocalChannelId()))
                    .setOaId(merge.getOaId(activity));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Built fresh on each request, so a change of channel or current user appears in the next call
     * without a new init.
     */
    private HashMap<String, String> common() {
        MergeManager merge = MergeManager.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("appID", merge.getMergeAppId());
        map.put("channelID", String.valueOf(merge.getLocalChannelId()));
        map.put("subChannelID", merge.getLocalSubChannelId());
        map.put("sdkChannelID", String.valueOf(merge.getSdkChannelId()));
        map.put("sdkSubChannelID", merge.getSdkSubChannelId());
        map.put("gameVersion", merge.getGameVersion());
        map.put("gameName", merge.getGameName());
        map.put("sdkVersion", merge.getSdkVersion());
        map.put("userAgent", merge.getUserAgent());
        map.put("simulator", merge.isSimulator() ? "1" : "0");
        map.put("gameEmergency", merge.isGameEmergency() ? "1" : "0");
        MergeUserResult user = merge.getCurrentUser();
        // userID and token are sent only while a user is logged in. Before login the server
        // receives neither key.
        if (user != null) {
            map.put("userID", user.getUserId());
            map.put("token", user.getToken());
        }
        return map;
    }

    /**
     * Every method below goes through here. Call-specific params are laid over the common map, and
     * the HttpCode is logged but not passed on, so callers only see onSuccess(message, data) or
     * onFailed(message).
     */
    private void request(String method, Map<String, String> params, IApiCallback callback) {
        Logger.log("Api --> " + method + " , " + params);
        try {
            HashMap<String, String> map = common();
            // putAll runs after common(), so a call-specific key with the same name, such as
            // roleID, replaces the common value.
            map.putAll(params);
            mManager.request(host, method, map, new IHttpCallback() {
                @Override
                public void onSuccess(HttpCode code, String msg, String data) {
                    Logger.log("Api --> " + method + " Success , " + msg + " , " + data);
                    if (callback != null) {
                        callback.onSuccess(msg, data);
                    }
                }

                @Override
                public void onFailed(HttpCode code, String msg) {
                    Logger.log("Api --> " + method + " Failed , " + code + " , " + msg);
                    if (callback != null) {
                        callback.onFailed(msg);
                    }
                }
            });
        } catch (Exception e) {
            // Covers a failure while sending, such as mManager being null before init.
            // String.valueOf turns a null exception message into the text "null", so onFailed
            // never receives null from here.
            Logger.error(e);
            if (callback != null) {
                callback.onFailed(String.valueOf(e.getMessage()));
            }
        }
    }

    public void initChannelInfo(Activity activity, IApiCallback callback) {
        request("merge.game.init", new HashMap<>(), callback);
    }

    public void active(IApiCallback callback) {
        request("merge.game.active", new HashMap<>(), callback);
    }

    public void login(Activity activity, String loginData, IApiCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("loginData", loginData);
        request("merge.user.login", map, callback);
    }

    public void emergencyLogin(String username, String password, IApiCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        request("merge.user.emergencyLogin", map, callback);
    }

    /**
     * A null data gives an empty map, so the request carries only the common fields.
     */
    private static HashMap<String, String> role(MergeUserExtraData data) {
        HashMap<String, String> map = new HashMap<>();
        if (data == null) {
            return map;
        }
        // A missing data type is sent as an empty string. Otherwise its value is sent, for example
        // "3" for EnterGame.
        map.put("dataType", data.getDataType() == null ? "" : data.getDataType().getValue());
        map.put("userName", data.getUserName());
        map.put("serverID", data.getServerId());
        map.put("serverName", data.getServerName());
        map.put("roleID", data.getRoleId());
        map.put("roleName", data.getRoleName());
        map.put("roleLevel", data.getRoleLevel());
        map.put("roleVipLevel", data.getRoleVipLevel());
        map.put("roleCreateTime", data.getRoleCreateTime());
        map.put("roleBatterPower", data.getRoleBatterPower());
        map.put("extension", data.getExtension());
        // Removing through the values view removes whole entries, so unset role fields are left
        // out instead of being sent as nulls.
        map.values().removeIf(v -> v == null);
        return map;
    }

    public void submitExtraData(MergeUserExtraData data, IApiCallback callback) {
        request("merge.role.submit", role(data), callback);
    }

    public void heartbeat(MergeUserExtraData data, IApiCallback callback) {
        request("merge.user.heartbeat", role(data), callback);
    }

    public void submitCustomEventData(MergeCustomData data, IApiCallback callback) {
        // The event's fields are copied into a new map before eventID is added, so a field named
        // eventID is overwritten and the caller's map stays unchanged.
        HashMap<String, String> map = new HashMap<>(data.getFields());
        map.put("eventID", data.getEventId());
        request("merge.event.custom", map, callback);
    }

    public void getAdvertisingParams(String adId, AdvertiseType type, IApiCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("adID", adId);
        map.put("adType", type.name());
        request("merge.ad.params", map, callback);
    }

    public void submitAdvertising(Activity activity, String reqIds, MergeAdvertiseEvent event) {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestIDs", reqIds);
        map.put("event", event.name());
        // A null callback means the outcome is only logged.
        request("merge.ad.event", map, null);
    }

    /**
     * params must not be null. The dereference happens before request's try block, so the
     * exception reaches the caller of clientOrder or serverOrder.
     */
    private static HashMap<String, String> order(OrderParams params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(params.getUid()));
        map.put("nums", String.valueOf(params.getNums()));
        // Amounts are rounded to whole numbers with Math.round, which rounds halves up: 6.5 is
        // sent as "7" and 6.4 as "6".
        map.put("money", String.valueOf(Math.round(params.getMoney())));
        map.put("total", String.valueOf(Math.round(params.getTotal())));
        map.put("gameOrder", params.getGameOrder());
        map.put("productID", params.getProductId());
        map.put("productName", params.getProductName());
        map.put("productType", params.getProductType());
        map.put("roleID", params.getRoleId());
        map.put("roleName", params.getRoleName());
        map.put("roleLevel", params.getRoleLevel());
        map.put("serverID", params.getServerId());
        map.put("serverName", params.getServerName());
        map.put("notifyUrl", params.getNotifyUrl());
        map.put("extension", params.getExtension());
        map.put("payLevel", params.getPayLevel());
        map.put("ySdkLoginData", params.getySdkLoginData());
        map.put("mergeOrder", params.getMergeOrder());
        // As in role(), unset order fields are dropped from the request.
        map.values().removeIf(v -> v == null);
        return map;
    }

    public void clientOrder(Activity activity, OrderParams params, IApiCallback callback) {
        request("merge.order.client", order(params), callback);
    }

    public void serverOrder(Activity activity, OrderParams params, IApiCallback callback) {
        request("merge.order.server", order(params), callback);
    }

    public void checkOrderStatus(String mergeOrder, int payState, String ySdkLoginData, IApiCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderID", mergeOrder);
        map.put("payState", String.valueOf(payState));
        // A null login value is sent as an empty string so that the key is always present.
        map.put("ySdkLoginData", ySdkLoginData == null ? "" : ySdkLoginData);
        request("merge.order.status", map, callback);
    }
}
