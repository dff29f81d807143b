package com.obnofen.sdk.ui.accountlogin;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.account.UserAccount;
import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

import java.util.List;

/**
 * Contract between the account login dialog and its presenter: the saved accounts with a
 * password, deleting one of them, and the login with account and password.
 */
public interface AccountLoginContract {

    interface Presenter extends IBasePresenter {

        void fetchLocalAccount();

        void deleteLocalAccount(List<LocalAccount> accounts, LocalAccount localAccount, int position);

        void requestLogin(String account, String password);
    }

    interface View extends BaseView<Presenter> {

        void onAccountDataLoaded(List<LocalAccount> accountList);

        void onAccountDeleted(List<LocalAccount> accountList, String delAccount);

        void onLoginSuccess(UserAccount resultData);

        void onLoginFailure(String errorMessage);
    }
}
