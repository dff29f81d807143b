/*
 * Coordinates the SDK's flows from one process-wide instance: start-up, login, role and event
 * reporting, payment, ads, sharing, dialogs, and lifecycle forwarding to the channel plugins.
 * Start-up runs in this order: init, a delayed private init, an optional permission request, then
 * initChannelInfo, which fetches channel settings through ApiManager, parses them, and initialises
 * the plugins; isInit only becomes true when onInit is called. Login goes through PluginUser, or
 * through a reflectively loaded emergency manager. Each raw result is verified by ApiManager
 * before onLoginResult stores currentUser and starts a one-minute heartbeat. Payment runs pay,
 * then clientOrder or serverOrder, then switchPay, then PluginPay or the emergency manager. These
 * flows share the init and login flags, the channel ids and the current user, and they report
 * results to the IMergeListener given to setListener.
 */
package com.zennerel.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.zennerel.ads.platform.models.AdPlatform;
import com.zennerel.ads.platform.models.MediationAdapterConfig;
import com.zennerel.ads.platform.models.MergeAdBean;
import com.zennerel.ads.platform.models.MergeAdConfig;
import com.zennerel.ads.platform.models.MergeAdsPlatformInitConfig;
import com.zennerel.extension.common.intefaecs.ICountDownListener;
import com.zennerel.extension.common.manager.CommonConfigs;
import com.zennerel.extension.common.manager.CrashManager;
import com.zennerel.extension.common.manager.MsaManager;
import com.zennerel.extension.common.manager.SimulatorManager;
import com.zennerel.extension.common.ui.LoadingDialog;
import com.zennerel.extension.common.utils.Base64;
import com.zennerel.extension.common.utils.CountTimeUtils;
import com.zennerel.extension.common.utils.MetaDataUtils;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;
import com.zennerel.extension.common.utils.base.BaseLogger;
import com.zennerel.extension.permission.interfaces.IPermissionRequestCallback;
import com.zennerel.extension.permission.manager.PermissionManager;
import com.zennerel.sdk.interfaces.IApiCallback;
import com.zennerel.sdk.interfaces.IApplicationProxyListener;
import com.zennerel.sdk.interfaces.IMergeListener;
import com.zennerel.sdk.interfaces.ISubmitCustomEventListener;
import com.zennerel.sdk.interfaces.advertise.ICpConcernedADListener;
import com.zennerel.sdk.interfaces.dialog.IMessageDialogCallback;
import com.zennerel.sdk.interfaces.emergency.ILoginCallback;
import com.zennerel.sdk.interfaces.share.IShareCallback;
import com.zennerel.sdk.models.AdvertiseType;
import com.zennerel.sdk.models.Constants;
import com.zennerel.sdk.models.DialogConfig;
import com.zennerel.sdk.models.MergeCode;
import com.zennerel.sdk.models.MergeCustomData;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeShareParams;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.models.MergeUserResult;
import com.zennerel.sdk.models.MetaData;
import com.zennerel.sdk.models.OrderParams;
import com.zennerel.sdk.models.SdkParams;
import com.zennerel.sdk.plugin.PluginAdvertise;
import com.zennerel.sdk.plugin.PluginFactory;
import com.zennerel.sdk.plugin.PluginPay;
import com.zennerel.sdk.plugin.PluginShare;
import com.zennerel.sdk.plugin.PluginUser;
import com.zennerel.sdk.ui.dialog.ExitDialog;
import com.zennerel.sdk.ui.dialog.LogoutDialog;
import com.zennerel.sdk.ui.dialog.MessageDialog;
import com.zennerel.sdk.ui.update.UpdateGameActivity;
import com.zennerel.sdk.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 逻辑管理类,主要负责SDK内部不同接口间参数及状态维护、相互调用
 */
public class MergeManager {

    /**
     * Written once under the class lock in getInstance; volatile makes the fully built object
     * visible to threads that read it outside the lock.
     */
    private volatile static MergeManager instance;

    /**
     * Bound to the main looper in the constructor, so work posted through runOnMainThread runs on
     * the UI thread whatever thread calls it.
     */
    private final Handler mainThreadHandler;

    /**
     * Read from PluginFactory in init; getGameVersion and getGameName fall back to defaults when
     * it is null or lacks the key.
     */
    private SdkParams mSdkParams;//渠道参数
    private Activity mActivity;
    private String mergeAppId;//MERGE平台的AppId
    private String mergeAppKey;//MERGE平台的AppKey
    /**
     * onResult skips the call when this is null; the other forwarding methods call it directly
     * inside try blocks, so a missing listener ends in a logged exception instead of a callback.
     */
    private IMergeListener mListener;//回调监听器
    /**
     * Assigned only in onLoginResult, and only for a verified result; cleared on logout, exit and
     * failed server verification. checkLoginState requires it to be non-null together with
     * isLogin.
     */
    private MergeUserResult currentUser;//当前登录用户
    /**
     * Latest role data from submitExtraData, stamped with the user's ids; each heartbeat sends it,
     * and it stays null until the first submit after start.
     */
    private MergeUserExtraData mUserExtraData = null;//当前玩家数据
    /**
     * Kept by pay so the emergency manager's onActivityResult receives the order being paid.
     */
    private MergePayParams currentPayParams;//当前支付参数
    /**
     * Created by doHeartbeat after each verified login and shut down on logout, exit or the next
     * login.
     */
    private ScheduledExecutorService mHeartBeatService;//心跳服务
    private LoadingDialog mLoadingDialog;//加载框控件
    /**
     * Both come from "1" flags in the channel response; isUpDateGame opens the update screen after
     * onInit or after an init failure, and it can also be set through setUpDateGame.
     */
    private boolean isForceUpdate, isUpDateGame;//是否强制更新，是否更新
    private String updateDownloadUrl;//更新的下载链接
    /**
     * Raw channel response set in initChannelInfo; an emergency login replaces it with a rebuilt
     * envelope in onLoginResult.
     */
    private String channelInfo;//渠道初始化返回的数据
    /**
     * Filled from a WebView in onActivityCreate; stays empty until that runs.
     */
    private String userAgent = "";//WebView的UA值
    private boolean rewardedComplete = false;
    /**
     * Built by class name during attachBaseContext and kept for the later application callbacks;
     * null when no proxy class is configured.
     */
    private IApplicationProxyListener channelProxyListener;
    /**
     * Set by parseLoginResult from the decoded login extension, only when the game is configured
     * as a shell game.
     */
    private String gameUrl;
    /**
     * Raw channel login data, stored only when localChannelId is 15; it is attached to client and
     * server orders and to order status checks.
     */
    private String ySdkLoginResultData = "";

    /**
     * localChannelId starts at 2 and can be replaced by the MERGE_CHANNEL sdk param; the sdk and
     * pay ids come from the server, and signInChannelId from an emergency login. Comparing
     * localChannelId with sdkChannelId sets isSwitchLogin, and comparing it with sdkPayChannelId
     * sets isSwitchPay.
     */
    private int localChannelId = 2, sdkChannelId = 0, sdkPayChannelId = 0, signInChannelId = 0;
    /**
     * The SUB_CHANNEL_ID meta-data value seeds all three of the local, sdk and pay sub-channel
     * ids; the server responses later replace the sdk and pay ones.
     */
    private String localSubChannelId = "0", sdkSubChannelId = "0", sdkPaySubChannelId = "0", signInSubChannelId = "0";
    /**
     * isGameEmergency is read from config in initChannelInfo and routes login, payment, activity
     * results and destroy to the reflectively loaded emergency manager.
     */
    private boolean isSwitchLogin = false, isSwitchPay = false, isGameEmergency = false;
    /**
     * Created lazily by getEmergencyManager; stays null when its class cannot be loaded.
     */
    private Object mEmergencyManager = null;
    /**
     * Only one message dialog is referenced at a time; showMessageDialog dismisses the previous
     * one before replacing it.
     */
    private MessageDialog mMessageDialog;

    /**
     * Set true only by onInit; cleared on init failure, re-init and exit. Every public operation
     * except ads, exit and lifecycle forwarding is gated on it through checkInitState.
     */
    private boolean isInit = false;
    private boolean isLogin = false;
    /**
     * Read from config in the private init; when true, a failed checkInitState opens the re-init
     * dialog.
     */
    private boolean isShowReInitDialog = false;
    /**
     * Result of simulator detection, taken each time initChannelInfo passes its guard.
     */
    private boolean isSimulator = false;

    /**
     * advertInitData holds the base64-decoded adInitParams JSON from the channel response, and
     * initPlugin reads it to set up the ad plugin.
     */
    private String advertInitData, advertChannel, advertSourceId, advertRequestId;


