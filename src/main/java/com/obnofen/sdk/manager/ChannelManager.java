/*
 * Routes a host game's calls and Android lifecycle events to the SDK's other managers, and reports
 * outcomes back through one IChannelListener. Startup runs in two phases. First, init sets up the
 * API, UI, SQL, account and payment managers and loads domain_config.properties from assets, then
 * fetches the SDK config asynchronously. Only when that fetch succeeds does onInit finish setup
 * and set isInit. logout, pay and submitExtraData refuse to run until both mConfigInfo and isInit
 * are set. Account, payment and role events are also passed on to ImplManager.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obnofen.sdk.interfaces.callback.IApiCallback;
import com.obnofen.sdk.interfaces.listener.IChannelListener;
import com.obnofen.sdk.models.Constants;
import com.obnofen.sdk.models.MetaData;
import com.obnofen.sdk.models.SdkConfigInfo;
import com.obnofen.sdk.models.account.ResultAccount;
import com.obnofen.sdk.models.extraData.ChannelExtraDataType;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.models.ui.UiOperationCode;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.manager.CommonConfigs;
import com.zennerel.extension.common.manager.MsaManager;
import com.zennerel.extension.common.models.ChannelInfo;
import com.zennerel.extension.common.utils.AssetsUtils;
import com.zennerel.extension.common.utils.CommonFunctionUtils;
import com.zennerel.extension.common.utils.MetaDataUtils;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;
import com.zennerel.extension.payment.models.OrderInfo;

import app.model.PhoneAuthConfig;
import app.phone.auth.PhoneAuthManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created process-wide singleton whose public, mutable fields are the state shared by every
 * caller of getInstance.
 */
