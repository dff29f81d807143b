/*
 * Contract between the one-tap phone login presenter and its view, which receives login results
 * and requests to switch to the phone-number or account login screens.
 */
package com.obnofen.sdk.ui.phoneauth;

import android.app.Activity;

import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

public interface PhoneAuthContract {

    interface Presenter extends IBasePresenter {

        void showPhoneAuthLogin(Activity currentActivity);
    }

    interface View extends BaseView<Presenter> {

        void onLoginSuccess();

        void onLoginFailure(String failReason);

        /**
         * 展示手机账号登录页面
         */
        void showPhoneLogin(boolean showDivider);

        void showAccountLogin();
    }
}
