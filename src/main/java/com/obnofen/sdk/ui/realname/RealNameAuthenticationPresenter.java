/*
 * Sends the entered name and ID number, with the current account's user name, to AccountRepository
 * and routes the result back to the view. The view reference is set in the constructor, which also
 * registers this presenter with the view, and onDetached clears it. Both network callbacks check
 * it for null, so a dialog closed mid-request is not touched. On success the account manager is
 * told of the result even when the view is gone.
 */
package com.obnofen.sdk.ui.realname;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.repository.AccountRepository;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.net.models.HttpCode;

/**
 * 实名认证逻辑Presenter
 */
public class RealNameAuthenticationPresenter implements RealNameAuthenticationContract.Presenter {

    public RealNameAuthenticationContract.View mRealNameAuthView;

    public RealNameAuthenticationPresenter(RealNameAuthenticationContract.View view) {
        mRealNameAuthView = CheckUtils.checkNotNull(view, "RealNameAuthView is null");
        // Registration back to the view is what lets the view call onDetached and
        // requestRealNameAuth on this instance.
        mRealNameAuthView.setPresenter(this);
    }

    @Override
    public void onDetached() {
        mRealNameAuthView = null;
    }

    @Override
    public void requestRealNameAuth(InvokeSource invokeSource, String name, String idNumber) {
        final UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        // A missing account fails at once, with no network call. The view then hides loading and
        // shakes, as for any other failure.
        if (userAccount == null) {
            mRealNameAuthView.onRealNameAuthFailure("UserAccount为空");
            return;
        }
        AccountRepository.requestRealNameAuth(
                userAccount.getUserName(),
                name,
                idNumber,
                new RepositoryCallback<Integer>() {
                    @Override
                    public void onFailure(HttpCode code, String message) {
                        if (mRealNameAuthView == null) {
                            return;
                        }
                        // REQUEST_CALLBACK_ERROR is treated as a logout and closes the dialog.
                        // Every other code keeps the dialog open with the failure message.
                        if (code == HttpCode.REQUEST_CALLBACK_ERROR) {
                            mRealNameAuthView.onRealNameAuthLogout(message);
                        } else {
                            mRealNameAuthView.onRealNameAuthFailure(message);
                        }
                    }

                    @Override
                    public void onSuccess(Integer data) {
                        if (mRealNameAuthView != null) {
                            mRealNameAuthView.onRealNameAuthSuccess();
                        }
                        // This runs whether or not the view was detached. It passes the original
                        // invokeSource and inputs along with the Integer the repository returned.
                        HgAccountManager.getInstance().onRealNameAuthSuccess(invokeSource, name, idNumber, data);
                    }
                });
    }

}
