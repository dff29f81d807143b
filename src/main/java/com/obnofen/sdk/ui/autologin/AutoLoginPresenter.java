/*
 * Chooses between a password login and a phone-token login for the saved account, and relays the
 * repository result to the account manager and then to the auto-login view. On failure, both paths
 * call onLoginFailure. On success, they save the account and call onPreLoginSuccess. Each then
 * notifies the view only if it is still attached; onDetached clears that reference.
 */
package com.obnofen.sdk.ui.autologin;

import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.AccountRepository;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.net.models.HttpCode;

public class AutoLoginPresenter implements AutoLoginContract.Presenter {

    public AutoLoginContract.View mAutoLoginView;

    public AutoLoginPresenter(AutoLoginContract.View mAutoLoginView) {
        this.mAutoLoginView = CheckUtils.checkNotNull(mAutoLoginView, "AutoLoginView is null");
        // Registers itself with the view, so the view's mPresenter points to this instance.
        this.mAutoLoginView.setPresenter(this);
    }

    private void accountAutoLogin(final String account, final String password) {
        AccountRepository.accountLogin(account, password, new RepositoryCallback<UserAccount>() {
            @Override
            public void onFailure(HttpCode code, String msg) {
                HgAccountManager.getInstance().onLoginFailure(msg);
                if (mAutoLoginView != null) {
                    mAutoLoginView.onAutoLoginFailure(msg);
                }
            }

            @Override
            public void onSuccess(UserAccount data) {
                // Stores the token returned by the server together with the typed password, so the
                // saved account carries the fresh token for the next auto-login.
                HgAccountManager.getInstance().saveLocalAccount(account, password, data.getToken(), data.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(data);
                if (mAutoLoginView != null) {
                    mAutoLoginView.onAutoLoginSuccess();
                }
            }
        });
    }

    private void phoneAutoLogin(final String phone, final String token) {
        AccountRepository.phoneTokenLogin(phone, token, new RepositoryCallback<UserAccount>() {
            @Override
            public void onFailure(HttpCode code, String msg) {
                HgAccountManager.getInstance().onLoginFailure(msg);
                if (mAutoLoginView != null) {
                    mAutoLoginView.onAutoLoginFailure(msg);
                }
            }

            @Override
            public void onSuccess(UserAccount data) {
                // The password is stored as an empty string, which keeps later auto-login calls on
                // the phone-token path; the user name comes from the server response rather than
                // from the phone argument.
                HgAccountManager.getInstance().saveLocalAccount(data.getUserName(), "", data.getToken(), data.getAutoLoginState());
                HgAccountManager.getInstance().onPreLoginSuccess(data);
                if (mAutoLoginView != null) {
                    mAutoLoginView.onAutoLoginSuccess();
                }
            }
        });
    }

    @Override
    public void onDetached() {
        mAutoLoginView = null;
    }

    @Override
    public void requestAutoLogin(String username, String password, String sid) {
        // Example: a saved account with password "" and token t goes to phoneTokenLogin(username,
        // t), while one with a password ignores sid and sends account and password;
        // TextUtils.isEmpty treats null as empty too.
        if (TextUtils.isEmpty(password)) {
            phoneAutoLogin(username, sid);
        } else {
            accountAutoLogin(username, password);
        }
    }

}
