/*
 * Shows the last logged-in account and spins a loading icon. After a one-second delay it asks the
 * presenter to log that account in automatically. initData reads the saved account and posts
 * autoLoginRunnable on mainHandler. The runnable disables the switch link and hands the
 * credentials to the presenter, which reports back through onAutoLoginSuccess or
 * onAutoLoginFailure; each of these closes the dialog through UiManager. Tapping the switch link
 * before the delay ends removes the pending runnable, so no login request is sent, and dismiss
 * detaches the presenter so results that arrive later do not reach the dialog.
 */
package com.obnofen.sdk.ui.autologin;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.zennerel.extension.common.models.DialogType;

public class AutoLoginDialog extends AccountBaseDialog implements AutoLoginContract.View {

    public TextView accountTextView;
    public TextView switchLoginTextView;
    public ImageView loadingImageView;

    public LocalAccount mLastLocalAccount;
    public AutoLoginContract.Presenter mPresenter ;

    /**
     * Runs on the main thread once the delay ends. It reads the token and password from the same
     * saved account, so the presenter can pick the login path from whether the password is empty.
     */
    public final Runnable autoLoginRunnable = new Runnable() {
        @Override
        public void run() {
            // 自动登录
            String username = mLastLocalAccount.getAccount();
            String sid = mLastLocalAccount.getToken();
            String password = mLastLocalAccount.getPassword();
            // 自动登录开始后禁止切换账号
            switchLoginTextView.setEnabled(false);
            mPresenter.requestAutoLogin(username, password, sid);
        }
    };

    public AutoLoginDialog(Activity activity) {
        super(activity, DialogType.AutoLogin);
        // The presenter constructor calls setPresenter(this) back on this dialog, so mPresenter is
        // assigned twice with the same instance.
        mPresenter = new AutoLoginPresenter(this);
    }

    private void initAutoLoginData() {
        mLastLocalAccount = HgAccountManager.getInstance().getLastLoginLocalAccount();
        String accountStr = mLastLocalAccount.getAccount();
        accountTextView.setText(accountStr);
        // For 1000 ms the user can still tap the switch link and cancel before any request is
        // made.
        mainHandler.postDelayed(autoLoginRunnable, 1000);
    }

    private void initLoadingAnimation() {
        // One full turn about the image centre every 1500 ms at constant speed, repeating
        // indefinitely.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);
    }

    private void switchLogin() {
        // Removing the callback first means the pending auto-login cannot fire after the dialog is
        // closed for a switch.
        mainHandler.removeCallbacks(autoLoginRunnable);
        // 取消自动登录
        UiManager.getInstance().dismissAutoLoginDialog();
        // 切换账号
        HgAccountManager.getInstance().onSwitchLogin();
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Nulling the presenter's view reference after the dialog closes makes repository
        // callbacks that complete later skip the view calls.
        mPresenter.onDetached();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void initData() {
        initLoadingAnimation();
        initAutoLoginData();
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_auto_login");
    }

    @Override
    public void initView() {
        accountTextView = findViewById(loadId("tv_account"));
        loadingImageView = findViewById(loadId("iv_loading"));

        switchLoginTextView = findViewById(loadId("tv_switch_login"));
        switchLoginTextView.setOnClickListener(this);
    }

    @Override
    public void onAutoLoginFailure(String msg) {
        hideLoading();
        showToast(msg);
        UiManager.getInstance().dismissAutoLoginDialog();
    }

    @Override
    public void onAutoLoginSuccess() {
        hideLoading();
        UiManager.getInstance().dismissAutoLoginDialog();
    }

    @Override
    public void onClick(View v) {
        if (v == switchLoginTextView) {
            // 取消自动登录并切换账号
            switchLogin();
        }
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void setPresenter(AutoLoginContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
