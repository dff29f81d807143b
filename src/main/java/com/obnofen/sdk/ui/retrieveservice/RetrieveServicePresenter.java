/*
 * Each repository call gets an anonymous callback that reads mRetrieveServiceView when the answer
 * arrives, not when the request is made. onDetached nulls the view, so answers that come after the
 * dialog is dismissed are dropped. The dialog calls onDetached from dismiss.
 */
package com.obnofen.sdk.ui.retrieveservice;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.repository.AccountRepository;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.net.models.HttpCode;

/**
 * Thin bridge between the dialog and AccountRepository. Each call reports back through exactly one
 * success or failure method on the view, unless the view was detached before the answer came.
 */
public class RetrieveServicePresenter implements RetrieveServiceContract.Presenter {

    public RetrieveServiceContract.View mRetrieveServiceView;

    public RetrieveServicePresenter(RetrieveServiceContract.View retrieveServiceView) {
        // The view is registered back through setPresenter, so view and presenter each hold the
        // other.
        mRetrieveServiceView = CheckUtils.checkNotNull(retrieveServiceView, "RetrieveServiceView is null");

        mRetrieveServiceView.setPresenter(this);
    }

    @Override
    public void onDetached() {
        // From here on every pending callback becomes a no-op.
        mRetrieveServiceView = null;
    }

    @Override
    public void requestAuthCode(String phone) {
        AccountRepository.sendSmsCodeForAccountRetrieval(phone, new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (mRetrieveServiceView != null) {
                    mRetrieveServiceView.onSendAuthCodeSuccess();
                }
            }

            @Override
            public void onFailure(HttpCode code, String msg) {
                if (mRetrieveServiceView != null) {
                    mRetrieveServiceView.onSendAuthCodeFailure(msg);
                }
            }
        });
    }

    @Override
    public void verifyAuthCode(String phone, String authCode, CustomerServiceType customerServiceType) {
        RepositoryCallback<LocalAccount> callback = new RepositoryCallback<LocalAccount>() {
            @Override
            public void onSuccess(LocalAccount data) {
                if (mRetrieveServiceView != null) {
                    mRetrieveServiceView.onAuthCodeVerifySuccess(data);
                }
            }

            @Override
            public void onFailure(HttpCode code, String msg) {
                if (mRetrieveServiceView != null) {
                    mRetrieveServiceView.onAuthCodeVerifyFailure(msg);
                }
            }
        };

        // The endpoint depends on the type. For any other type, such as DEFAULT, no request is
        // made and neither callback fires.
        if (customerServiceType == CustomerServiceType.FIND_PASSWORD) {
            AccountRepository.verifyAuthCodeForRetrievePassword(phone, authCode, callback);
        } else if (customerServiceType == CustomerServiceType.FIND_ACCOUNT) {
            AccountRepository.verifyAuthCodeForRetrieveAccount(phone, authCode, callback);
        }
    }

    @Override
    public void resetPassword(String phone, String token, String newPassword) {
        // The repository takes newPassword before token, the reverse of this method's parameter
        // order.
        AccountRepository.resetPassword(phone, newPassword, token, new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (mRetrieveServiceView != null) {
                    mRetrieveServiceView.onPasswordResetSuccess();
                }
            }

            @Override
            public void onFailure(HttpCode code, String msg) {
                if (mRetrieveServiceView != null) {
                    mRetrieveServiceView.onPasswordResetFailure(msg);
                }
            }
        });
    }
}