    private MergeManager() {
        // Private, so getInstance is the only way to get an instance; the handler is ready before
        // any method can post work.
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static MergeManager getInstance() {
        // Double-checked locking: the outer check avoids the lock once the instance exists, and
        // the inner one stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (MergeManager.class) {
                if (instance == null) {
                    instance = new MergeManager();
                }
            }
        }
        return instance;
    }

    /**
     * SDK初始化
     *
     * @param activity .
     * @param isDebug  是否为debug
     * @param appId    MERGE平台AppId
     * @param appKey   MERGE平台AppKey
     */
    public void init(final Activity activity, final Boolean isDebug, String appId, String appKey) {
        // The app key is masked in the log line; the id and the debug flag are printed as they
        // are.
        Logger.log("Init --> activity : " + activity + " , Debug : " + isDebug + " , AppId : " + appId + " , AppKey : ***");
        try {
            // Logging is switched on or off from the common config before any other step logs.
            BaseLogger.setPrinterLog(CommonConfigs.isPrintLogger(activity));
            mSdkParams = PluginFactory.getInstance().getSdkParams(activity);
            Logger.log("SdkParams : " + mSdkParams);
            mergeAppId = appId;
            mergeAppKey = appKey;
            // The sdk param overrides the default channel id only when the key is present;
            // otherwise localChannelId stays 2.
            if ((mSdkParams != null) && mSdkParams.contains(Constants.Properties.MERGE_CHANNEL)) {
                localChannelId = mSdkParams.getInt(Constants.Properties.MERGE_CHANNEL);
            }
            Logger.log("LocalChannelId : " + localChannelId);
            // Crash reporting starts here, before the delayed init, so failures during the channel
            // fetch are covered.
            CrashManager.getInstance().init(activity, appId);
            // A no-argument Handler uses the calling thread's looper, so the public init must be
            // called from a looper thread such as the UI thread. The private init runs 200 ms
            // later, when the app id, key and channel id above are already in place.
            new Handler().postDelayed(() -> {
                init(activity, isDebug);
            }, 200);

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 设置回调接口，SDK各接口调用后的结果均会通过该接口回调
     *
     * @param mIMergeListener .
     */
    public void setListener(IMergeListener mIMergeListener) {
        Logger.log("SetListener --> " + mIMergeListener);
        // The listener is replaced, not added to; only the last one set receives callbacks.
        mListener = mIMergeListener;
    }

    /**
     * MERGE账号登录
     */
    public void login() {
        // Checks run in a fixed order: init state first (which may open the re-init dialog), then
        // login state. An already logged-in user gets CODE_HAS_LOGIN instead of a second login.
        Logger.log("login --> isInit : " + isInit);
        try {
            if (checkInitState()) {
                if (checkLoginState()) {
                    onResult(MergeCode.CODE_HAS_LOGIN, "用户已登录!");
                } else {
                    Logger.log("login --> isGameEmergency : " + isGameEmergency);
                    // In emergency mode, cached credentials sign in automatically; if either is
                    // missing, the emergency manager shows its own login UI and returns
                    // credentials through ILoginCallback.
                    if (isGameEmergency) {
                        String username = SharedPreferencesUtils.loadCacheData(mActivity, Constants.GameEmergencyShareFileName,
                                "username", "");
                        String password = SharedPreferencesUtils.loadCacheData(mActivity, Constants.GameEmergencyShareFileName,
                                "password", "");
                        Logger.log("login --> username : " + username);
                        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                            // Resolves login(Activity, ILoginCallback) on the emergency manager;
                            // when it resolves to null, nothing happens and no result is reported.
                            Method method = invokeEmergencyMethod("login");
                            if (method != null) {
                                // The lambda runs the same server sign-in as the cached path, with
                                // a different loading message.
                                method.invoke(mEmergencyManager, mActivity, (ILoginCallback) (username1, password1) -> usSignInLogin(username1, password1, "登录中..."));
                            }
                        } else {
                            usSignInLogin(username, password, "自动登录中....");
                        }

                    } else {
                        Logger.log("login --> LocalChannelId : " + localChannelId + " , SdkChannelId : " + sdkChannelId);
                        // Normal channel login goes to the user plugin; normalChannelLoginResult
                        // and onRealNameResult are the entry points that verify such channel
                        // results with the server.
                        PluginUser.getInstance().login();
                    }
                }
            } else {
                onResult(MergeCode.CODE_LOGIN_FAIL, "Sdk未初始化成功");
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Shows a loading dialog, then sends the credentials to ApiManager.emergencyLogin. On success
     * onLoginResult dismisses the dialog; on failure it is dismissed here before CODE_LOGIN_FAIL
     * is reported.
     */
    private void usSignInLogin(String username, String password, String message) {
        Logger.log("Username : " + username + " , message : " + message);
        try {
            // Uses the activity stored by init, not one supplied by the caller.
            showLoadingDialog(MergeManager.getInstance().getActivity(), message);
            ApiManager.getInstance().emergencyLogin(username, password, new IApiCallback() {
                @Override
                public void onSuccess(String message, String data) {
                    // Credentials are cached only after the server accepts them, so the next
                    // login() signs in without the emergency UI. A failed attempt leaves any
                    // earlier cache untouched.
                    SharedPreferencesUtils.saveCacheData(mActivity, Constants.GameEmergencyShareFileName,
                            "username", username);
                    SharedPreferencesUtils.saveCacheData(mActivity, Constants.GameEmergencyShareFileName,
                            "password", password);
                    onLoginResult(data);
                }

                @Override
                public void onFailed(String message) {
                    dismissLoadingDialog();
                    onResult(MergeCode.CODE_LOGIN_FAIL, "登录失败 , " + message);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 登出当前账号
     */
    public void logout() {
        // Uses the plugin's own logout when it supports one; otherwise shows LogoutDialog. State
        // is only cleared when onLogoutResult is called.
        Logger.log("logout --> isSupport : " + PluginUser.getInstance().supportLogoutMethod());
        try {
            if (checkInitState()) {
                if (checkLoginState()) {
                    if (PluginUser.getInstance().supportLogoutMethod()) {
                        PluginUser.getInstance().logout();
                    } else {
                        showLogoutDialog(mActivity);
                    }
                } else {
                    onResult(MergeCode.CODE_LOGOUT_FAIL, "用户尚未登录");
                }
            } else {
                onResult(MergeCode.CODE_LOGOUT_FAIL, "Sdk未初始化成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交玩家数据到MERGE的服务端
     *
     * @param data .
     */
    public void submitExtraData(final MergeUserExtraData data) {
        // Stamps the current user's id and sdk user name onto the data, keeps it for the
        // heartbeat, then sends it to the user plugin and to the server. The server reply supplies
        // roleCreateTime, which is written back into the same object.
        Logger.log("submitExtraData --> MergeUserExtraData : " + data);
        try {
            if (checkInitState()) {
                if (checkLoginState()) {
                    // Runs only after checkLoginState, so currentUser is non-null here.
                    data.setUserId(currentUser.getUserId());
                    data.setUserName(currentUser.getSdkUserName());
                    mUserExtraData = data;
                    Logger.log("UserExtraData : " + mUserExtraData);
                    // The plugin submission runs on its own thread, with no ordering against the
                    // server request below.
                    new Thread(() -> {
                        PluginUser.getInstance().submitExtraData(data);
                    }).start();
                    ApiManager.getInstance().submitExtraData(data, new IApiCallback() {
                        @Override
                        public void onSuccess(String message, String data1) {
                            try {
                                // getString throws when roleCreateTime is missing; the catch then
                                // skips onSubmitRoleInfoResult, so the game gets no result for
                                // that submit.
                                JSONObject jsonObject = new JSONObject(data1);
                                String roleCreateTime = jsonObject.getString("roleCreateTime");
                                data.setRoleCreateTime(roleCreateTime);
                                Logger.log("游戏角色信息提交成功");
                                String submitRoleInfoResult = "";
                                // Maps the data type to the label the game receives; a type not
                                // listed leaves the label empty.
                                switch (data.getDataType()) {
                                    case SelectServer:
                                        submitRoleInfoResult = "选择服务器";
                                        break;
                                    case CreateRole:
                                        submitRoleInfoResult = "创建角色";
                                        break;
                                    case EnterGame:
                                        submitRoleInfoResult = "进入游戏";
                                        break;
                                    case LevelUp:
                                        submitRoleInfoResult = "角色升级";
                                        break;
                                    case ExitGame:
                                        submitRoleInfoResult = "离开游戏";
                                        break;
                                }
                                onSubmitRoleInfoResult(submitRoleInfoResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailed(String message) {
                            // The failure result carries only the type label, not the server
                            // message; for example, a failed LevelUp submit reports
                            // CODE_SUBMIT_FAIL with the level-up label.
                            String submitRoleInfoResult = "";
                            switch (data.getDataType()) {
                                case SelectServer:
                                    submitRoleInfoResult = "选择服务器";
                                    break;
                                case CreateRole:
                                    submitRoleInfoResult = "创建角色";
                                    break;
                                case EnterGame:
                                    submitRoleInfoResult = "进入游戏";
                                    break;
                                case LevelUp:
                                    submitRoleInfoResult = "角色升级";
                                    break;
                                case ExitGame:
                                    submitRoleInfoResult = "离开游戏";
                                    break;
                            }
                            Logger.log("游戏角色信息提交失败 , " + submitRoleInfoResult);
                            onResult(MergeCode.CODE_SUBMIT_FAIL, submitRoleInfoResult);
                        }
                    });

                } else {
                    // When the user is not logged in this reports CODE_OTHER_ERROR, while the
                    // not-initialised case below reports CODE_SUBMIT_FAIL.
                    onResult(MergeCode.CODE_OTHER_ERROR, "用户尚未登录");
                }
            } else {
                onResult(MergeCode.CODE_SUBMIT_FAIL, "Sdk未初始化成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交自定义事件数据,事件数据会上传到MERGE的服务端
     *
     * @param data     游戏提交的事件数据
     * @param callback 提交事件后的回调接口
     */
    public void submitCustomEvent(MergeCustomData data, final ISubmitCustomEventListener callback) {
        // Event id validation and the server outcome go to the supplied callback, but init and
        // login failures go to the global listener through onResult instead.
        Logger.log("submitCustomEvent --> MergeCustomData : " + data);
        try {
            if (checkInitState()) {
                if (checkLoginState()) {
                    // An empty event id is rejected before any network call is made.
                    if (TextUtils.isEmpty(data.getEventId())) {
                        callback.onFailed("Event Id 不能为空");
                    } else {
                        ApiManager.getInstance().submitCustomEventData(data, new IApiCallback() {
                            @Override
                            public void onSuccess(String message, String data) {
                                callback.onSuccess();
                            }

                            @Override
                            public void onFailed(String message) {
                                callback.onFailed(message);
                            }
                        });
                    }
                } else {
                    // The callback is not told in this case; only the global listener receives the
                    // error.
                    onResult(MergeCode.CODE_OTHER_ERROR, "用户尚未登录");
                }
            } else {
                onResult(MergeCode.CODE_SUBMIT_FAIL, "Sdk未初始化成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在主线程中执行操作.
     *
     * @param runnable .
     */
    public void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs on a later loop pass and
        // not inside the caller.
        Logger.log("runOnMainThread --> MainThreadHandler : " + mainThreadHandler + " , " + runnable);
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            mActivity.runOnUiThread(runnable);
        }
    }

    /**
     * 根据不同的模式调取相对应的支付
     *
     * @param params      支付参数
     * @param isOrdClient 是否客户端下单
     */
    public void pay(MergePayParams params, boolean isOrdClient) {
        // Checks init, then login, then a non-zero ratio, before the params are kept and an order
        // path is chosen.
        Logger.log("pay --> orderClient : " + isOrdClient + " , MergePayParams : " + params);
        try {
            if (checkInitState()) {
                if (checkLoginState()) {
                    // A zero ratio is rejected before any order is created.
                    if (params.getRatio() == 0) {
                        onResult(MergeCode.CODE_PAY_FAIL, "radio不能是0");
                    } else {
                        // Stored before ordering so the emergency manager's onActivityResult can
                        // see the order in progress.
                        currentPayParams = params;
                        Logger.log("Order Client : " + isOrdClient);
                        // Client ordering builds the order from the game's params; server ordering
                        // takes orderId as an order the game server already created and fetches
                        // its details.
                        if (isOrdClient) {
                            clientOrder(params);
                        } else {
                            serverOrder(params);
                        }
                    }
                } else {
                    onResult(MergeCode.CODE_PAY_FAIL, "用户尚未登录");
                }
            } else {
                onResult(MergeCode.CODE_PAY_FAIL, "Sdk未初始化成功");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * SDK退出接口
     *
     * @param activity .
     */
    public void exit(Activity activity) {
        // Unlike most operations this needs neither init nor login, so it works even after a
        // failed start-up.
        Logger.log("exit --> isSupport : " + PluginUser.getInstance().supportExitMethod());
        try {
            // Uses the plugin's own exit flow when supported; otherwise shows ExitDialog.
            if (PluginUser.getInstance().supportExitMethod()) {
                PluginUser.getInstance().exit(activity);
            } else {
                showExitDialog(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 展示广告
     *
     * @param adId .
     * @param advertiseType  .
     * @param callback       .
     */
    public void showAdvertisingVideo(Activity activity, String adId, String extra, AdvertiseType advertiseType, ICpConcernedADListener callback) {
        // Requires a login and the ad switch in config, but not the init flag. mAdvertCountTime
        // serves as a 10-second guard against repeated taps: while it is non-null, further calls
        // are rejected.
        Logger.log("showAdvertisingVideo --> Activity : " + activity + " , AdId : " + adId
                + " , Extension : " + extra + " , Callback : " + callback);
        try {
            if (checkLoginState()) {
                // The config switch is checked before the ad id, so an unconfigured game always
                // gets the config error.
                boolean isShowAdvertise = MergeConfigs.isShowAdvertise(activity);
                if (!isShowAdvertise) {
                    callback.onError(MergeCode.CODE_REWARD_VIDEO_FAIL, "Advertising Is Not Config in MetaData or Config Not Open");
                    return;
                }
                if (TextUtils.isEmpty(adId)) {
                    callback.onError(MergeCode.CODE_REWARD_VIDEO_FAIL, "广告版位AdId为空");
                } else {
                    Logger.log("showAdvertisingVideo --> AdvertCountTime : " + mAdvertCountTime);
                    // A null timer means no request is in flight and 10 s have passed since the
                    // last one started; otherwise the call ends with the repeated-tap error.
                    if (mAdvertCountTime == null) {
                        // 10 * 1000 = 10,000 ms; onFinish resets the field, which allows the next
                        // request even when no ad callback arrived.
                        mAdvertCountTime = new CountTimeUtils(10 * 1000, new ICountDownListener() {
                            @Override
                            public void onFinish() {
                                mAdvertCountTime = null;
                                Logger.log("showAdvertisingVideo --> AdvertCountTime onFinish" + mAdvertCountTime);
                            }

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }
                        });
                        mAdvertCountTime.start();
                        // Fetches the placement's ad sources; the callbacks below cancel the guard
                        // as soon as an outcome is known.
                        ApiManager.getInstance().getAdvertisingParams(adId, advertiseType, new IApiCallback() {
                            @Override
                            public void onSuccess(String message, String data1) {
                                try {
                                    List<MergeAdBean> mMergeAdBeanList = new ArrayList<>();
                                    // The response is a JSON object whose values each describe one
                                    // ad source; each one becomes a MergeAdBean, tagged with the
                                    // caller's adId as its merge unit id.
                                    JSONObject mJsonObject = new JSONObject(data1);
                                    Iterator<String> mKeys = mJsonObject.keys();
                                    while (mKeys.hasNext()) {
                                        String key = mKeys.next();
                                        JSONObject childJson = mJsonObject.getJSONObject(key);
                                        com.zennerel.extension.common.utils.Logger.log("Child : " + childJson);
                                        MergeAdBean mMergeAdBean = new MergeAdBean();
                                        String adPlatformID = childJson.optString("adPlatformId", "");
                                        AdPlatform adPlatform = AdPlatform.fromId(adPlatformID);
                                        // Only the HARDCORE_UC platform carries a media app id,
                                        // which is copied into the bean.
                                        if (adPlatform.equals(AdPlatform.HARDCORE_UC)) {
                                            String mediaAppid = childJson.optString("mediaAppid", "");
                                            mMergeAdBean.setAppId(mediaAppid);
                                        }
                                        mMergeAdBean.setAdPlatform(adPlatform);
                                        String request_id = childJson.optString("request_id", "");
                                        String source_id = childJson.optString("source_id", "");
                                        mMergeAdBean.setReqId(request_id);
                                        mMergeAdBean.setAdUnitId(source_id);
                                        mMergeAdBean.setMergeAdUnitId(adId);
                                        mMergeAdBeanList.add(mMergeAdBean);
                                    }
                                    MergeAdConfig mergeAdConfig = new MergeAdConfig();
                                    // One source is tried at a time from the built list.
                                    mergeAdConfig.setParallelCount(1);
                                    mergeAdConfig.setMergeAdBeanList(mMergeAdBeanList);
                                    // The wrapping listener passes every outcome to the caller
                                    // first, then cancels the guard so the next tap is accepted at
                                    // once.
                                    PluginAdvertise.getInstance().showRewardedVideoAd(activity, mergeAdConfig, extra,
                                            new ICpConcernedADListener() {
                                                @Override
                                                public void onRewarded(String reqId, String rewardExtra) {
                                                    callback.onRewarded(reqId, rewardExtra);
                                                    if (mAdvertCountTime != null && mAdvertCountTime.isStart()) {
                                                        mAdvertCountTime.cancel();
                                                        mAdvertCountTime = null;
                                                    }
                                                }

                                                @Override
                                                public void onClose() {
                                                    callback.onClose();
                                                    if (mAdvertCountTime != null && mAdvertCountTime.isStart()) {
                                                        mAdvertCountTime.cancel();
                                                        mAdvertCountTime = null;
                                                    }
                                                }

                                                @Override
                                                public void onError(int code, String msg) {
                                                    callback.onError(code, msg);
                                                    if (mAdvertCountTime != null && mAdvertCountTime.isStart()) {
                                                        mAdvertCountTime.cancel();
                                                        mAdvertCountTime = null;
                                                    }
                                                }
                                            });
                                } catch (Exception e) {
                                    // When parsing fails the caller gets no callback; only the
                                    // guard is released.
                                    Logger.error(e);
                                    if (mAdvertCountTime != null && mAdvertCountTime.isStart()) {
                                        mAdvertCountTime.cancel();
                                        mAdvertCountTime = null;
                                    }
                                }

                            }

                            @Override
                            public void onFailed(String message) {
                                // A failed placement request is reported as CODE_REWARD_VIDEO_FAIL
                                // with the server message.
                                callback.onError(MergeCode.CODE_REWARD_VIDEO_FAIL, message);
                                if (mAdvertCountTime != null && mAdvertCountTime.isStart()) {
                                    mAdvertCountTime.cancel();
                                    mAdvertCountTime = null;
                                }
                            }
                        });
                    } else {
                        callback.onError(MergeCode.CODE_REWARD_VIDEO_FAIL, "重复点击");
                    }
                }
            } else {
                callback.onError(MergeCode.CODE_REWARD_VIDEO_FAIL, "用户尚未登录");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Share results come from the share plugin; only the init and login failures are reported
     * here, through onResult with CODE_SHARE_FAIL.
     */
    public void share(Activity activity, MergeShareParams shareParams, IShareCallback callback) {
        Logger.log("share --> MergeShareParams : " + shareParams);
        try {
            if (checkInitState()) {
                if (checkLoginState()) {
                    PluginShare.getInstance().share(shareParams);
                } else {
                    onResult(MergeCode.CODE_SHARE_FAIL, "用户尚未登录");
                }
            } else {
                onResult(MergeCode.CODE_SHARE_FAIL, "Sdk未初始化成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备OAID
     */
    public String getOaId(Activity activity) {
        // Returns an empty string when MsaManager throws; otherwise it returns whatever MsaManager
        // gives.
        Logger.log("getOaId --> " + activity);
        try {
            Logger.log("OaId Desc : " + MsaManager.getInstance().getOaIdDesc(activity));
            return MsaManager.getInstance().getOaId(activity);
        } catch (Exception e) {
            Logger.error(e);
        }
        return "";
    }

    public String getGameUrl() {
        // Null until a shell-game login supplies a decoded URL.
        return gameUrl;
    }

    public boolean isSimulator() {
        return isSimulator;
    }

    /**
     * 初始化成功
     */
    public void onInit() {
        // Runs once per init cycle: the first call sets isInit, notifies the listener, and then
        // opens the update screen if the server asked for one. Later calls only log.
        Logger.log("OnInit");
        try {
            if (isInit) {
                Logger.log("is alReady Init");
            } else {
                isInit = true;
                mListener.onInit();
                Logger.log("isUpDateGame : " + isUpDateGame + " , isForceUpdate : " + isForceUpdate);
                if (isUpDateGame) {
                    showUpdate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isInit so that initChannelInfo's guard lets the channel fetch run again.
     */
    public void onReInit() {
        Logger.log("onReInit");
        try {
            isInit = false;
            initChannelInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Verifies a raw channel login result with the server; success goes to onLoginResult, and
     * failure clears the login state and reports CODE_LOGIN_FAIL.
     */
    public void normalChannelLoginResult(String loginResultData) {
        Logger.log("Normal Channel Login Result : " + loginResultData);
        try {
            // For channel 15 the raw result is kept for later order calls.
            if (localChannelId == 15) {
                ySdkLoginResultData = loginResultData;
            }
            ApiManager.getInstance().login(mActivity, loginResultData, new IApiCallback() {
                @Override
                public void onSuccess(String message, String data) {
                    onLoginResult(data);
                }

                @Override
                public void onFailed(String message) {
                    isLogin = false;
                    currentUser = null;
                    onResult(MergeCode.CODE_LOGIN_FAIL, "登录校验失败 , " + message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录结果处理
     *
     * @param data 当前账户信息
     */
    public void onLoginResult(String data) {
        // Dismisses any loading dialog first, because the emergency sign-in opens one. It then
        // parses the result, tags it with the local channel id, and either stores the user or
        // reports a verification failure and logs out.
        Logger.log("onLoginResult : " + data);
        try {
            dismissLoadingDialog();
            MergeUserResult result = parseLoginResult(data);
            Logger.log("Login User Result : " + result);
            result.setChannelId(String.valueOf(localChannelId));
            if (result.isVerifySuccess()) {
                isLogin = true;
                currentUser = result;
                Logger.log("Login Result : " + currentUser);
                if (isGameEmergency) {
                    String extension = result.getExtension();
                    // Only an extension that starts with "{" is treated as JSON. For example,
                    // {"sdkChannelID":5,"subChannelId":"3","param":"abc"} gives signInChannelId 5,
                    // signInSubChannelId "3", and channel info
                    // {"code":1,"msg":"","data":{"extension":"abc"}}.
                    if (extension.startsWith("{")) {
                        JSONObject jsonObject = new JSONObject(extension);
                        signInChannelId = jsonObject.optInt("sdkChannelID");
                        signInSubChannelId = jsonObject.optString("subChannelId");
                        Logger.log("SignInChannelId : " + signInChannelId + " , SignInSubChannelId : " + signInSubChannelId);
                        String param = jsonObject.optString("param");
                        Logger.log("Param : " + param);
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("extension", param);
                        JSONObject envelopeJson = new JSONObject();
                        envelopeJson.put("code", 1);
                        envelopeJson.put("msg", "");
                        envelopeJson.put("data", dataJson);
                        // The rebuilt envelope replaces the channel info from init, so
                        // getChannelInfo returns the emergency login's param.
                        setChannelInfo(envelopeJson.toString());
                    }
                }
                // The listener hears about the login before the heartbeat starts; the first
                // heartbeat runs immediately after.
                mListener.onLoginResult(result);
                doHeartbeat();
            } else {
                // logout() runs through the normal checks; on a first failed login isLogin is
                // still false, so it adds a second onResult with CODE_LOGOUT_FAIL.
                onResult(MergeCode.CODE_VERIFY_FAIL, result.getErrorMsg());
                logout();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void onRealNameResult(String loginResultData) {
        Logger.log("onRealNameResult , Login Result : " + loginResultData);
        // Re-verifies the new result through the same path as a normal channel login.
        normalChannelLoginResult(loginResultData);
    }

    /**
     * An empty order id is passed to the listener at once without a server check; otherwise the
     * order status is checked, and the listener gets the order id on success and on failure alike.
     */
    public void onPayResult(String mergeOrder, int payState) {
        Logger.log("onPayResult , mergeOrder : " + mergeOrder + " , Pay State : " + payState);
        try {
            if (TextUtils.isEmpty(mergeOrder)) {
                mListener.onPayResult(mergeOrder);
                return;
            }
            ApiManager.getInstance().checkOrderStatus(mergeOrder, payState, ySdkLoginResultData, new IApiCallback() {
                @Override
                public void onSuccess(String message, String data) {
                    // Pay state 1 shows the consumption toast and 2 shows the recharge toast; any
                    // other state shows none.
                    if (payState == 1) {
                        showToast("消费成功");
                    } else if (payState == 2) {
                        showToast("充值成功");
                    }
                    mListener.onPayResult(mergeOrder);
                }

                @Override
                public void onFailed(String message) {
                    mListener.onPayResult(mergeOrder);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出成功
     */
    public void onLogoutResult() {
        // Clears the login state and stops the heartbeat before notifying, so a listener that
        // calls login again sees the user as logged out.
        Logger.log("onLogoutResult");
        try {
            isLogin = false;
            currentUser = null;
            if (mHeartBeatService != null) {
                mHeartBeatService.shutdown();
                mHeartBeatService = null;
            }
            mListener.onLogout();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void onSubmitRoleInfoResult(String message) {
        Logger.log("onSubmitRoleInfoResult --> Message : " + message);
        try {
            mListener.onSubmitRoleInfoResult(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出成功
     */
    public void onExitResult() {
        // Clears both the init and login flags, so every gated call fails until init runs again;
        // the executor is shut down but kept in the field until doHeartbeat replaces it.
        Logger.log("onExitResult");
        try {
            isInit = false;
            isLogin = false;
            currentUser = null;
            if (mHeartBeatService != null) {
                mHeartBeatService.shutdown();
            }
            mListener.onExitResult();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用结果回调
     */
    public void onResult(int code, String msg) {
        // Besides forwarding, two codes have side effects: an init failure clears isInit and may
        // open the update screen, and a login failure with the partner verification message makes
        // the user plugin log out.
        Logger.log("onResult , code : " + code + " , message : " + msg);
        try {
            // The update screen can open on failure too, when an earlier channel response set
            // isUpDateGame or setUpDateGame was called.
            if (code == MergeCode.CODE_INIT_FAIL) {
                isInit = false;
                Logger.log("init failed , " + msg);
                Logger.log("isUpDateGame : " + isUpDateGame + " , isForceUpdate : " + isForceUpdate);
                if (isUpDateGame) {
                    showUpdate();
                }
            }
            if (code == MergeCode.CODE_LOGIN_FAIL && msg.contains("合作商登陆验证失败")) {
                PluginUser.getInstance().logout();
            }
            if (mListener != null) {
                mListener.onResult(code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user plugin sees every result first; in emergency mode the emergency manager also
     * receives it together with the current pay params.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult --> " + activity + " , " + requestCode + " , " + resultCode + " , " + data);
        try {
            PluginUser.getInstance().onActivityResult(activity, requestCode, resultCode, data);
            if (isGameEmergency) {
                Method method = invokeEmergencyMethod("onActivityResult");
                if (method != null) {
                    method.invoke(mEmergencyManager, currentPayParams, requestCode, resultCode, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityCreate(Activity activity) {
        Logger.log("onActivityCreate --> " + activity);
        try {
            // Creating a WebView must happen on the UI thread, so this hook has to be called from
            // the activity's own callback; the UA string is kept for getUserAgent.
            userAgent = new WebView(activity).getSettings().getUserAgentString();
            Logger.log("UserAgent : " + userAgent);
            PluginUser.getInstance().onCreate(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the following simple lifecycle hooks forward to PluginUser without a try block, so
     * a plugin exception reaches the calling activity.
     */
    public void onActivityStart(Activity activity) {
        Logger.log("onActivityStart --> " + activity);
        PluginUser.getInstance().onStart(activity);
    }

    public void onActivityPause(Activity activity) {
        Logger.log("onActivityPause --> " + activity);
        PluginUser.getInstance().onPause(activity);
    }

    public void onActivityResume(Activity activity) {
        Logger.log("onActivityResume --> " + activity);
        PluginUser.getInstance().onResume(activity);
    }

    public void onActivityStop(Activity activity) {
        Logger.log("onActivityStop --> " + activity);
        PluginUser.getInstance().onStop(activity);
    }

    /**
     * Forwards to the user plugin, then, in emergency mode, calls the emergency manager's
     * onDestroy.
     */
    public void onActivityDestroy(Activity activity) {
        Logger.log("onActivityDestroy --> " + activity);
        PluginUser.getInstance().onDestroy(activity);
        try {
            if (isGameEmergency) {
                Method method = invokeEmergencyMethod("onDestroy");
                if (method != null) {
                    method.invoke(mEmergencyManager);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void onActivityRestart(Activity activity) {
        Logger.log("onActivityRestart --> " + activity);
        PluginUser.getInstance().onRestart(activity);
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        Logger.log("onActivityNewIntent --> " + activity + " , " + intent);
        PluginUser.getInstance().onNewIntent(activity, intent);
    }

    public void onActivityRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Logger.log("onActivityRequestPermissionsResult --> " + activity + " , " + requestCode + " , "
                + Arrays.toString(permissions) + " , " + Arrays.toString(grantResults));
        PluginUser.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        Logger.log("onActivityWindowFocusChanged --> " + activity + " , " + hasFocus);
        PluginUser.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        Logger.log("onActivityConfigurationChanged --> " + activity + " , " + newConfig);
        PluginUser.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.log("onActivitySaveInstanceState --> " + activity + " , " + outState);
        PluginUser.getInstance().onSaveInstanceState(activity, outState);
    }

    public void onActivityRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        Logger.log("onActivityRestoreInstanceState --> " + activity + " , " + savedInstanceState + " , " + persistentState);
        PluginUser.getInstance().onRestoreInstanceState(activity, savedInstanceState, persistentState);
    }

    /**
     * Loads plugin info before anything reads it, then starts crash reporting and OAID handling.
     * The channel proxy created in attachBaseContext, which Android calls before onCreate, is
     * passed all application meta-data.
     */
    public void onProxyApplicationCreate(Application application, Context context) {
        Logger.log("onProxyApplicationCreate , Application : " + application + " , Context : " + context);
        try {
            PluginFactory.getInstance().loadPluginInfo(context);
            CrashManager.getInstance().applicationOnCreate(application);
            // OAID setup goes either to the pre-author application class or to MsaManager, never
            // both, depending on the same config flag used in attachBaseContext.
            if (CommonConfigs.isGetOaIdOnPreAuthor(context)) {
                proxyPreAuthorApplicationCreate(application, context);
            } else {
                Logger.log("init OaId onCreate");
                MsaManager.getInstance().onApplicationCreate(application, context);
            }

            if (channelProxyListener != null) {
                Bundle metaData = MetaDataUtils.getAllMetaData(context);
                Logger.log("MetaData : " + metaData);
                channelProxyListener.onProxyCreate(application, context, metaData);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Steps run in order: the reflection tweak, log switch, OAID, then creating the channel proxy,
     * which is forwarded this callback at once and onCreate later.
     */
    public void onProxyApplicationAttachBaseContext(Application application, Context context) {
        Logger.log("onProxyApplicationAttachBaseContext , Application : " + application + " , Context : " + context);
        try {
            closeAndroidPDialog();
            BaseLogger.setPrinterLog(CommonConfigs.isPrintLogger(context));
            if (CommonConfigs.isGetOaIdOnPreAuthor(context)) {
                proxyPreAuthorApplicationAttachBaseContext(context);
            } else {
                Logger.log("init OaId onAttachBaseContext");
                MsaManager.getInstance().onApplicationAttachBaseContext(context);
            }
            initProxyChannelApplication(context);
            if (channelProxyListener != null) {
                channelProxyListener.onProxyAttachBaseContext(application, context);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Forwards to the pre-author class, then to the channel proxy if one exists.
     */
    public void onProxyApplicationTerminate(Application application) {
        Logger.log("onProxyApplicationTerminate , Application : " + application);
        try {
            proxyPreAuthorApplicationProxyTerminate();
            if (channelProxyListener != null) {
                channelProxyListener.onProxyTerminate(application);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Same forwarding order as terminate: pre-author class first, then the channel proxy.
     */
    public void onProxyApplicationConfigurationChanged(Application application, Configuration newConfig) {
        Logger.log("onProxyApplicationConfigurationChanged , Application : " + application + " , Configuration : " + newConfig);
        try {
            proxyPreAuthorApplicationProxyConfigurationChanged(newConfig);
            if (channelProxyListener != null) {
                channelProxyListener.onProxyConfigurationChanged(application, newConfig);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Each pre-author bridge builds a new instance by class name and calls one method on it, so
     * these calls keep no shared instance. When the class or method is absent, only a log line
     * results.
     */
    private void proxyPreAuthorApplicationCreate(Application application, Context context) {
        Logger.log("proxyPreAuthorApplicationCreate , " + application + " , " + context);
        try {
            // Class.forName throws rather than returning null when the class is missing; the catch
            // below handles that case.
            Class mClass = Class.forName("com.zennerel.extension.author.PreAuthorApplication");
            if (mClass != null) {
                // newInstance needs an accessible no-argument constructor; without one the catch
                // logs the failure.
                Object mObject = mClass.newInstance();
                Method mMethod = mObject.getClass().getDeclaredMethod("onProxyApplicationCreate", Application.class, Context.class);
                mMethod.invoke(mObject, application, context);
            }
        } catch (Exception e) {
            try {
                Logger.log("预授权类反射失败 --> " + e.getMessage());
            } catch (Exception e1) {
                Logger.error(e1);
            }

        }
    }

    /**
     * Same reflection pattern as the create bridge, calling
     * onProxyApplicationAttachBaseContext(Context).
     */
    private void proxyPreAuthorApplicationAttachBaseContext(Context context) {
        Logger.log("proxyPreAuthorApplicationAttachBaseContext , " + context);
        try {
            Class mClass = Class.forName("com.zennerel.extension.author.PreAuthorApplication");
            if (mClass != null) {
                Object mObject = mClass.newInstance();
                Method mMethod = mObject.getClass().getDeclaredMethod("onProxyApplicationAttachBaseContext", Context.class);
                mMethod.invoke(mObject, context);
            }
        } catch (Exception e) {
            try {
                Logger.log("预授权类反射失败 --> " + e.getMessage());
            } catch (Exception e1) {
                Logger.error(e1);
            }
        }
    }

    /**
     * Same reflection pattern, calling the no-argument onProxyTerminate on a new instance.
     */
    private void proxyPreAuthorApplicationProxyTerminate() {
        Logger.log("proxyPreAuthorApplicationProxyTerminate");
        try {
            Class mClass = Class.forName("com.zennerel.extension.author.PreAuthorApplication");
            if (mClass != null) {
                Object mObject = mClass.newInstance();
                Method mMethod = mObject.getClass().getDeclaredMethod("onProxyTerminate");
                mMethod.invoke(mObject);
            }
        } catch (Exception e) {
            try {
                Logger.log("预授权类反射失败 --> " + e.getMessage());
            } catch (Exception e1) {
                Logger.error(e1);
            }
        }
    }

    /**
     * Same reflection pattern, passing the new Configuration to onProxyConfigurationChanged.
     */
    private void proxyPreAuthorApplicationProxyConfigurationChanged(Configuration newConfig) {
        Logger.log("proxyPreAuthorApplicationProxyConfigurationChanged , " + newConfig);
        try {
            Class mClass = Class.forName("com.zennerel.extension.author.PreAuthorApplication");
            if (mClass != null) {
                Object mObject = mClass.newInstance();
                Method mMethod = mObject.getClass().getDeclaredMethod("onProxyConfigurationChanged", Configuration.class);
                mMethod.invoke(mObject, newConfig);
            }
        } catch (Exception e) {
            try {
                Logger.log("预授权类反射失败 --> " + e.getMessage());
            } catch (Exception e1) {
                Logger.error(e1);
            }
        }
    }

    /**
     * 反射关闭Android P的弹窗
     */
    private void closeAndroidPDialog() {
        // Two independent reflection steps, each with its own catch, so the second still runs when
        // the first fails and a platform lacking these members only gets log lines.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            Logger.log("反射失败 --> " + e.getMessage());
        }

        try {
            // Gets the current ActivityThread through its static accessor and sets its
            // mHiddenApiWarningShown boolean field to true.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.log("反射失败 --> " + e.getMessage());
        }

    }

    /**
     * The proxy class name comes from config; an empty name leaves the listener as it was. The
     * class must implement IApplicationProxyListener and have a no-argument constructor, or the
     * error is only logged.
     */
    private void initProxyChannelApplication(Context context) {
        Logger.log("initProxyChannelApplication  , " + context);
        try {
            String channelProxyStr = MergeConfigs.getChannelSdkApplicationProxy(context);
            Logger.log("Channel Proxy Application Name : " + channelProxyStr);
            if (TextUtils.isEmpty(channelProxyStr)) {
                return;
            }
            channelProxyListener = (IApplicationProxyListener) Class.forName(channelProxyStr).newInstance();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Runs 200 ms after the public init. If a different activity was stored earlier, that activity
     * is finished and replaced; passing the same instance again keeps it.
     */
    private void init(Activity activity, boolean isDebug) {
        Logger.log("Init --> " + activity + " , " + isDebug);
        try {
            if (mActivity != null && !mActivity.equals(activity)) {
                Log.d("MergeSDK", "Warning!Reduplicate game activity was detected.Activity will finish immediately!");
                mActivity.finish();
            }
            mActivity = activity;
            isShowReInitDialog = MergeConfigs.isShowReInitDialog(activity);
            Logger.log("isShowReInitDialog : " + isShowReInitDialog);
            String localSubChannelStr = MetaDataUtils.getMetaData(activity, MetaData.SUB_CHANNEL_ID);
            // A non-empty meta-data value sets the local, sdk and pay sub-channel ids together;
            // the server response can later replace the last two.
            if (localSubChannelStr != null && !TextUtils.isEmpty(localSubChannelStr)) {
                localSubChannelId = localSubChannelStr;
                sdkSubChannelId = localSubChannelStr;
                sdkPaySubChannelId = localSubChannelStr;
            }
            Logger.log("LocalSubChannelId : " + localSubChannelId
                    + " , SdkSubChannelId : " + sdkSubChannelId
                    + " , SdkPaySubChannelId : " + sdkPaySubChannelId);

            boolean requestPermissionOnPreAuthor = CommonConfigs.isRequestPermissionOnPreAuthor(activity);
            Logger.log("requestPermissionOnPreAuthor : " + requestPermissionOnPreAuthor);
            // When the pre-author component handles permissions, the channel fetch starts at once.
            // Otherwise, for an app marked active, permission group 8 is requested, and the fetch
            // starts whether access is granted, refused or already held.
            if (requestPermissionOnPreAuthor) {
                initChannelInfo();
            } else {
                if (CommonConfigs.hasActiveApp(activity)) {
                    PermissionManager.getInstance().requestPermission(activity, 8, new IPermissionRequestCallback() {
                        @Override
                        public void onPermissionsAccess(int requestCode) {
                            Logger.log("onPermissionsAccess , " + requestCode);
                            initChannelInfo();
                        }

                        @Override
                        public void onPermissionsRefused(int requestCode, List<String> permissionList) {
                            Logger.log("onPermissionsRefused , " + requestCode + " , " + permissionList);
                            initChannelInfo();
                        }

                        @Override
                        public void onPermissions() {
                            Logger.log("onPermissions");
                            initChannelInfo();
                        }
                    });
                } else {
                    initChannelInfo();
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Fetches channel settings after simulator detection, OAID setup and reading the emergency
     * flag. On success it stores and parses the response, reports activation and initialises the
     * plugins; on failure it reports CODE_INIT_FAIL through onResult. It does not set isInit.
     */
    private void initChannelInfo() {
        Logger.log("initChannelInfo --> isInited : " + isInit + " ,  GameVersion : " + getGameVersion() + " , MergeSdkVersion : " + getSdkVersion());
        try {
            // The guard only takes effect once onInit has run, so repeated calls before that each
            // send a new request.
            if (isInit) {
                Logger.log("Sdk has Inited");
                return;
            }
            isSimulator = SimulatorManager.getInstance().isSimulator(mActivity);

            Logger.log("isSimulator : " + isSimulator + "\n" + SimulatorManager.getInstance().getDetectInfo());

            // Skipped when OAID is handled by the pre-author component during application start.
            if (!CommonConfigs.isGetOaIdOnPreAuthor(mActivity)) {
                Logger.log("===> Merge init OaId");
                MsaManager.getInstance().initOaId(mActivity);
            }

            // Must be set before parseChannelResult and initPlugin run, because both branch on it.
            isGameEmergency = MergeConfigs.isGameEmergency(mActivity);
            Logger.log("isGameEmergency: " + isGameEmergency);
            // ApiManager is initialised with the activity before the channel request is made.
            ApiManager.getInstance().init(mActivity);
            ApiManager.getInstance().initChannelInfo(mActivity, new IApiCallback() {
                @Override
                public void onSuccess(String message, String data) {
                    // Stored raw before parsing, so getChannelInfo holds the response even if
                    // parsing throws partway.
                    setChannelInfo(data);
                    Logger.log("Channel Info : " + channelInfo);
                    parseChannelResult(data);
                    Logger.log("LocalChannelId : " + localChannelId
                            + " , SdkChannelId : " + sdkChannelId
                            + " , SdkPayChannelId : " + sdkPayChannelId);

                    Logger.log("LocalSubChannelId : " + localSubChannelId
                            + " , SdkSubChannelId : " + sdkSubChannelId
                            + " , SdkPaySubChannelId : " + sdkPaySubChannelId);
                    // Activation is reported before the plugins start; it does not wait for the
                    // activation reply.
                    postActive();
                    initPlugin();
                }

                @Override
                public void onFailed(String message) {
                    Logger.log("init channel info failed, please contact SDK developer");
                    isInit = false;
                    onResult(MergeCode.CODE_INIT_FAIL, message);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 初始化各插件
     */
    public void initPlugin() {
        // The user plugin is always initialised; ads need the config switch and non-empty init
        // data other than "[]", the emergency manager needs emergency mode, and sharing needs its
        // own switch.
        Logger.log("init Plugin");
        try {
            PluginUser.getInstance().init(mActivity);
            boolean isShowAdvertise = MergeConfigs.isShowAdvertise(mActivity);
            if (isShowAdvertise && !TextUtils.isEmpty(advertInitData) && !advertInitData.equals("[]")) {
                MergeAdsPlatformInitConfig mergeAdsPlatformInitConfig = new MergeAdsPlatformInitConfig();
                List<MediationAdapterConfig> mediationAdapterConfigs = new ArrayList<>();
                // Each value of the init data object is one ad platform with ADPlatformID and a
                // mediaParameterList JSON string holding mediaAppID, mediaAppKey and mediaAppName.
                // getString throws when either required key is missing, and the catch then skips
                // the emergency and share steps below.
                JSONObject mJsonObject = new JSONObject(advertInitData);
                Iterator<String> mKeys = mJsonObject.keys();
                while (mKeys.hasNext()) {
                    String key = mKeys.next();
                    JSONObject childJson = mJsonObject.getJSONObject(key);
                    Logger.log("Child Data : " + childJson);
                    if (childJson != null) {
                        String mediaParameterList = childJson.getString("mediaParameterList");
                        JSONObject paramsJson = new JSONObject(mediaParameterList);
                        Logger.log("Params Data : " + paramsJson);
                        MediationAdapterConfig mediationAdapterConfig = new MediationAdapterConfig();
                        mediationAdapterConfig.setAdPlatform(AdPlatform.fromId(childJson.getString("ADPlatformID")));
                        mediationAdapterConfig.setAppId(paramsJson.optString("mediaAppID", ""));
                        mediationAdapterConfig.setAppKey(paramsJson.optString("mediaAppKey", ""));
                        mediationAdapterConfig.setAppName(paramsJson.optString("mediaAppName", ""));
                        mediationAdapterConfigs.add(mediationAdapterConfig);

                    }
                }
                mergeAdsPlatformInitConfig.setMediationAdapterConfigList(mediationAdapterConfigs);
                PluginAdvertise.getInstance().init(mActivity, mergeAdsPlatformInitConfig);
            }
            // The emergency manager receives the stored activity through init(Activity).
            if (isGameEmergency) {
                Method method = invokeEmergencyMethod("init");
                if (method != null) {
                    method.invoke(mEmergencyManager, mActivity);
                }
            }
            boolean isShowShare = MergeConfigs.isShowShare(mActivity);
            if (isShowShare) {
                PluginShare.getInstance().init(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应急管理对象
     *
     * @return .
     */
    public Object getEmergencyManager() {
        // Created by class name on first use; when loading fails it stays null, and the next call
        // tries again.
        try {
            if (mEmergencyManager == null) {
                mEmergencyManager = Class.forName("com.zennerel.extension.emergency.Manager").newInstance();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return mEmergencyManager;
    }

    /**
     * Maps each supported name to its exact parameter types; an unknown name, a missing manager or
     * a missing method gives null. getDeclaredMethod sees only methods declared by that class
     * itself, not inherited ones, so a new call needs its own branch with matching types.
     */
    private Method invokeEmergencyMethod(String methodName) {
        Logger.log("invoke EmergencyManager Method : " + methodName);
        try {
            if (mEmergencyManager == null) {
                mEmergencyManager = getEmergencyManager();
            }
            Logger.log("EmergencyManager : " + mEmergencyManager);
            Method method = null;
            if (mEmergencyManager != null) {
                if (methodName.equals("init")) {
                    method = mEmergencyManager.getClass().getDeclaredMethod(methodName, Activity.class);
                } else if (methodName.equals("login")) {
                    method = mEmergencyManager.getClass().getDeclaredMethod(methodName, Activity.class, ILoginCallback.class);
                } else if (methodName.equals("pay")) {
                    method = mEmergencyManager.getClass().getDeclaredMethod(methodName, Activity.class, MergePayParams.class, MergeUserResult.class);
                } else if (methodName.equals("onDestroy")) {
                    method = mEmergencyManager.getClass().getDeclaredMethod(methodName);
                } else if (methodName.equals("onActivityResult")) {
                    method = mEmergencyManager.getClass().getDeclaredMethod(methodName, MergePayParams.class, int.class, int.class, Intent.class);
                }
            }
            return method;
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Toast工具
     *
     * @param message 需要显示的文字
     */
    public void showToast(final String message) {
        // Shows the toast directly, with no hop to the main thread; with no stored activity
        // nothing is shown.
        Logger.log("Show Toast , " + message);
        try {
            if (mActivity != null) {
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns isInit; when it is false and the re-init dialog is enabled, it also opens that
     * dialog, so every gated call can pop it.
     */
    private boolean checkInitState() {
        try {
            if (isInit)
                return true;
            else {
                Logger.log("checkInitState --> isShowReInitDialog : " + isShowReInitDialog);
                if (isShowReInitDialog) {
                    showReInitDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 登录状态判定
     */
    private boolean checkLoginState() {
        try {
            Logger.log("checkLoginState --> isLogin : " + isLogin + " , loginResult : " + currentUser);
            // Both conditions must hold; the flag alone is not enough.
            return isLogin && currentUser != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 显示更新界面
     */
    private void showUpdate() {
        // Starts UpdateGameActivity from the stored activity on the main thread, with the
        // transition animation turned off by the two zero resources.
        Logger.log("Show Update  , " + isForceUpdate + " , Url :" + updateDownloadUrl);
        try {
            runOnMainThread(() -> {
                Intent intent = new Intent(mActivity, UpdateGameActivity.class);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(0, 0);
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 客户端下单接口
     *
     * @param payParams .
     */
    private void clientOrder(MergePayParams payParams) {
        // Builds the order from the game's params, converting prices to hundredths: price 6 with
        // buyNum 2 gives money 600 and total 1200. The server reply sets the pay channel ids,
        // order id, extensions and decoded notify URL before switchPay runs.
        Logger.log("Client Order : " + payParams);
        try {
            OrderParams orderParams = new OrderParams();
            // The user id must parse as an int; otherwise the exception is only logged and no pay
            // result is reported.
            orderParams.setUid(Integer.parseInt(currentUser.getUserId()));
            orderParams.setNums(payParams.getBuyNum());
            orderParams.setMoney(payParams.getPrice() * 100);
            orderParams.setTotal(payParams.getPrice() * payParams.getBuyNum() * 100);
            orderParams.setGameOrder(payParams.getOrderId());
            orderParams.setProductId(payParams.getProductId());
            orderParams.setProductName(payParams.getProductName());
            orderParams.setProductType(payParams.getProductType());
            orderParams.setRoleId(payParams.getRoleId());
            orderParams.setRoleName(payParams.getRoleName());
            orderParams.setRoleLevel(payParams.getRoleLevel());
            orderParams.setServerId(payParams.getServerId());
            orderParams.setServerName(payParams.getServerName());
            orderParams.setNotifyUrl(payParams.getPayNotifyUrl());
            orderParams.setExtension(payParams.getExtension());
            // The stored channel login data is attached when either the local or the server
            // channel id is 15.
            if (localChannelId == 15 || sdkChannelId == 15) {
                orderParams.setySdkLoginData(ySdkLoginResultData);
            }
            orderParams.setPayLevel(payParams.getPayLevel());
            Logger.log("Order Params : " + orderParams);
            ApiManager.getInstance().clientOrder(mActivity, orderParams, new IApiCallback() {
                @Override
                public void onSuccess(String message, String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The pay channel ids from this reply override the ones set at init, and
                        // switchPay compares them to decide isSwitchPay.
                        sdkPayChannelId = jsonObject.optInt("sdkChannelID", 0);
                        sdkPaySubChannelId = jsonObject.optString("subChannelId");
                        String mergeOrderId = jsonObject.optString("orderID");
                        String extension = jsonObject.optString("extension");
                        String usExtension = jsonObject.optString("usExtension");
                        String notifyUrl = new String(Base64.decode(jsonObject.optString("notifyUrl")));
                        payParams.setMergeOrderId(mergeOrderId);
                        payParams.setExtension(extension);
                        payParams.setUsExtension(usExtension);
                        payParams.setPayNotifyUrl(notifyUrl);
                        // switchPay overwrites this user name with its own derived value before
                        // paying.
                        payParams.setUserName(currentUser.getUserName());
                        switchPay(payParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String message) {
                    onResult(MergeCode.CODE_PAY_FAIL, "获取订单失败 , " + message);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 服务端下单接口
     *
     * @param params .
     */
    private void serverOrder(MergePayParams params) {
        // Treats the game's orderId as an order created by the game server and sends only that id;
        // the reply supplies the product, price, role, server and extension details, which are
        // copied onto the same params.
        Logger.log("Server Order : " + params);
        try {
            OrderParams orderParams = new OrderParams();
            String mergerOrderId = params.getOrderId();
            orderParams.setMergeOrder(mergerOrderId);
            if (localChannelId == 15 || sdkChannelId == 15) {
                orderParams.setySdkLoginData(ySdkLoginResultData);
            }
            Logger.log("Order Params : " + orderParams);
            ApiManager.getInstance().serverOrder(mActivity, orderParams, new IApiCallback() {
                @Override
                public void onSuccess(String message, String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        sdkPayChannelId = jsonObject.optInt("sdkChannelID", 0);
                        sdkPaySubChannelId = jsonObject.optString("subChannelId");
                        String extension = jsonObject.optString("extension");
                        String usExtension = jsonObject.optString("usExtension");
                        String roleId = jsonObject.optString("roleID");
                        String roleName = jsonObject.optString("roleName");
                        String roleLevel = jsonObject.optString("roleLevel");
                        String serverId = jsonObject.optString("serverID");
                        String serverName = jsonObject.optString("serverName");
                        String productId = jsonObject.optString("productID");
                        String productName = jsonObject.optString("productName");
                        String payLevel = jsonObject.optString("payLevel");
                        // money arrives as hundredths in a string: "600" becomes price 6.0. An
                        // empty or non-numeric money or nums value throws, and the catch ends the
                        // flow without a pay result.
                        float price = Float.parseFloat(jsonObject.optString("money")) / 100;
                        int buyNum = Integer.parseInt(jsonObject.optString("nums"));
                        String notifyUrl = new String(Base64.decode(jsonObject.optString("notifyUrl")));
                        params.setMergeOrderId(mergerOrderId);
                        params.setProductId(productId);
                        params.setProductName(productName);
                        params.setPrice(price);
                        params.setBuyNum(buyNum);
                        params.setRoleId(roleId);
                        params.setRoleName(roleName);
                        params.setRoleLevel(roleLevel);
                        params.setServerId(serverId);
                        params.setServerName(serverName);
                        // The ratio is fixed at 10 for server orders, whatever the game passed in.
                        params.setRatio(10);
                        params.setPayLevel(payLevel);
                        params.setExtension(extension);
                        params.setUsExtension(usExtension);
                        params.setPayNotifyUrl(notifyUrl);
                        switchPay(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String message) {
                    onResult(MergeCode.CODE_PAY_FAIL, "获取订单失败 , " + message);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 切换到Pay通道
     *
     * @param payParams .
     */
    private void switchPay(MergePayParams payParams) {
        // Derives the payment user name, decodes the extension, marks the local channel as the pay
        // cooperation, then hands off to the emergency manager or PluginPay.
        Logger.log("Switch Pay : " + payParams);
        try {
            String extension = payParams.getExtension();
            String usExtension = payParams.getUsExtension();
            String userName;
            if (isGameEmergency) {
                // Built as appId_subChannel_sdkUserId and cut to 30 characters: "1001", "0" and
                // "123456" give "1001_0_123456", 13 characters, which is kept whole.
                userName = mergeAppId + "_" + localSubChannelId + "_" + currentUser.getSdkUserId();
                if (userName.length() > 30) {
                    userName = userName.substring(0, 30);
                }
            } else {
                // Outside emergency mode, server channel 2 with a different local channel uses the
                // sdk user name instead of the built one.
                if (sdkChannelId == 2 && localChannelId != 2) {
                    userName = currentUser.getSdkUserName();
                } else {
                    userName = mergeAppId + "_" + localSubChannelId + "_" + currentUser.getSdkUserId();
                    if (userName.length() > 30) {
                        userName = userName.substring(0, 30);
                    }
                }
            }
            Logger.log("UserName : " + userName + " , Extension : " + extension + " , UsExtension : " + usExtension);
            // A non-empty extension is JSON whose "param" value is base64; the decoded text
            // replaces the extension passed on to payment.
            if (!TextUtils.isEmpty(extension)) {
                JSONObject jsonObject = new JSONObject(extension);
                extension = new String(Base64.decode(jsonObject.optString("param", "")));
            }
            payParams.setUserName(userName);
            payParams.setExtension(extension);
            payParams.setUsExtension(usExtension);
            payParams.setPayCooperation(String.valueOf(localChannelId));
            if (isGameEmergency) {
                Method method = invokeEmergencyMethod("pay");
                if (method != null) {
                    method.invoke(mEmergencyManager, mActivity, payParams, currentUser);
                }
            } else {
                // Recorded before the plugin call so isSwitchPay is current while the plugin runs.
                isSwitchPay = (localChannelId != sdkPayChannelId);
                Logger.log("isSwitchPay : " + isSwitchPay);
                PluginPay.getInstance().pay(payParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends activation at most once per install: success stores the flag as true, and failure
     * stores false so the next init tries again.
     */
    private void postActive() {
        Logger.log("Post Active");
        try {
            boolean hasPostActivate = MergeConfigs.hasPostActivate(mActivity);
            if (hasPostActivate) {
                Logger.log("Activate State has Posted");
                return;
            }
            ApiManager.getInstance().active(new IApiCallback() {
                @Override
                public void onSuccess(String message, String data) {
                    SharedPreferencesUtils.saveCacheData(mActivity, Constants.ShareFileName, "hasPostActivate", true);
                }

                @Override
                public void onFailed(String message) {
                    Logger.log("Active is null, please retry init method");
                    SharedPreferencesUtils.saveCacheData(mActivity, Constants.ShareFileName, "hasPostActivate", false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 每分钟上报一次心跳
     */
    private void doHeartbeat() {
        // Replaces any earlier executor, then sends the first beat at once and one every minute
        // after. Each tick checks the login and sends mUserExtraData, which may still be null
        // before the first role submit.
        Logger.log("Heart Beat");
        try {
            if (mHeartBeatService != null) {
                mHeartBeatService.shutdown();
                mHeartBeatService = null;
            }
            mHeartBeatService = Executors.newScheduledThreadPool(1);
            mHeartBeatService.scheduleAtFixedRate(() -> {
                // scheduleAtFixedRate stops all later runs once a task throws, so this catch keeps
                // the heartbeat alive through failures.
                try {
                    Logger.log("心跳 --> " + System.currentTimeMillis());
                    if (checkLoginState()) {
                        ApiManager.getInstance().heartbeat(mUserExtraData, new IApiCallback() {
                            @Override
                            public void onSuccess(String message, String data) {
                                Logger.log("心跳成功 --> " + data);
                            }

                            @Override
                            public void onFailed(String message) {
                                Logger.log("心跳失败 --> " + message);
                            }
                        });
                    } else {
                        Logger.log("心跳失败 --> 当前用户尚未登录");
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }, 0, 1, TimeUnit.MINUTES);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析登录返回的数据
     *
     * @param data .
     * @return .
     */
    private MergeUserResult parseLoginResult(String data) {
        // Missing fields fall back to "0", empty strings or 0; for a shell game, a non-empty
        // extension is base64-decoded into gameUrl. Parse failure returns a default
        // MergeUserResult.
        Logger.log("Parse Login Result : " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (MergeConfigs.isShellGame(mActivity)) {
                String extension = jsonObject.optString("extension", "");
                if (!TextUtils.isEmpty(extension)) {
                    setGameUrl(new String(Base64.decode(extension)));
                }
            }
            return new MergeUserResult(jsonObject.optString("channelId", "0"),
                    jsonObject.optString("userID", "0"),
                    jsonObject.optString("sdkUserID", "0"),
                    jsonObject.optString("username", ""),
                    jsonObject.optString("sdkUserName", ""),
                    jsonObject.optString("token", ""),
                    jsonObject.optInt("loginTime", 0),
                    jsonObject.optInt("regTime", 0),
                    jsonObject.optInt("isReg", 0),
                    jsonObject.optInt("isNextDayLogin", 0),
                    jsonObject.optString("extension", ""));
        } catch (Exception e) {
            Logger.error(e);
        }
        return new MergeUserResult();
    }

    /**
     * 解析Init返回的数据，获取渠道号、是否更新、是否强制更新等基础信息
     *
     * @param data .
     */
    private void parseChannelResult(String data) {
        // Copies the server channel ids into both the sdk and pay fields and compares them with
        // the local id: local 2 with sdkChannelID 2 gives isSwitchLogin false. It then reads
        // emergency credentials, update flags, the update URL and ad init data.
        Logger.log("Parse Channel Result : " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            int sdkChannelId = jsonObject.optInt("sdkChannelID", 0);
            String subChannelId = jsonObject.optString("subChannelId");
            this.sdkChannelId = sdkChannelId;
            this.sdkSubChannelId = subChannelId;
            this.sdkPayChannelId = sdkChannelId;
            this.sdkPaySubChannelId = subChannelId;
            this.isSwitchLogin = (localChannelId != sdkChannelId);
            Logger.log("isSwitchLogin : " + isSwitchLogin);
            if (isGameEmergency) {
                String extension = jsonObject.optString("extension");
                if (!TextUtils.isEmpty(extension)) {
                    String result = new String(Base64.decode(extension));
                    Logger.log("extension : " + result);
                }
                String username = jsonObject.optString("user");
                String password = jsonObject.optString("pwd");
                Logger.log("username : " + username);
                // Each credential is cached only when non-empty, so a blank value keeps the
                // earlier cached one.
                if (!TextUtils.isEmpty(username)) {
                    SharedPreferencesUtils.saveCacheData(mActivity, Constants.GameEmergencyShareFileName, "username", username);
                }
                if (!TextUtils.isEmpty(password)) {
                    SharedPreferencesUtils.saveCacheData(mActivity, Constants.GameEmergencyShareFileName, "password", password);
                }
            }
            // getString throws when either update flag is missing, which ends parsing before the
            // update URL and ad data are read; the channel ids above are already set.
            this.isUpDateGame = jsonObject.getString("isUpdateGame").equals("1");
            this.isForceUpdate = jsonObject.getString("isUpdate").equals("1");
            Logger.log("isUpDateGame : " + isUpDateGame + " , isForceUpdate : " + isForceUpdate);
            if (isUpDateGame) {
                String updateUrl = new String(Base64.decode(jsonObject.optString("updateURL", "")));
                // The update URL is base64-decoded first, then URL-decoded.
                this.updateDownloadUrl = URLDecoder.decode(new String(updateUrl.getBytes(), StandardCharsets.UTF_8), "UTf-8");
                Logger.log("Update Download Url : " + updateDownloadUrl);
            }

            String adInitParams = jsonObject.optString("adInitParams", "");
            if (adInitParams != null && adInitParams.length() > 0) {
                // Stored for initPlugin, which reads it right after this parse in initChannelInfo.
                advertInitData = new String(Base64.decode(adInitParams));
                Logger.log("Advertising InitData : " + advertInitData);
            }
            String adExtension = jsonObject.optString("adExtension");
            // The ad extension is decoded only for the log and is not stored.
            if (!TextUtils.isEmpty(adExtension)) {
                String result = new String(Base64.decode(adExtension));
                Logger.log("Advertising extension : " + result);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Non-null from the start of an ad request until an ad outcome arrives or 10 s pass;
     * showAdvertisingVideo rejects new requests while it is set.
     */
    CountTimeUtils mAdvertCountTime;

    /**
     * 重新初始化弹窗
     */
    public void showReInitDialog() {
        // Cancel clears the state and sends the exit callback through onExitResult; submit clears
        // isInit and fetches channel info again.
        Logger.log("Show ReInit Dialog ");
        try {
            DialogConfig config = new DialogConfig("Sdk初始化尚未成功,是否重新初始化?");
            config.setCancelText("退出游戏");
            config.setSubmitText("重新初始化");
            showMessageDialog(mActivity, config, new IMessageDialogCallback() {
                @Override
                public void onCancelClick() {
                    // The dismiss is posted to the main thread before the exit work runs here.
                    dismissMessageDialog();
                    onExitResult();
                }

                @Override
                public void onSubmitClick() {
                    dismissMessageDialog();
                    onReInit();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示登出弹窗
     *
     * @param activity .
     */
    private void showLogoutDialog(final Activity activity) {
        // Built and shown on the main thread with the caller's activity.
        Logger.log("Show Logout Dialog ");
        try {
            runOnMainThread(() -> new LogoutDialog(activity).show());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示退出弹窗
     *
     * @param activity .
     */
    private void showExitDialog(final Activity activity) {
        // Same as the logout dialog, with the exit dialog.
        Logger.log("Show Exit Dialog ");
        try {
            runOnMainThread(() -> new ExitDialog(activity).show());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示通用弹窗
     */
    public void showMessageDialog(Activity activity, DialogConfig config, IMessageDialogCallback callback) {
        // Runs on the main thread; an open dialog is dismissed first, and a null callback is
        // replaced by one that closes the dialog on either button.
        Logger.log("Show Message Dialog , " + config + " , callback : " + callback);
        try {
            runOnMainThread(() -> {
                if (mMessageDialog != null && mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
                if (callback == null) {
                    mMessageDialog = new MessageDialog(activity, config, new IMessageDialogCallback() {
                        @Override
                        public void onCancelClick() {
                            Logger.log("Cancel Click");
                            dismissMessageDialog();
                        }

                        @Override
                        public void onSubmitClick() {
                            Logger.log("Submit Click");
                            dismissMessageDialog();
                        }
                    });
                } else {
                    mMessageDialog = new MessageDialog(activity, config, callback);
                }
                mMessageDialog.show();
            });
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * Posted to the same main handler as showMessageDialog, so a dismiss issued after a show runs
     * after it.
     */
    public void dismissMessageDialog() {
        Logger.log("Dismiss Message Dialog");
        try {
            runOnMainThread(() -> {
                if (mMessageDialog != null && mMessageDialog.isShowing()) {
                    mMessageDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示加载中弹窗
     *
     * @param activity .
     * @param message  .
     */
    public void showLoadingDialog(final Activity activity, final String message) {
        // Replaces any open loading dialog with a new one that shows the given message.
        Logger.log("Show Loading Dialog , " + message);
        try {
            runOnMainThread(() -> {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                mLoadingDialog = new LoadingDialog(activity, message);
                mLoadingDialog.show();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the main handler queue with showLoadingDialog, so a dismiss issued after a show runs
     * after that show.
     */
    public void dismissLoadingDialog() {
        Logger.log("Dismiss Loading Dialog");
        try {
            runOnMainThread(() -> {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets activity.
     *
     * @return the activity
     */
    public Activity getActivity() {
        // The activity stored by the private init; null until it runs.
        return this.mActivity;
    }

    /**
     * Gets game version.
     *
     * @return the game version
     */
    public String getGameVersion() {
        //优先以配置参数表中的为准
        if ((mSdkParams != null) && mSdkParams.contains(Constants.Properties.GAME_VERSION)) {
            return mSdkParams.getString(Constants.Properties.GAME_VERSION);
        }
        // Falls back to "1" when the sdk params are missing or lack the key.
        return "1";
    }

    /**
     * Gets game name.
     *
     * @return .
     */
    public String getGameName() {
        //优先以配置参数表中的为准
        if ((mSdkParams != null) && mSdkParams.contains(Constants.Properties.GAME_NAME)) {
            // Without the sdk param the app_name string resource is used, which needs the stored
            // activity to be set.
            return mSdkParams.getString(Constants.Properties.GAME_NAME);
        }
        //其次以资源中的app_name为准
        return mActivity.getResources().getString(ResourceHelper.getStringId(mActivity, "app_name"));
    }

    public String getMergeAppId() {
        return mergeAppId;
    }

    public String getMergeAppKey() {
        return mergeAppKey;
    }

    /**
     * 获取本地合作平台渠道号
     *
     * @return .
     */
    @Deprecated
    public String getMergeChannel() {
        // Same value as getLocalChannelId, as a string.
        return String.valueOf(localChannelId);
    }

    /**
     * 获取当前本地渠道号的子渠道号
     *
     * @return .
     */
    @Deprecated
    public String getSubChannelId() {
        // Same value as getLocalSubChannelId.
        return localSubChannelId;
    }

    /**
     * 获取本地合作平台渠道号
     *
     * @return .
     */
    public int getLocalChannelId() {
        return localChannelId;
    }

    /**
     * 获取当前本地渠道号的子渠道号
     *
     * @return .
     */
    public String getLocalSubChannelId() {
        return localSubChannelId;
    }

    /**
     * 获取服务端配置的SDK渠道号
     *
     * @return .
     */
    public int getSdkChannelId() {
        return sdkChannelId;
    }

    /**
     * 获取服务端配置的SDK子渠道号
     *
     * @return .
     */
    @Deprecated
    public String getSubSdkChannel() {
        // Same value as getSdkSubChannelId.
        return sdkSubChannelId;
    }

    /**
     * 游戏应急登录接口返回的渠道id
     *
     * @return .
     */
    public int getSignInChannelId() {
        // 0 until an emergency login returns a JSON extension.
        return signInChannelId;
    }

    /**
     * 游戏应急登录接口返回的子渠道id
     *
     * @return .
     */
    public String getSignInSubChannelId() {
        return signInSubChannelId;
    }

    /**
     * 获取服务端配置的SDK子渠道号
     *
     * @return .
     */
    public String getSdkSubChannelId() {
        return sdkSubChannelId;
    }

    /**
     * 获取服务端配置的SDK支付渠道号
     *
     * @return .
     */
    public int getSdkPayChannelId() {
        // Starts equal to sdkChannelId after init; each order reply then replaces it.
        return sdkPayChannelId;
    }

    /**
     * 获取服务端配置的SDK子支付渠道号
     *
     * @return .
     */
    public String getSdkPaySubChannelId() {
        return sdkPaySubChannelId;
    }

    /**
     * The constant userAgent.
     *
     * @return the currentUserAgent
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * 是否强制更新
     */
    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * 更新的下载链接
     */
    public String getUpdateDownloadUrl() {
        return updateDownloadUrl;
    }

    /**
     * 获取SDK版本
     *
     * @return .
     */
    public String getSdkVersion() {
        // A compile-time constant, independent of the init state.
        return Constants.SDK_VERSION;
    }

    /**
     * 获取渠道初始化参数
     */
    public String getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(String channelInfo) {
        // Public so other components can replace the channel response that getChannelInfo returns.
        this.channelInfo = channelInfo;
    }

    /**
     * 获取当前用户信息
     *
     * @return .
     */
    public MergeUserResult getCurrentUser() {
        return currentUser;
    }

    /**
     * 获取是否为应急游戏
     *
     * @return .
     */
    public boolean isGameEmergency() {
        return isGameEmergency;
    }

    /**
     * 获取是否为切渠道登录
     *
     * @return .
     */
    public boolean isSwitchLogin() {
        return isSwitchLogin;
    }

    /**
     * 获取是否为切渠道支付
     *
     * @return .
     */
    public boolean isSwitchPay() {
        return isSwitchPay;
    }

    public void setUpDateGame(boolean upDateGame) {
        // Changes whether onInit and an init failure open the update screen.
        isUpDateGame = upDateGame;
    }

    public void setGameUrl(String gameUrl) {
        // Also called from parseLoginResult with the decoded login extension.
        this.gameUrl = gameUrl;
    }
}
