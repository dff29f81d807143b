/*
 * Presenter for the account help dialog. It forwards the device history request to
 * AccountRepository and passes the result or failure message back to the view. It holds the view
 * only until onDetached clears it, after which late callbacks are dropped.
 */
package com.obnofen.sdk.ui.accountfaq;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.net.models.HttpCode;

import java.util.List;

public class AccountFAQPresenter implements AccountFAQContract.Presenter {

    public AccountFAQContract.View mFAQView;

    public AccountFAQPresenter(AccountFAQContract.View view) {
        mFAQView = CheckUtils.checkNotNull(view, "AccountFAQView is null");
        // Registers itself with the view, so the view and presenter each hold a reference to the
        // other.
        mFAQView.setPresenter(this);
    }

    @Override
    public void fetchAccountHistory() {
        AccountRepository.fetchDeviceHistoryAccountList(new RepositoryCallback<List<LocalAccount>>() {
            @Override
            public void onFailure(HttpCode code, String message) {
                // A null view means the dialog was dismissed before the response arrived, so the
                // result is discarded.
                if (mFAQView != null) {
                    mFAQView.onFetchAccountHistoryFailure(message);
                }
            }

            @Override
            public void onSuccess(List<LocalAccount> localAccountList) {
                if (mFAQView != null) {
                    mFAQView.onFetchAccountHistorySuccess(localAccountList);
                }
            }
        });
    }

    @Override
    public void onDetached() {
        mFAQView = null;
    }

}
