package com.obnofen.sdk.ui.autologin;

import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

/**
 * Contract between the auto-login dialog and its presenter.
 */
public interface AutoLoginContract {

    interface Presenter extends IBasePresenter {

        /**
         * Logs in with the saved password, or with the saved token when there is no password.
         */
        void requestAutoLogin(String username, String password, String sid);
    }

    interface View extends BaseView<Presenter> {

        void onAutoLoginSuccess();

        void onAutoLoginFailure(String msg);
    }
}
