/*
 * Defines the phone-number login screen's two halves: the presenter sends SMS-code and code-login
 * requests, and the view receives each request's success or failure.
 */
package com.obnofen.sdk.ui.phonelogin;

import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

/**
 * 手机号登录界面功能契约
 */
public interface PhoneLoginContract {

    interface Presenter extends IBasePresenter {
        void requestAuthCode(String phone);

        void requestLoginWithCode(String phone, String authCode);
    }

    interface View extends BaseView<Presenter> {
        void onSendCodeSuccess();

        void onSendCodeFailure(String errorMsg);

        void onPhoneLoginSuccess();

        void onPhoneLoginFailure(String errorMsg);
    }

}
