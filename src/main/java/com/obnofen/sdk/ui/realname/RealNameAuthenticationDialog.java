/*
 * Collects a name and an ID number, checks them locally, and hands them to a presenter that
 * answers through the contract callbacks. The constructor creates the presenter, which registers
 * itself through setPresenter. dismiss detaches it, so network results that arrive after closing
 * are dropped. setInvokeSource must be called before initData, because the source decides whether
 * the back button is visible and whether pressing it may close the dialog. Loading is shown just
 * before the request and hidden on failure or on dismiss.
 */
package com.obnofen.sdk.ui.realname;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.zennerel.extension.common.utils.CheckUtils;

public class RealNameAuthenticationDialog extends AccountBaseDialog implements RealNameAuthenticationContract.View {

    /**
     * With this default, initData hides the back button and onClick has no back branch for it, so
     * the user can only leave by verifying.
     */
    public InvokeSource mInvokeSource = InvokeSource.LoginSuccess;

    public View backView;
    public EditText nameEditText;
    public EditText idNumberEditText;
    public TextView verifyTextView;

    public RealNameAuthenticationContract.Presenter mPresenter;

    public RealNameAuthenticationDialog(@NonNull Activity activity) {
        super(activity);
        // The presenter constructor calls setPresenter(this), so mPresenter is assigned the same
        // object twice.
        mPresenter = new RealNameAuthenticationPresenter(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // onRealNameAuthSuccess and onRealNameAuthLogout never hide loading themselves, so the
        // loading dialog shown in onClick is cleared here when this dialog is dismissed.
        hideLoading();
        // This clears the presenter's view reference, so callbacks that arrive after closing skip
        // this dialog.
        mPresenter.onDetached();
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_real_name_authentication");
    }

    @Override
    public void initData() {
        // Back visibility by source: LoginSuccess hides it and RedBagProfile shows it. Pay shows
        // it for loose or closed true-name types and hides it for strict or new-policy types. Any
        // other type leaves the layout's default.
        if (mInvokeSource == InvokeSource.LoginSuccess) {
            backView.setVisibility(View.GONE);
        } else if (mInvokeSource == InvokeSource.Pay) {
            final int trueNameType = HgAccountManager.getInstance().getUserAccount().getTrueNameType();
            if (trueNameType == UserAccount.REAL_NAME_TYPE_LOOSE || trueNameType == UserAccount.REAL_NAME_TYPE_CLOSED) {
                backView.setVisibility(View.VISIBLE);
            } else if (trueNameType == UserAccount.REAL_NAME_TYPE_STRICT || trueNameType == UserAccount.REAL_NAME_TYPE_NEW_POLICY) {
                backView.setVisibility(View.GONE);
            }
        } else if (mInvokeSource == InvokeSource.RedBagProfile) {
            backView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView() {
        backView = findViewById(getBackButtonId());
        nameEditText = findViewById(loadId("et_name"));
        idNumberEditText = findViewById(loadId("et_id_number"));
        verifyTextView = findViewById(loadId("tv_verify"));

        backView.setOnClickListener(this);
        verifyTextView.setOnClickListener(this);
    }

    public void setInvokeSource(InvokeSource invokeSource) {
        mInvokeSource = invokeSource;
    }

    @Override
    public void onClick(View v) {
        if (v == verifyTextView) {
            // Both inputs are trimmed, so whitespace-only text counts as empty. Checks run in
            // order (empty, name, ID), and only the first failure is toasted, with focus moved to
            // the failing field. For example, a name of "  " with any ID gives the empty-field
            // toast.
            final String name = nameEditText.getText().toString().trim();
            final String idNumber = idNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                showToast("名字或者身份证不能为空！");
                return;
            }
            if (!CheckUtils.isLegalName(name)) {
                showToast("请输入真实姓名");
                nameEditText.requestFocus();
                return;
            }
            if (!CheckUtils.isLegalId(idNumber)) {
                showToast("请输入正确的身份证号码");
                idNumberEditText.requestFocus();
                return;
            }
            // Loading goes up before the request. onRealNameAuthFailure or dismiss takes it down
            // again.
            showLoading();
            mPresenter.requestRealNameAuth(mInvokeSource, name, idNumber);
        } else if (v == backView) {
            // This mirrors initData. Under Pay with a strict or new-policy type the press returns
            // without closing, even if the button is somehow visible. LoginSuccess has no branch,
            // so back does nothing there.
            if (mInvokeSource == InvokeSource.Pay) {
                final int trueNameType = HgAccountManager.getInstance().getUserAccount().getTrueNameType();
                if (trueNameType == UserAccount.REAL_NAME_TYPE_STRICT || trueNameType == UserAccount.REAL_NAME_TYPE_NEW_POLICY) {
                    return;
                }
                UiManager.getInstance().dismissRealNameAuthenticationDialog();
            } else if (mInvokeSource == InvokeSource.RedBagProfile) {
                UiManager.getInstance().dismissRealNameAuthenticationDialog();
            }
        }
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onRealNameAuthSuccess() {
        // Closing goes through UiManager rather than dismiss() directly, and the loading dialog is
        // cleared in this class's dismiss override.
        UiManager.getInstance().dismissRealNameAuthenticationDialog();
    }

    @Override
    public void onRealNameAuthFailure(String message) {
        // The dialog stays open on failure, so loading is hidden here before the toast and
        // shakeDialog.
        hideLoading();
        showToast(message);
        shakeDialog();
    }

    @Override
    public void onRealNameAuthLogout(String message) {
        // The presenter calls this for HttpCode.REQUEST_CALLBACK_ERROR. Unlike a normal failure,
        // the dialog closes instead of shaking.
        showToast(message);
        UiManager.getInstance().dismissRealNameAuthenticationDialog();
    }

    @Override
    public void setPresenter(RealNameAuthenticationContract.Presenter presenter) {
        // The presenter constructor calls this, so a presenter built elsewhere for this view
        // replaces the one made in this class's constructor.
        mPresenter = presenter;
    }

}
