/*
 * Adapts an older call surface onto MergeSdk, reached through a lazily created singleton. Most
 * public methods write a log tag and then forward to the matching MergeSdk call. Legacy data
 * objects (PayOrder, UserExtraData) are converted into merge models, and legacy listeners
 * (BaseSdkListener, AdCallback) are wrapped as merge listeners. The first Activity seen by
 * initSdk, onCreate or onStart is remembered and used by the forwarding methods that take no
 * Activity. One of those three must therefore run before exit, onActivityResult,
 * onConfigurationChanged, onNewIntent, onRequestPermissionsResult or onSaveInstanceState, which
 * otherwise do nothing.
 */
package app.legacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennerel.sdk.MergeSdk;
import com.zennerel.sdk.interfaces.IMergeListener;
import com.zennerel.sdk.interfaces.advertise.ICpConcernedADListener;
import com.zennerel.sdk.models.MergeExtraDataType;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.models.MergeUserResult;
import com.zennerel.sdk.utils.Logger;

import sdk.data.PayOrder;
import sdk.data.RoleData;
import sdk.data.UserExtraData;
import sdk.ad.callback.AdCallback;
import sdk.login.LoginResult;

public class LegacySdkWrapper {
    /**
     * Volatile so that a thread reading a non-null instance outside the lock also sees all the
     * writes made by the constructor.
     */
    public static volatile LegacySdkWrapper instance;

