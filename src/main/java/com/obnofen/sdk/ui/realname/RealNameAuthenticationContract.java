package com.obnofen.sdk.ui.realname;

import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.BasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

/**
 * Contract between the real-name authentication dialog and its presenter.
 */
public interface RealNameAuthenticationContract {

    interface Presenter extends BasePresenter {

        void requestRealNameAuth(InvokeSource invokeSource, String name, String idNumber);
    }

    interface View extends BaseView<Presenter> {

        void onRealNameAuthSuccess();

        void onRealNameAuthFailure(String message);

        void onRealNameAuthLogout(String message);
    }
}
