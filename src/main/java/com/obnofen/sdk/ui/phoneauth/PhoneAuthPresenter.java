/*
 * Runs one-tap phone login and turns its token into a logged-in account. showPhoneAuthLogin either
 * starts the auth manager's flow with phoneAuthCallback or falls back to the phone login screen.
 * The callback passes switch and failure events to the view, and on a token it calls
 * verifyTokenViaServer. The server's account is saved through HgAccountManager before the view is
 * told of success. onDetached clears the view, so the server callbacks check for null before using
 * it.
 */
package com.obnofen.sdk.ui.phoneauth;

import android.app.Activity;
import android.text.TextUtils;

import app.callback.AuthListener;
import app.phone.auth.PhoneAuthManager;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.net.models.HttpCode;

public class PhoneAuthPresenter implements PhoneAuthContract.Presenter {
    public PhoneAuthContract.View mPhoneAuthView;
    /**
     * Maps auth page events onto view calls. An unavailable service opens phone login without a
     * divider and type 0 opens it with one. Type 1 opens account login, and any other type is only
     * logged.
     */
    public final AuthListener phoneAuthCallback = new AuthListener() {
        @Override
        public void onServiceNotAvailable() {
            mPhoneAuthView.showPhoneLogin(false);
        }

        @Override
        public void onSignInSwitch(int type) {
            Logger.log("onSignInSwitch type = " + type);
            if (type == 0) {
                mPhoneAuthView.showPhoneLogin(true);
            } else if (type == 1) {
                mPhoneAuthView.showAccountLogin();
            }
        }

        @Override
        public void onTokenSuccess(String token, String channelName) {
            Logger.log(String.format("PhoneAuthPresenter#onTokenSuccess, token = %s, carrier = %s", token, channelName));
            verifyTokenViaServer(token, channelName);
        }

        @Override
        public void onTokenFailure(int code, String failReason) {
            Logger.log(String.format("PhoneAuthPresenter#onTokenFailure: %s", failReason));
            mPhoneAuthView.onLoginFailure(failReason);
        }

        @Override
        public void onAuthCancel() {

        }
    };

    public PhoneAuthPresenter(PhoneAuthContract.View phoneAuthView) {
        // The presenter registers itself with the view, so the view's calls reach this instance.
        mPhoneAuthView = CheckUtils.checkNotNull(phoneAuthView, "phoneAuthView is null.");
        mPhoneAuthView.setPresenter(this);
    }

    @Override
    public void onDetached() {
        mPhoneAuthView = null;
    }

    @Override
    public void showPhoneAuthLogin(Activity currentActivity) {
        // When isLoginSucceeded reports true, the auth page is started with phoneAuthCallback.
        // Otherwise the view goes straight to the phone login screen with no divider.
        if (PhoneAuthManager.getInstance().isLoginSucceeded()) {
            PhoneAuthManager.getInstance().startLogin(currentActivity, phoneAuthCallback);
        } else {
            mPhoneAuthView.showPhoneLogin(false);
        }
    }

    private void verifyTokenViaServer(String token, String carrier) {
        // Loading is shown before the request. In the dialog view, onLoginSuccess and
        // onLoginFailure both hide it again.
        mPhoneAuthView.showLoading();
        AccountRepository.requestVerifyPhoneAuthToken(token, carrier, new RepositoryCallback<UserAccount>() {
            @Override
            public void onFailure(HttpCode httpCode, String failReason) {
                Logger.log(String.format("PhoneAuthPresenter#login failure: %s", failReason));
                if (mPhoneAuthView != null) {
                    mPhoneAuthView.onLoginFailure(failReason);
                }
            }

            @Override
            public void onSuccess(UserAccount loginResult) {
                Logger.log(String.format("PhoneAuthPresenter#verifyTokenViaServerSuccess: loginResult=%s", loginResult));
                // 一键注册手机号
                if (TextUtils.equals(loginResult.getIsPhoneReg(), "1")) {
                    HgAccountManager.getInstance().onAccountRegister();
                }

                HgAccountManager.getInstance().saveLocalAccount(
                        loginResult.getUserName(),
                        "",
                        loginResult.getToken(),
                        loginResult.getAutoLoginState()
                );
                HgAccountManager.getInstance().onPreLoginSuccess(loginResult);
                if (mPhoneAuthView != null) {
                    mPhoneAuthView.onLoginSuccess();
                }
            }
        });
    }
}