    public static LegacySdkWrapper getInstance() {
        if (instance == null) {
            synchronized (LegacySdkWrapper.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // only the first one to enter creates the instance.
                if (instance == null) {
                    instance = new LegacySdkWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the first Activity given to initSdk, onCreate or onStart; later ones never replace
     * it. Methods with no Activity parameter use this one and do nothing while it is null.
     */
    public Activity activity;

    /**
     * Lifecycle hooks that take an Activity, like this one, forward that argument and ignore the
     * stored field.
     */
    public void onStop(Activity activity) {
        Logger.log("旧版接口兼容 --> wdonStop");
        MergeSdk.getInstance().onMergeStop(activity);
    }

    public void exit() {
        Logger.log("旧版接口兼容 --> wdExit");
        if(activity == null) return;
        MergeSdk.getInstance().showExitGame(activity);
    }

    public void initSdk(Activity mActivity, Boolean isDebug, String appId, String appKey) {
        Logger.log("旧版接口兼容 --> wdInital");
        // Only the first Activity is stored, but MergeSdk is initialised with the one passed now.
        // A second call with a different Activity initialises MergeSdk with it, while the field
        // keeps the first.
        if (activity == null) {
            activity = mActivity;
        }
        MergeSdk.getInstance().initSdk(mActivity, appId, appKey);
    }

    public void initSdkWithContext(Context context, Boolean isDebug, String projectId, String appKey) {
        Logger.log("旧版接口兼容 --> wdInital");
        // The cast throws ClassCastException unless context is an Activity; projectId is passed on
        // as initSdk's appId.
        initSdk((Activity) context, isDebug, projectId, appKey);
    }

    public void login() {
        Logger.log("旧版接口兼容 --> wdLogin");
        MergeSdk.getInstance().showLogin();
    }

    public void loginWithAccount(String account) {
        Logger.log("旧版接口兼容 --> wdLogin");
        login();
    }

    public void logout() {
        Logger.log("旧版接口兼容 --> wdLogout");
        MergeSdk.getInstance().showLogout();
    }

    public void pay(PayOrder payOrder, boolean isJumpToMerge) {
        Logger.log("旧版接口兼容 --> wdPay");
        // Copies every PayOrder field one-for-one into a new MergePayParams; payOrder must be
        // non-null because its getters are called directly. isJumpToMerge is passed through
        // unchanged.
        MergePayParams payParams = new MergePayParams();
        payParams.setCoinNum(payOrder.getCoinNum());
        payParams.setRatio(payOrder.getRatio());
        payParams.setProductId(payOrder.getProductId());
        payParams.setProductName(payOrder.getProductName());
        payParams.setProductDesc(payOrder.getProductDesc());
        payParams.setPrice(payOrder.getPrice());
        payParams.setBuyNum(payOrder.getBuyNum());
        payParams.setRoleId(payOrder.getRoleId());
        payParams.setRoleName(payOrder.getRoleName());
        payParams.setRoleLevel(payOrder.getRoleLevel());
        payParams.setServerId(payOrder.getServerId());
        payParams.setServerName(payOrder.getServerName());
        payParams.setVip(payOrder.getVip());
        payParams.setPayNotifyUrl(payOrder.getPayNotifyUrl());
        payParams.setExtension(payOrder.getExtension());
        payParams.setOrderId(payOrder.getOrderId());
        MergeSdk.getInstance().showPay(payParams, isJumpToMerge);
    }

    public void realName() {
        Logger.log("旧版接口兼容 --> wdRealName");
    }

    public void runOnMainThread(Runnable runnable) {
        Logger.log("旧版接口兼容 --> wdRunOnMainThread");
    }

    public void setSdkListener(BaseSdkListener baseSdkListener) {
        Logger.log("旧版接口兼容 --> wdSetSdkListener");
        // Builds a fresh IMergeListener that captures baseSdkListener and registers it with
        // MergeSdk. baseSdkListener must be non-null, since the forwarding callbacks dereference
        // it.
        MergeSdk.getInstance().setSdkListener(new IMergeListener() {
            @Override
            public void onInit() {
                Logger.log("旧版接口兼容 --> onInit");
                baseSdkListener.onInit();
            }

            @Override
            public void onLoginResult(MergeUserResult mergeUserResult) {
                // The arguments are positional and must stay in the LoginResult constructor's
                // order: channel id, user id, SDK user id, user name, SDK user name, token, login
                // time, register time, register flag, next-day-login flag, extension.
                LoginResult loginResult = new LoginResult(
                        mergeUserResult.getChannelId(),
                        mergeUserResult.getUserId(),
                        mergeUserResult.getSdkUserId(),
                        mergeUserResult.getUserName(),
                        mergeUserResult.getSdkUserName(),
                        mergeUserResult.getToken(),
                        mergeUserResult.getLoginTime(),
                        mergeUserResult.getRegisterTime(),
                        mergeUserResult.getIsRegister(),
                        mergeUserResult.getIsNextDayLogin(),
                        mergeUserResult.getExtension()
                );
                Logger.log("旧版接口兼容 --> onLoginResult , " + loginResult);
                baseSdkListener.onLogin(loginResult);
            }

            @Override
            public void onSubmitRoleInfoResult(String extension) {
                // Role-info results are only logged, not passed to baseSdkListener.
                Logger.log("旧版接口兼容 --> onSubmitRoleInfoResult , message : " + extension);
            }

            @Override
            public void onPayResult(String message) {
                Logger.log("旧版接口兼容 --> onPayResult , orderId : " + message);
                baseSdkListener.onPayResult(message);
            }

            @Override
            public void onLogout() {
                Logger.log("旧版接口兼容 --> onLogout");
                baseSdkListener.onLogout();
            }

            @Override
            public void onExitResult() {
                Logger.log("旧版接口兼容 --> onExitResult");
                // Ends the whole process with status 0 instead of notifying baseSdkListener, so
                // nothing after the exit result runs.
                System.exit(0);
            }

            @Override
            public void onResult(int code, String msg) {
                Logger.log("旧版接口兼容 --> onResult , code : " + code + " , msg : " + msg);
                baseSdkListener.onResult(code, msg);
            }
        });
    }

    public void share(RoleData roleData) {
        Logger.log("旧版接口兼容 --> wdShare");
    }


    public void showRewardVideo(Activity activity, String eventName, String eventInfo, AdCallback adCallback) {
        Logger.log("旧版接口兼容 --> wdShowReWardVideo");
        // Uses the activity argument, not the stored field, and forwards the three ad events
        // one-to-one to adCallback. adCallback must be non-null by the time any event fires.
        MergeSdk.getInstance().showRewardVideo(activity, eventName, eventInfo, new ICpConcernedADListener() {
            @Override
            public void onRewarded(String transID, String rewardExtraData) {
                adCallback.onRewarded(transID, rewardExtraData);
            }

            @Override
            public void onClose() {
                adCallback.onClose();
            }

            @Override
            public void onError(int code, String message) {
                adCallback.onError(code, message);
            }
        });
    }

    public void submitExtraData(UserExtraData userExtraData) {
        Logger.log("旧版接口兼容 --> wdSubmitExtraData");
        MergeUserExtraData mergeUserExtraData = new MergeUserExtraData();
        // legacy data type codes "1".."5" map onto the merge extra data types
        if (userExtraData.getDataType().equals(UserExtraData.DATA_TYPE_SELECT_SERVER)) {
            mergeUserExtraData.setDataType(MergeExtraDataType.SelectServer);
        }
        if (userExtraData.getDataType().equals(UserExtraData.DATA_TYPE_CREATE_ROLE)) {
            mergeUserExtraData.setDataType(MergeExtraDataType.CreateRole);
        }
        if (userExtraData.getDataType().equals(UserExtraData.DATA_TYPE_ENTER_GAME)) {
            mergeUserExtraData.setDataType(MergeExtraDataType.EnterGame);
        }
        if (userExtraData.getDataType().equals(UserExtraData.DATA_TYPE_LEVEL_UP)) {
            mergeUserExtraData.setDataType(MergeExtraDataType.LevelUp);
        }
        if (userExtraData.getDataType().equals(UserExtraData.DATA_TYPE_EXIT_GAME)) {
            mergeUserExtraData.setDataType(MergeExtraDataType.ExitGame);
        }
        mergeUserExtraData.setExtension(userExtraData.getExtension());
        mergeUserExtraData.setRoleId(userExtraData.getRoleId());
        mergeUserExtraData.setRoleName(userExtraData.getRoleName());
        mergeUserExtraData.setRoleLevel(userExtraData.getRoleLevel());
        // Role creation time and pay level map onto roleCreateTime and roleVipLevel; the other
        // fields copy across by matching name.
        mergeUserExtraData.setRoleCreateTime(userExtraData.getRoleCTime());
        mergeUserExtraData.setRoleVipLevel(userExtraData.getPayLevel());
        mergeUserExtraData.setServerId(userExtraData.getServerId());
        mergeUserExtraData.setServerName(userExtraData.getServerName());
        MergeSdk.getInstance().submitExtraData(mergeUserExtraData);
    }

    public void switchAccount() {
        Logger.log("旧版接口兼容 --> wdSwitchAcc");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("旧版接口兼容 --> wdonActivityResult");
        if (activity != null) MergeSdk.getInstance().onMergeActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration configuration) {
        Logger.log("旧版接口兼容 --> wdonConfigurationChanged");
        if (activity != null) MergeSdk.getInstance().onMergeConfigurationChanged(activity, configuration);
    }

    public void onCreate(Activity activity) {
        Logger.log("旧版接口兼容 --> wdonCreate");
        // The same first-wins rule as initSdk applies; the Activity passed now is still the one
        // forwarded.
        if (this.activity == null) this.activity = activity;
        MergeSdk.getInstance().onMergeCreate(activity);
    }

    /**
     * Forwards the given Activity but never clears the stored field, so the field keeps pointing
     * at the first Activity even after that one is destroyed.
     */
    public void onDestroy(Activity activity) {
        Logger.log("旧版接口兼容 --> wdonDestroy");
        MergeSdk.getInstance().onMergeDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        Logger.log("旧版接口兼容 --> wdonNewIntent");
        if (activity != null) MergeSdk.getInstance().onMergeNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        Logger.log("旧版接口兼容 --> wdonPause");
        MergeSdk.getInstance().onMergePause(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.log("旧版接口兼容 --> wdonRequestPermissionsResult");
        if (activity != null)
            MergeSdk.getInstance().onMergeRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        Logger.log("旧版接口兼容 --> wdonRestart");
        MergeSdk.getInstance().onMergeRestart(activity);
    }

    public void onResume(Activity activity) {
        Logger.log("旧版接口兼容 --> wdonResume");
        MergeSdk.getInstance().onMergeResume(activity);
    }

    public void onSaveInstanceState(Bundle outState) {
        Logger.log("旧版接口兼容 --> wdonSaveInstanceState");
        if (activity != null) MergeSdk.getInstance().onMergeSaveInstanceState(activity, outState);
    }

    public void onStart(Activity activity) {
        Logger.log("旧版接口兼容 --> wdonStart");
        // Recording here as well lets a later activity-less hook use this Activity when neither
        // initSdk nor onCreate has run.
        if (this.activity == null) this.activity = activity;
        MergeSdk.getInstance().onMergeStart(activity);
    }
}
