package com.obnofen.sdk.ui.accountlogin;

import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.net.models.HttpCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The default implementation of the {@link AccountLoginContract.Presenter}.
 */
public class AccountLoginPresenter implements AccountLoginContract.Presenter {
    /**
     * The view reference of this presenter.
     */
    public AccountLoginContract.View mAccountLoginView;

    /**
     * Instantiates a new Account login presenter.
     *
     * @param view The view of this presenter.
     */
    public AccountLoginPresenter(AccountLoginContract.View view) {
        mAccountLoginView = CheckUtils.checkNotNull(view, "AccountLoginView is null");
        mAccountLoginView.setPresenter(this);
    }


    /**
     * Fetch local account list.
     */
    @Override
    public void fetchLocalAccount() {
        final List<LocalAccount> accounts = new ArrayList<>();

        List<LocalAccount> tmp = HgAccountManager.getInstance().getLocalAccountList();

        for (LocalAccount account : tmp) {
            if (!TextUtils.isEmpty(account.getPassword())) {
                accounts.add(account);
            }
        }
        mAccountLoginView.onAccountDataLoaded(accounts);
    }

    @Override
    public void deleteLocalAccount(List<LocalAccount> accounts, LocalAccount localAccount, int position) {
        final String delAccount = localAccount.getAccount();

        List<LocalAccount> storageAccount = HgAccountManager.getInstance().getLocalAccountList();

        for (int i = 0; i < storageAccount.size(); i++) {
            if (TextUtils.equals(delAccount, storageAccount.get(i).getAccount())) {
                storageAccount.remove(i);
                break;
            }
        }

        HgAccountManager.getInstance().updateLocalAccountList(new ArrayList<>(storageAccount));
        SqlManager.getInstance().deleteAccountInfo(delAccount);

        accounts.remove(position);

        mAccountLoginView.onAccountDeleted(new ArrayList<>(accounts), delAccount);

    }

    /**
     * Clean the references.
     */
    @Override
    public void onDetached() {
        mAccountLoginView = null;
    }

    /**
     * Request login remote server to check the user credential.
     *
     * <p>Note:
     * Once login successfully, the result callback should save the credential to local-cache.
     * </p>
     *
     * @param account  the account of the user.
     * @param password the password of the user.
     */
    @Override
    public void requestLogin(final String account, final String password) {
        AccountRepository.accountLogin(account, password, new RepositoryCallback<UserAccount>() {
            @Override
            public void onFailure(HttpCode httpCode, String errorMessage) {
                if (mAccountLoginView != null) {
                    mAccountLoginView.onLoginFailure(errorMessage);
                }
            }

            @Override
            public void onSuccess(UserAccount resultData) {
                HgAccountManager.getInstance().saveLocalAccount(account, password, resultData.getToken(), resultData.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(resultData);
                if (mAccountLoginView != null) {
                    mAccountLoginView.onLoginSuccess(resultData);
                }
            }
        });
    }
}
