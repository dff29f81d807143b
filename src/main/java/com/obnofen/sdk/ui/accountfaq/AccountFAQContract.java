package com.obnofen.sdk.ui.accountfaq;

import com.obnofen.sdk.models.account.LocalAccount;
import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

import java.util.List;

/**
 * Contract between the account help dialog and its presenter: the presenter fetches the accounts
 * used on this device, the view switches between its pages.
 */
public interface AccountFAQContract {

    interface Presenter extends IBasePresenter {

        void fetchAccountHistory();
    }

    interface View extends BaseView<Presenter> {

        void onFetchAccountHistorySuccess(List<LocalAccount> localAccountList);

        void onFetchAccountHistoryFailure(String error);

        void showMainContainer();

        void showPhoneBoundStatusContainer();

        void showLocalAccountContainer();

        void showCustomerServiceContainer();
    }
}
