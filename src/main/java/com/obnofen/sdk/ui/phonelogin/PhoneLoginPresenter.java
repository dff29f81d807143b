/*
 * Connects the phone login view to AccountRepository: each request starts a repository call whose
 * callback reports to the view only while it is attached. The constructor binds both sides by
 * handing itself to the view, and onDetached cuts that link. On login success the account is
 * flagged as registered when marked so, saved locally and handed to HgAccountManager before the
 * view is told.
 */
package com.obnofen.sdk.ui.phonelogin;

import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.net.models.HttpCode;

public class PhoneLoginPresenter implements PhoneLoginContract.Presenter {

    public PhoneLoginContract.View mPhoneLoginView;

    public PhoneLoginPresenter(PhoneLoginContract.View view) {
        // A null view fails in checkNotNull before setPresenter is reached.
        this.mPhoneLoginView = CheckUtils.checkNotNull(view, "PhoneLoginView is null");
        this.mPhoneLoginView.setPresenter(this);
    }

    @Override
    public void onDetached() {
        // Repository calls already in flight still complete; their callbacks skip the view.
        this.mPhoneLoginView = null;
    }

    @Override
    public void requestAuthCode(String phone) {
        AccountRepository.sendSmsCodeForLogin(phone, new RepositoryCallback<Void>() {
            @Override
            public void onFailure(HttpCode httpCode, String errorMsg) {
                if (mPhoneLoginView != null) {
                    mPhoneLoginView.onSendCodeFailure(errorMsg);
                }
            }

            @Override
            public void onSuccess(Void t) {
                if (mPhoneLoginView != null) {
                    mPhoneLoginView.onSendCodeSuccess();
                }
            }
        });
    }

    @Override
    public void requestLoginWithCode(String phone, String authCode) {
        AccountRepository.phoneLoginViaCode(phone,
                authCode, new RepositoryCallback<UserAccount>() {
                    @Override
                    public void onFailure(HttpCode httpCode, String errorMsg) {
                        if (mPhoneLoginView != null) {
                            mPhoneLoginView.onPhoneLoginFailure(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(UserAccount userAccount) {
                        // An isPhoneReg value of "1" triggers onAccountRegister before the account
                        // is saved.
                        if (TextUtils.equals(userAccount.getIsPhoneReg(), "1")) {
                            HgAccountManager.getInstance().onAccountRegister();
                        }

                        // 此处密码传空
                        HgAccountManager.getInstance().saveLocalAccount(userAccount.getUserName(),
                                "", userAccount.getToken(), userAccount.getAutoLoginState());
                        // Saving and onPreLoginSuccess run even if the view has detached; only the
                        // view notification is guarded.
                        HgAccountManager.getInstance().onPreLoginSuccess(userAccount);
                        if (mPhoneLoginView != null) {
                            mPhoneLoginView.onPhoneLoginSuccess();
                        }
                    }
                });
    }
}
