/*
 * Abstract base for channel SDK adapters: subclasses supply lifecycle hooks and channel actions,
 * while the concrete methods forward results to the shared MergeManager. init stores the activity,
 * reads the Base64 extension field from the channel info JSON and passes the decoded JSON to
 * initChannelSdk.
 */
package com.zennerel.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.zennerel.extension.common.utils.Base64;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.models.MergeUserResult;
import com.zennerel.sdk.utils.Logger;

import org.json.JSONObject;

public abstract class PluginSdk {

    /**
     * Captured once at construction and used by most result methods, while init and getUserResult
     * call MergeManager.getInstance() again.
     */
    private final MergeManager sdkImpl;

    /**
     * Set only by init, so getActivity returns null until init runs.
     */
    protected Activity mActivity;

    public PluginSdk() {
        sdkImpl = MergeManager.getInstance();
    }

    protected abstract void onCreate(Activity activity);

    protected abstract void onStart(Activity activity);

    protected abstract void onResume(Activity activity);

    protected abstract void onPause(Activity activity);

    protected abstract void onStop(Activity activity);

    protected abstract void onDestroy(Activity activity);

    protected abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    protected abstract void initChannelSdk(JSONObject extension);

    protected abstract void login();

    protected abstract void logout();

    protected abstract void pay(MergePayParams payParams);

    protected abstract void submitExtraData(MergeUserExtraData userExtraData);

    protected abstract void onRestoreInstanceState(Activity activity, Bundle bundle, PersistableBundle persistableBundle);

    protected abstract void onSaveInstanceState(Activity activity, Bundle bundle);

    protected abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    protected abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    protected abstract void onRestart(Activity activity);

    protected abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    protected abstract void onNewIntent(Activity activity, Intent intent);


    protected abstract void exit(Activity activity);

    protected abstract void realName(String result);

    public void init(Activity activity) {
        try {
            this.mActivity = activity;
            // Channel info must be JSON whose "extension" string holds Base64-encoded JSON; a
            // missing key, bad Base64 or bad JSON is logged and initChannelSdk is not called.
            final String extensionBase64 = new JSONObject(MergeManager.getInstance().getChannelInfo()).getString("extension");
            final String extension = new String(Base64.decode(extensionBase64));
            Logger.log("Extension : " + extension);
            initChannelSdk(new JSONObject(extension));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void showToast(String msg) {
        sdkImpl.showToast(msg);
    }

    public Activity getActivity() {
        return this.mActivity;
    }

    public MergeUserResult getUserResult() {
        return MergeManager.getInstance().getCurrentUser();
    }

    public void onInit() {
        sdkImpl.onInit();
    }

    public void onLoginResult(JSONObject result) {
        onLoginResult(result.toString());
    }

    public void onLoginResult(String result) {
        // Channels with their own real-name method get the login result passed to
        // PluginUser.realName; otherwise MergeManager receives it directly as a normal login
        // result.
        if (PluginUser.getInstance().supportRealNameMethod()) {
            Logger.log("渠道支持单独调用实名认证接口,调用渠道实名认证接口");
            PluginUser.getInstance().realName(result);
        } else {
            Logger.log("渠道不支持单独调用实名认证接口,回调实名认证成功给CP");
            sdkImpl.normalChannelLoginResult(result);
        }
    }

    public void onRealNameResult(JSONObject result) {
        sdkImpl.onRealNameResult(result.toString());
    }

    public void onLogoutResult() {
        sdkImpl.onLogoutResult();
    }

    public void onPayResult(String result) {
        // Without an explicit type the result is forwarded with type 3; call the two-argument form
        // for any other type.
        onPayResult(result, 3);
    }

    public void onPayResult(String result, int type) {
        sdkImpl.onPayResult(result, type);
    }

    /**
     * Empty, so share results are not forwarded anywhere.
     */
    public void onShareResult() {
    }

    public void onExitResult() {
        sdkImpl.onExitResult();
    }

    /**
     * Generic path for reporting any code and message, such as the MergeCode values, through
     * MergeManager.
     */
    public void onResult(int code, String msg) {
        sdkImpl.onResult(code, msg);
    }

}
