/*
 * Pairs each of the three presenter requests with a success and a failure callback on the view.
 * Code verification hands back a LocalAccount. resetPassword takes a token along with the phone
 * and the new password.
 */
package com.obnofen.sdk.ui.retrieveservice;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

/**
 * Contract between the find account / reset password dialog and its presenter: SMS code, code
 * check, then the new password.
 */
public interface RetrieveServiceContract {

    interface Presenter extends IBasePresenter {

        void requestAuthCode(String phone);

        void verifyAuthCode(String phone, String authCode, CustomerServiceType customerServiceType);

        void resetPassword(String phone, String token, String newPassword);
    }

    interface View extends BaseView<Presenter> {

        void onSendAuthCodeSuccess();

        void onSendAuthCodeFailure(String msg);

        /**
         * The LocalAccount is the saved-account type, with name, password, token and date fields.
         */
        void onAuthCodeVerifySuccess(LocalAccount localAccount);

        void onAuthCodeVerifyFailure(String msg);

        void onPasswordResetSuccess();

        void onPasswordResetFailure(String msg);
    }
}
