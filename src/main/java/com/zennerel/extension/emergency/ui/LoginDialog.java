/*
 * A dialog that collects an account and password for the emergency login and passes them to an
 * ILoginCallback. Its layout and views are found by resource name, and only the login button gets
 * this dialog as its click listener. The dialog closes only after both fields hold non-blank text.
 */
package com.zennerel.extension.emergency.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.sdk.interfaces.emergency.ILoginCallback;

/**
 * The emergency account login: hands the account and password to the callback, refusing an
 * empty field with a toast.
 */
public class LoginDialog extends BaseDialog {

    private final ILoginCallback mCallback;
    private EditText accountEt, passwordEt;
    private Button loginBtn;

    public LoginDialog(Activity activity, ILoginCallback callback) {
        super(activity);
        this.mCallback = callback;
        // Marked not cancelable, so the user leaves it by a successful submit.
        setCancelable(false);
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("emergency_dialog_login");
    }

    @Override
    protected void initView() {
        accountEt = rootView.findViewById(loadId("emergency_account_et"));
        passwordEt = rootView.findViewById(loadId("emergency_password_et"));
        loginBtn = rootView.findViewById(loadId("emergency_login_btn"));
        loginBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the login button are ignored.
        if (v != loginBtn) {
            return;
        }
        // Both fields are trimmed, so input of only spaces counts as empty. The account is checked
        // first, so when both fields are empty only the account hint is shown.
        String account = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(getString("emergency_hint_account"));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString("emergency_hint_password"));
        } else {
            // The dialog is closed before the credentials are handed to the callback, and this
            // class does not show it again.
            dismiss();
            mCallback.onLogin(account, password);
        }
    }
}