public class ChannelManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile ChannelManager instance = null;

    /**
     * Checks once without the lock for the fast path and again inside it, so two threads racing on
     * first use still create only one instance.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * The Activity passed to init, which later toasts, UI and ImplManager calls use; it is null
     * until init has run.
     */
    public Activity mActivity;

    /** 回调监听 */
    public IChannelListener mListener;

    /** 渠道信息 */
    public ChannelInfo mChannelInfo;

    /** SDK配置数据 */
    public SdkConfigInfo mConfigInfo;

    /**
     * Key/value pairs loaded from domain_config.properties; initAliYunPhoneAuthConfig reads the
     * userTreatyUrl and userPrivacyUrl keys from it.
     */
    public Map<String, String> domainConfig;

    /**
     * Set true only at the end of onInit and reset to false by onExitResult; checkInitState
     * requires it.
     */
    public boolean isInit = false;

    /**
     * Gives the channel info and the domain map empty defaults, so getChannelInfo is non-null and
     * getDomainConfig returns null for a key instead of throwing before init replaces them.
     */
    public ChannelManager() {
        Logger.log("Constructor");
        try {
            if (mChannelInfo == null) {
                mChannelInfo = new ChannelInfo();
            }
            if (domainConfig == null) {
                domainConfig = new HashMap<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the server config has been parsed and onInit has finished. After onExitResult
     * it returns false even though mConfigInfo stays set, so a fresh init is needed.
     */
    private boolean checkInitState() {
        try {
            if (mConfigInfo == null) {
                return false;
            }
            if (!isInit) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each reflective step sits in its own try, so a failure in one is only logged and the other
     * still runs.
     */
    private void closeAndroidPDialog() {
        try {
            // Looks up the PackageParser$Package constructor that takes a String and makes it
            // accessible; the constructor is not invoked.
            Class packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = packageClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            Logger.log("反射失败 --> " + e.getMessage());
        }
        // Gets the current ActivityThread through its static currentActivityThread method, invoked
        // with a null receiver.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            // Sets mHiddenApiWarningShown to true on that ActivityThread object, marking the
            // hidden-API warning as already shown.
            Field warningShownField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            warningShownField.setAccessible(true);
            warningShownField.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.log("反射失败 --> " + e.getMessage());
        }
    }

    /**
     * Only opens the exit UI; isInit is cleared later, when onExitResult is called.
     */
    public void exitGame(final Activity activity) {
        Logger.log("ExitGame --> " + activity);
        try {
            UiManager.getInstance().showUi(activity, UiOperationCode.exitGame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the channel from the context using the "u8channel_" prefix and replaces the cached
     * mChannelInfo as a side effect, so each call refreshes what getChannelInfo returns.
     */
    public String getChannelId(Context context) {
        mChannelInfo = CommonFunctionUtils.getLogicChannel(context, "u8channel_");
        return mChannelInfo.getChannelId();
    }

    public ChannelInfo getChannelInfo() {
        return this.mChannelInfo;
    }

    public SdkConfigInfo getConfigInfo() {
        return this.mConfigInfo;
    }

    /**
     * Returns null for any key not in the loaded properties, which means every key before init.
     */
    public String getDomainConfig(String key) {
        return domainConfig.get(key);
    }

    public String getOaId(Activity activity) {
        return MsaManager.getInstance().getOaId(activity);
    }

    /**
     * appId and appKey go to ApiManager now and are copied onto the parsed SdkConfigInfo once the
     * config request succeeds.
     */
    public void init(Activity activity, final String appId, final String appKey) {
        Logger.log("Init --> " + activity + " , " + appId + " , ***");
        try {
            this.mActivity = activity;
            // ApiManager is set up first because switchState below uses it; UiManager must be
            // ready before the loading dialog is shown.
            ApiManager.getInstance().init(mActivity, appId, appKey);
            UiManager.getInstance().init(mActivity);
            UiManager.getInstance().showLoadingDialog("正在初始化，请稍后...");
            SqlManager.getInstance().init(mActivity);
            HgAccountManager.getInstance().init(mActivity);
            PaymentManager.getInstance().init(mActivity);
            // Replaces the empty map from the constructor, and is loaded before the config request
            // so it is ready when onInit builds the phone-auth URLs.
            domainConfig = AssetsUtils.getAssetPropConfig(mActivity, "domain_config.properties");
            Logger.log("Domain Config: " + domainConfig);
            // Asynchronous config fetch. Both paths dismiss the loading dialog; a failure reports
            // code 1 with the server message, and a success continues to onInit.
            ApiManager.getInstance().switchState(new IApiCallback() {
                @Override
                public void onFailed(String message) {
                    UiManager.getInstance().dismissUi(mActivity, UiOperationCode.loading);
                    onResult(1, message);
                }

                @Override
                public void onSuccess(String response) {
                    UiManager.getInstance().dismissUi(mActivity, UiOperationCode.loading);
                    // Gson maps the JSON response onto SdkConfigInfo; appId and appKey are then
                    // attached so later code can read them from the config.
                    mConfigInfo = new Gson().fromJson(response, SdkConfigInfo.class);
                    mConfigInfo.setAppId(appId);
                    mConfigInfo.setAppKey(appKey);
                    Logger.log("SdkConfigInfo : " + mConfigInfo);
                    onInit();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike logout and pay, this does not check the init state and delegates straight to
     * HgAccountManager.
     */
    public void login() {
        Logger.log("login --> isInit : " + isInit);
        HgAccountManager.getInstance().login();
    }

    /**
     * Before init completes, this reports code 513 to the listener and does nothing else.
     */
    public void logout() {
        Logger.log("logout --> isInit : " + isInit);
        if (!checkInitState()) {
            onResult(513, "Sdk初始化未完成");
            return;
        }
        HgAccountManager.getInstance().logout();
    }

    /**
     * Forwards the uid of HgAccountManager's current account to ImplManager; any exception is only
     * logged.
     */
    public void onAccountRegister() {
        Logger.log("onAccountRegister");
        try {
            String uid = HgAccountManager.getInstance().getUserAccount().getUid();
            ImplManager.getInstance().register(mActivity,uid);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void onActivityConfigurationChanged(Configuration configuration) {
        Logger.log("onActivityConfigurationChanged");
    }

    public void onActivityCreate(Activity activity) {
        Logger.log("onActivityCreate");
    }

    /**
     * Payment cleanup runs before ImplManager is told of the destroy. Both calls share one try, so
     * if the first throws, the second is skipped.
     */
    public void onActivityDestroy(Activity activity) {
        Logger.log("onActivityDestroy");
        try {
            PaymentManager.getInstance().onDestroy();
            ImplManager.getInstance().onActivityDestroy(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityNewIntent(Intent intent) {
        Logger.log("onActivityNewIntent");
    }

    public void onActivityPause(Activity activity) {
        Logger.log("onActivityPause");
        try {
            ImplManager.getInstance().onActivityPause(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityRestart(Activity activity) {
        Logger.log("onActivityRestart");
    }

    /**
     * Passed only to PaymentManager and not wrapped in a try, so its exceptions reach the caller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult");
        PaymentManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onActivityResume(Activity activity) {
        Logger.log("onActivityResume");
        try {
            ImplManager.getInstance().onActivityResume(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivitySaveInstanceState(Bundle outState) {
        Logger.log("onActivitySaveInstanceState");
    }

    public void onActivityStart(Activity activity) {
        Logger.log("onActivityStart");
    }

    public void onActivityStop(Activity activity) {
        Logger.log("onActivityStop");
    }

    public void onActivityWindowFocusChanged(boolean hasFocus) {
        Logger.log("onActivityWindowFocusChanged");
    }

    /**
     * Clears isInit before notifying, so logout, pay and submitExtraData are rejected afterwards
     * until init succeeds again.
     */
    public void onExitResult() {
        Logger.log("onExitResult");
        try {
            isInit = false;
            mListener.onExitResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second phase of init, called after the config request succeeds; it needs both mConfigInfo
     * and domainConfig to be loaded.
     */
    public void onInit() {
        Logger.log("OnInit");
        try {
            // The flag defaults to true in the "Base6kw" preferences, so the activation report is
            // sent on every start until one succeeds.
            Boolean isFirstActiveAppReport = SharedPreferencesUtils.loadCacheData(mActivity, "Base6kw", "isFirstActiveAppReport", true);
            Logger.log("isFirstActiveAppReport : " + isFirstActiveAppReport);
            if (isFirstActiveAppReport) {
                ApiManager.getInstance().activeAppReport(new IApiCallback() {
                    @Override
                    public void onFailed(String message) {
                        Logger.log("isFirstActiveAppReport Failed , Message : " + message);
                    }

                    @Override
                    public void onSuccess(String response) {
                        Logger.log("isFirstActiveAppReport Success");
                        // Only a successful report clears the flag; a failed one leaves it true,
                        // so the next onInit retries.
                        SharedPreferencesUtils.saveCacheData(mActivity, "Base6kw", "isFirstActiveAppReport", false);
                    }
                });
            }
            // Phone-auth setup needs mConfigInfo, which is why it runs here and not in init.
            initAliYunPhoneAuthConfig();
            ImplManager.getInstance().channelSdkOnInit(mActivity,getChannelId(mActivity));
            FloatWindowManager.getInstance().init(mActivity);
            // isInit is set only after the channel, float window and phone-auth setup, right
            // before the listener is told; an exception earlier leaves it false.
            isInit = true;
            mListener.onInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports code 257, and is silently dropped when no listener is registered.
     */
    public void onLoginFailure(String message) {
        if (mListener == null) return;
        mListener.onResult(257, message);
    }

    /**
     * Configures the float view from the logged-in account before showing it, then tells
     * ImplManager and the listener.
     */
    public void onLoginResult(ResultAccount resultAccount) {
        Logger.log("onLoginResult : " + resultAccount);
        try {
            // Example: a buoy state of "1" gives STATE_OPEN, while any other value, including
            // null, keeps STATE_CLOSE.
            int state = FloatWindowManager.STATE_CLOSE;
            if (TextUtils.equals("1", HgAccountManager.getInstance().getUserAccount().getBuoyState())) {
                state = FloatWindowManager.STATE_OPEN;
            }
            // Likewise, a red bag status of "1" selects TYPE_RED_BAG; otherwise the type stays
            // TYPE_REGULAR.
            int type = FloatWindowManager.TYPE_REGULAR;
            if (TextUtils.equals("1", HgAccountManager.getInstance().getUserAccount().getRedBagStatus())) {
                type = FloatWindowManager.TYPE_RED_BAG;
            }
            FloatWindowManager.getInstance().setFloatViewState(state);
            FloatWindowManager.getInstance().setFloatViewType(type);
            FloatWindowManager.getInstance().showFloatView(mActivity);
            ImplManager.getInstance().login(mActivity, resultAccount.getUid());
            if (mListener != null)
                mListener.onLoginResult(resultAccount);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Hides the float view shown at login and informs ImplManager before the listener.
     */
    public void onLogoutResult() {
        Logger.log("onLogoutResult");
        FloatWindowManager.getInstance().hideFloatView(mActivity);
        ImplManager.getInstance().logout(mActivity);
        mListener.onLogout();
    }

    /**
     * Shows the message as a short toast on mActivity, then reports code 769 if a listener is
     * registered.
     */
    public void onPayFailure(String message) {
        showToast(message);
        Logger.log("onPayFailure ===> " + message);
        if (mListener == null) return;
        mListener.onResult(769, message);
    }

    /**
     * ImplManager gets the product id, name and price before the listener receives the order id.
     */
    public void onPaySuccess(OrderInfo order) {
        ImplManager.getInstance().pay(mActivity,order.getProductId(), order.getProductName(), order.getPrice());
        Logger.log("onPayResult");
        if (mListener == null)
            return;
        mListener.onPayResult(order.getOrderId());
    }

    /**
     * Hooked to the proxy application's attachBaseContext; the reflection step runs before
     * ImplManager is initialized.
     */
    public void onProxyApplicationAttachBaseContext(Context context) {
        Logger.log("onProxyApplicationAttachBaseContext  , " + context);
        try {
            closeAndroidPDialog();
            ImplManager.getInstance().init(context);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void onProxyApplicationConfigurationChanged(Configuration newConfig) {
        Logger.log("onProxyApplicationConfigurationChanged , " + newConfig);
    }

    public void onProxyApplicationCreate(Application application, Context context) {
        Logger.log("onProxyApplicationCreate  , " + application + " , " + context);
        try {
            // The OAID is fetched here only when the common config says not to fetch it at
            // pre-authorization.
            if (!CommonConfigs.isGetOaIdOnPreAuthor(context)) {
                Logger.log("===> Channel init OaId onCreate");
                MsaManager.getInstance().onApplicationCreate(application, context);
            }
            // getChannelId also caches the resolved channel in mChannelInfo at this point.
            ImplManager.getInstance().applicationOnCreate(application,context,getChannelId(context));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void onProxyApplicationTerminate() {
        Logger.log("onProxyApplicationTerminate");
    }

    public void onRealNameResult() {
        Logger.log("onRealNameResult");
        if (mListener == null) return;
        mListener.onRealNameResult();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log("onRequestPermissionsResult , RequestCode : " + requestCode + " , Permissions : "
                + Arrays.toString(permissions) + " , GrantResults : " + Arrays.toString(grantResults));
        try {
            ImplManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic code/message path, used for init failure (1), logout before init (513) and
     * submitExtraData (1025).
     */
    public void onResult(int code, String message) {
        Logger.log("onResult , code : " + code + " , message : " + message);
        try {
            mListener.onResult(code, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order, init state first and then login. Each failure goes through
     * onPayFailure, so the user sees a toast and the listener gets code 769.
     */
    public void pay(final String price, final String serverName, final String serverId, final String roleName, final String roleId
            , final String roleLevel, final String productName, final String productId, final String cpOrder, final String extendStr) {
        Logger.log("pay --> Price : " + price + " , ServerId : " + serverId + " , ServerName : " + serverName + " , RoleId : "
                + roleId + " , RoleName : " + roleName + " , RoleLevel : " + roleLevel + " , ProductId : " + productId
                + " , ProductName : " + productName + " , CpOrder : " + cpOrder + " , ExtendStr : " + extendStr);
        if (!checkInitState()) {
            onPayFailure("Sdk初始化未完成");
            return;
        }
        if (!HgAccountManager.getInstance().hasLogin()) {
            onPayFailure("账号未登录");
            return;
        }
        // The argument order differs from this method's own parameters: serverId comes before
        // serverName, roleId before roleName, and productId before productName.
        PaymentManager.getInstance().pay(price, serverId, serverName, roleId, roleName, roleLevel, productId, productName, cpOrder, extendStr);
    }

    /**
     * Should be called before init, because onInit, onExitResult and onLogoutResult call the
     * listener without a null check.
     */
    public void setSdkListener(IChannelListener listener) {
        this.mListener = listener;
    }

    public void submitExtraData(final ChannelExtraDataType type, final String serverId, final String serverName, final String roleId
            , final String roleName, final String roleLevel, final String payLevel, final String roleCreateTime, final String extendStr) {
        Logger.log("submitExtraData --> Type : " + type + " , ServerId : " + serverId + " , ServerName : " + serverName + " , RoleId : "
                + roleId + " , RoleName : " + roleName + " , RoleLevel : " + roleLevel + " , PayLevel : " + payLevel
                + " , RoleCreateTime : " + roleCreateTime + " , ExtendStr : " + extendStr);
        Logger.log("submitExtraData --> isInit : " + isInit);
        // Before init completes, this reports code 1025 and sends nothing.
        if (!checkInitState()) {
            onResult(1025, "Sdk初始化未完成");
            return;
        }
        // payLevel is stored as the recharge level, and extendStr as the extension.
        final Hg6kwUserExtraData extraData = new Hg6kwUserExtraData();
        extraData.setType(type);
        extraData.setServerId(serverId);
        extraData.setServerName(serverName);
        extraData.setRoleId(roleId);
        extraData.setRoleName(roleName);
        extraData.setRoleLevel(roleLevel);
        extraData.setRoleCreateTime(roleCreateTime);
        extraData.setRechargeLevel(payLevel);
        extraData.setExtension(extendStr);
        // The report is asynchronous. Only on success is the data saved on HgAccountManager; a
        // failure reports code 1025.
        ApiManager.getInstance().reportGameInfo(extraData, new IApiCallback() {
            @Override
            public void onFailed(String message) {
                onResult(1025, message);
            }

            @Override
            public void onSuccess(String response) {
                HgAccountManager.getInstance().setUserExtraData(extraData);
            }
        });
        // Runs right after the report is sent without waiting for its result, so ImplManager is
        // notified even when the report fails.
        switch (extraData.getType()) {
            case CreateRole:
                ImplManager.getInstance().createRole(mActivity,extraData.getRoleId());
                break;
            case LevelUp:
                // The role level string is parsed as a decimal int, so "12" becomes 12.
                ImplManager.getInstance().roleLevel(mActivity,Integer.parseInt(extraData.getRoleLevel()));
                break;
            case ExitGame:
                ImplManager.getInstance().exitGame(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Builds phone-auth settings from the server config, the domain config and manifest meta-data,
     * then initializes PhoneAuthManager with the application context.
     */
    private void initAliYunPhoneAuthConfig() {
        Logger.log("initAliYunPhoneAuthConfig");
        try {
            // Both URLs fill TREATY_URL_TEMPLATE with a base URL, the string "0", the SDK name and
            // the company; they differ only in the domain key that supplies the base URL.
            String mobilePrivacyUrl = String.format(Constants.TREATY_URL_TEMPLATE, domainConfig.get("userTreatyUrl"), "0", mConfigInfo.getSdkName(), mConfigInfo.getCompany());
            String telecomPrivacyUrl = String.format(Constants.TREATY_URL_TEMPLATE, domainConfig.get("userPrivacyUrl"), "0", mConfigInfo.getSdkName(), mConfigInfo.getCompany());
            // The auth key is read from the app's manifest meta-data under
            // MetaData.ALIYUN_AUTH_PHONE_KEY.
            String aliyunKey = MetaDataUtils.getMetaData(mActivity, MetaData.ALIYUN_AUTH_PHONE_KEY);
            PhoneAuthConfig info = new PhoneAuthConfig.Builder()
                    .setType(2)
                    .setLogoVisible(mConfigInfo.getShowSdkLogo())
                    .setAuthKey(aliyunKey)
                    .setTreatyUrl(mobilePrivacyUrl)
                    .setPrivacyUrl(telecomPrivacyUrl)
                    .build();
            PhoneAuthManager.getInstance().initialize(mActivity.getApplicationContext(), info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses mActivity as the context, so it relies on init having set it.
     */
    private void showToast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }
}
