package com.obnofen.sdk.ui.phonebinding;

import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

/**
 * Contract between the phone binding dialog and its presenter: send the SMS code, then bind the
 * number to the logged-in account.
 */
public interface PhoneBindingContract {

    interface Presenter extends IBasePresenter {

        void requestAuthCode(String phoneNumber);

        void requestPhoneBinding(String phoneNumber, String authCode);
    }

    interface View extends BaseView<Presenter> {

        void onSendCodeSuccess();

        void onSendCodeFailure(String failReason);

        void onPhoneBindingSuccess();

        void onPhoneBindingFailure(String failReason);
    }
}
