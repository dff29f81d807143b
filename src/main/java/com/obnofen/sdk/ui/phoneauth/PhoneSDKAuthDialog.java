/*
 * Dialog-shaped view for one-tap phone login that hands its work to a PhoneAuthPresenter it
 * creates. show and dismiss are overridden without calling the Dialog versions. show passes the
 * activity to the presenter, and dismiss closes the auth page and detaches the presenter. Results
 * are shown through UiManager dialogs and toasts.
 */
package com.obnofen.sdk.ui.phoneauth;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import app.phone.auth.PhoneAuthManager;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.utils.Logger;

import java.lang.ref.WeakReference;

public class PhoneSDKAuthDialog extends Dialog implements PhoneAuthContract.View {
    public PhoneAuthContract.Presenter mPresenter;
    /**
     * Held weakly so the dialog does not keep the activity alive; show dismisses instead when the
     * activity has been collected.
     */
    public final WeakReference<Activity> mActivityRef;

    public PhoneSDKAuthDialog(Activity activity) {
        super(activity);
        mActivityRef = new WeakReference<>(activity);
        mPresenter = new PhoneAuthPresenter(this);
    }

    @Override
    public void dismiss() {
        Logger.log("dismiss PhoneSDKAuthDialog");
        PhoneAuthManager.getInstance().quitAuthPage();
        mPresenter.onDetached();
    }

    @Override
    public void setPresenter(PhoneAuthContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show() {
        Activity activity = mActivityRef.get();
        if (activity == null) {
            dismiss();
        } else {
            mPresenter.showPhoneAuthLogin(activity);
        }
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog(mActivityRef.get(), "请稍后");
    }

    @Override
    public void hideLoading() {
        // Both loading indicators are cleared: the one on the auth manager's own page and the
        // UiManager loading dialog that showLoading opens.
        PhoneAuthManager.getInstance().hideLoading();
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onLoginSuccess() {
        hideLoading();
        UiManager.getInstance().dismissPhoneAuthLoginDialog();
    }

    @Override
    public void onLoginFailure(String failReason) {
        hideLoading();
        Toast.makeText(mActivityRef.get(), failReason, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showPhoneLogin(boolean showDivider) {
        // The phone-auth dialog is closed through UiManager before the replacement screen opens;
        // showAccountLogin does the same.
        UiManager.getInstance().dismissPhoneAuthLoginDialog();
        UiManager.getInstance().showPhoneLoginDialog(showDivider);
    }

    @Override
    public void showAccountLogin() {
        UiManager.getInstance().dismissPhoneAuthLoginDialog();
        UiManager.getInstance().showAccountLoginDialog();
    }
}
