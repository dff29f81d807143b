/*
 * Shows a floating web page in a dialog that slides in from the bottom in portrait and from the
 * left in landscape, and slides out the same way. initData builds a form from the current account,
 * app id and device id and posts it to a fixed address. A shared loading dialog is shown when a
 * page starts and hidden when it finishes or the page exits. The page talks back through a
 * JavaScript bridge named "qiqu_float", which holds only a weak reference to this dialog and is
 * cut loose on dismiss.
 */
package com.obnofen.sdk.ui.floatwebview;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.BaseWebViewDialog;
import com.zennerel.extension.common.utils.CommonFunctionUtils;
import com.zennerel.extension.common.utils.DeviceUtils;
import com.zennerel.extension.common.utils.ScreenUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowWebViewDialog extends BaseWebViewDialog {

    public FloatWindowWebViewDialog(final Activity activity) {
        super(activity, DialogType.FloatMain);
    }

    @Override
    public void initData() {
        super.initData();
        loadPage();
    }

    @Override
    public void initWidget() {
        initCloseButton();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The close icon goes through onPageExit, so the loading dialog is hidden and UiManager is
        // the one that removes this dialog.
        if (v == mCloseImageView) {
            onPageExit();
        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return loadLayout("hg6kw_layout_float_dialog_title_bar");
    }

    @Override
    public int getTitleBarPosition() {
        // Returns 1 in portrait and 2 otherwise, using the same orientation test that picks the
        // animations in show and dismiss.
        return ScreenUtils.isScreenPortrait(mActivity) ? 1 : 2;
    }

    @Override
    public void onPageExit() {
        UiManager.getInstance().dismissLoadingDialog();
        UiManager.getInstance().dismissFloatWindowWebDialog();
    }

    @Override
    public void show() {
        super.show();
        String animName = ScreenUtils.isScreenPortrait(mActivity)
                ? "hg6kw_anim_dialog_bottom_in" : "hg6kw_anim_dialog_left_in";
        Animation animation = AnimationUtils.loadAnimation(mActivity, loadAnim(animName));
        rootView.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        // The bridge is recycled before the out animation starts, so a JavaScript call during the
        // animation finds no host and does nothing.
        if (mJSBridge != null) {
            mJSBridge.recycle();
        }
        String animName = ScreenUtils.isScreenPortrait(mActivity)
                ? "hg6kw_anim_dialog_bottom_out" : "hg6kw_anim_dialog_left_out";
        Animation animation = AnimationUtils.loadAnimation(mActivity, loadAnim(animName));
        rootView.startAnimation(animation);
        // The real dismissal is deferred to the end of the animation, so the view stays attached
        // while it slides out.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call skips this override; calling dismiss here would start
                // another out animation instead of closing.
                FloatWindowWebViewDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onPageStarted() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void onPageFinished() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    private void loadPage() {
        UserAccount account = HgAccountManager.getInstance().getUserAccount();
        // With no logged-in account, username and sid are both empty strings, and the sign is
        // computed from those empty values.
        String username = account == null ? "" : account.getUserName();
        String sid = account == null ? "" : account.getSid();
        String appId = ChannelManager.getInstance().getConfigInfo().getAppId();
        String deviceId = DeviceUtils.getDeviceId(mActivity);
        String customParameter = "";

        String requestType = "new_user";
        // The sign covers only the request type, username and sid; appId and deviceId are sent
        // without being part of it.
        String sign = CommonFunctionUtils.getSignFloat(requestType, username, sid);

        customParameter += "&uBtn=1";

        // For username u, sid s, app id a, device id d and sign x, params becomes
        // "&username=u&sid=s&appid=a&deviceId=d&sign=x&uBtn=1" once the custom part is added.
        String params = String
                .format("&username=%s&sid=%s&appid=%s&deviceId=%s&sign=%s",
                        username, sid, appId, deviceId, sign);
        params += customParameter;
        String baseUrl = String.format("https://qd.sdk-host.example/sdk_turn_url.php?type=%s", requestType);
        Logger.log("Url : " + baseUrl);
        // The request type travels in the URL query, while the account fields are posted as the
        // body.
        postRequest(baseUrl, params);
    }

    @Override
    public BaseJSBridge getJSBridge() {
        // Each call builds a new bridge and replaces mJSBridge, so dismiss recycles only the most
        // recent one.
        mJSBridge = new FloatWindowJSBridge("qiqu_float");
        mJSBridge.setDialogRef(this);
        return mJSBridge;
    }

    public FloatWindowJSBridge mJSBridge;

    public static class FloatWindowJSBridge extends BaseJSBridge {

        /**
         * A weak reference keeps the bridge from holding the dialog in memory after it is gone.
         */
        public WeakReference<FloatWindowWebViewDialog> mDialogRef;

        public FloatWindowJSBridge(String name) {
            super(name);
        }

        public void setDialogRef(FloatWindowWebViewDialog dialog) {
            mDialogRef = new WeakReference<>(dialog);
        }

        private FloatWindowWebViewDialog getHost() {
            return mDialogRef == null ? null : mDialogRef.get();
        }

        @JavascriptInterface
        public void switchAccount() {
            FloatWindowWebViewDialog dialog = getHost();
            if (dialog == null) {
                return;
            }
            // JavaScript interface methods run on a WebView background thread, so the UI work is
            // posted to the UI thread. The page is closed first, then the switch flag is set
            // before logout so the logout is treated as an account switch.
            dialog.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.onPageExit();
                    HgAccountManager.getInstance().setSwitchLoginFlag(true);
                    HgAccountManager.getInstance().logout();
                }
            });
        }

        @JavascriptInterface
        public void toast(String msg) {
            Logger.log("调用到了toast");
            FloatWindowWebViewDialog dialog = getHost();
            // The application context is used so the toast does not depend on the activity window.
            if (dialog != null && dialog.mActivity != null) {
                Toast.makeText(dialog.mActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 自动登陆接口
         *
         * @param jsonString { userAccount ,isAutoLogin }
         */
        @JavascriptInterface
        public void automaticLogin(String jsonString) {
            try {
                JSONObject json = new JSONObject(jsonString);
                json.optString("userAccount", "");
                // A missing isAutoLogin key counts as true; malformed JSON only prints the stack
                // trace and leaves the status unchanged.
                boolean isAutoLogin = json.optBoolean("isAutoLogin", true);
                HgAccountManager.getInstance().updateAutoLoginStatus(isAutoLogin);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void recycle() {
            // After the first call the reference is null, so calling again does nothing.
            if (mDialogRef == null) {
                return;
            }
            mDialogRef.clear();
            mDialogRef = null;
        }
    }
}
