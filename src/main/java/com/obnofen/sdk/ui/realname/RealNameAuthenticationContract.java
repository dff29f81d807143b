/*
 * Declares one presenter call, which submits a name and an ID number along with the invoking
 * source. The view gets one of three outcomes: success, failure with a message, or logout with a
 * message.
 */
package com.obnofen.sdk.ui.realname;

import com.obnofen.sdk.models.ui.InvokeSource;
import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

/**
 * Contract between the real-name authentication dialog and its presenter.
 */
public interface RealNameAuthenticationContract {

    interface Presenter extends IBasePresenter {

        void requestRealNameAuth(InvokeSource invokeSource, String name, String idNumber);
    }

    interface View extends BaseView<Presenter> {

        void onRealNameAuthSuccess();

        void onRealNameAuthFailure(String message);

        void onRealNameAuthLogout(String message);
    }
}
