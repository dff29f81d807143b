/*
 * Presenter for phone binding that sends the SMS code and submits the binding through
 * AccountRepository, reporting each outcome to the view. onDetached nulls the view, so the
 * asynchronous callbacks check it before use. A binding needs the account from HgAccountManager,
 * whose user name and sid are sent with the number and code. A successful binding also updates
 * that cached account.
 */
package com.obnofen.sdk.ui.phonebinding;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.net.models.HttpCode;

public class PhoneBindingPresenter implements PhoneBindingContract.Presenter {
    public PhoneBindingContract.View mPhoneBindingView;

    public PhoneBindingPresenter(PhoneBindingContract.View phoneBindingView) {
        // Registering with the view makes the view's mPresenter this instance.
        mPhoneBindingView = CheckUtils.checkNotNull(phoneBindingView, "PhoneBindingView is null");
        mPhoneBindingView.setPresenter(this);
    }

    @Override
    public void requestAuthCode(String phoneNumber) {
        AccountRepository.sendSmsCodeForPhoneBinding(phoneNumber, new RepositoryCallback<Void>() {
            @Override
            public void onFailure(HttpCode httpCode, String failReason) {
                if (mPhoneBindingView != null) {
                    mPhoneBindingView.onSendCodeFailure(failReason);
                }
            }

            @Override
            public void onSuccess(Void action) {
                if (mPhoneBindingView != null) {
                    mPhoneBindingView.onSendCodeSuccess();
                }
            }
        });
    }

    @Override
    public void requestPhoneBinding(String phoneNumber, String authCode) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        // With no logged-in account, the request fails at once with a not-logged-in message and no
        // network call is made.
        if (userAccount == null) {
            mPhoneBindingView.onPhoneBindingFailure("当前账号未登录");
            return;
        }
        AccountRepository.bindMobilePhone(
                userAccount.getUserName(),
                phoneNumber,
                userAccount.getSid(),
                authCode,
                new RepositoryCallback<Void>() {
                    @Override
                    public void onFailure(HttpCode httpCode, String failReason) {
                        if (mPhoneBindingView != null) {
                            mPhoneBindingView.onPhoneBindingFailure(failReason);
                        }
                    }

                    @Override
                    public void onSuccess(Void action) {
                        // The cached account is updated whether or not the view is still attached,
                        // so later reads of it see the new mobile and a bound flag of 1.
                        userAccount.setMobile(phoneNumber);
                        userAccount.setIsBindMobile(1);
                        if (mPhoneBindingView != null) {
                            mPhoneBindingView.onPhoneBindingSuccess();
                        }
                    }
                });
    }

    @Override
    public void onDetached() {
        mPhoneBindingView = null;
    }
}
