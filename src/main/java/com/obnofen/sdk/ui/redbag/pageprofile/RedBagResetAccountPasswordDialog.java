/*
 * Lets the user set a new account password, and shows an old-password field only when
 * passwordExists is true. initView binds the views and click targets. initData then adapts the
 * form to passwordExists and wires per-field watchers: ClearPasswordInputWatcher shows each clear
 * button only while its field has text, and PasswordInputVisibilityWatcher toggles masking from
 * each checkbox. Confirm runs resetPassword, which validates the input locally and then calls the
 * presenter after a short delay; the presenter answers through resetPasswordSuccess or
 * resetPasswordFailure. setPasswordExists must be called before initData, and setPresenter before
 * confirm is pressed.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.common.utils.Logger;

/**
 * 红包页面重置账号密码
 */
public class RedBagResetAccountPasswordDialog extends BaseDialog implements RedBagContract.ResetPasswordView {

    public ImageView closeImageView;

    public TextView titleTextView;
    public TextView confirmTextView;

    public View oldPasswordContainer;
    public EditText oldPasswordEditText;
    public ImageView clearOldPasswordImageView;
    public CheckBox oldPasswordCheckBox;

    public View newPasswordContainer;
    public EditText newPasswordEditText;
    public ImageView clearNewPasswordImageView;
    public CheckBox newPasswordCheckBox;

    public View newPasswordConfirmContainer;
    public EditText newPasswordConfirmEditText;
    public ImageView clearNewPasswordConfirmImageView;
    public CheckBox newPasswordConfirmCheckBox;

    /**
     * 旧密码是否存在
     */
    public Boolean passwordExists;

    public RedBagContract.Presenter mPresenter;

    public RedBagResetAccountPasswordDialog(Activity context) {
        super(context, DialogType.Normal);
    }

    @Override
    public void initData() {
        titleTextView.setText(getString("hg6kw_reset_password"));

        // Without an existing password the old field is removed from the layout, leaving only the
        // two new-password fields, which get login-password hints.
        if (!passwordExists) {
            oldPasswordContainer.setVisibility(View.GONE);
            newPasswordEditText.setHint(getString("hg6kw_hint_login_password"));
            newPasswordConfirmEditText.setHint(getString("hg6kw_hint_login_password_confirm"));
        }
        // Each field gets its own watcher, bound to that field's clear button.
        oldPasswordEditText.addTextChangedListener(new ClearPasswordInputWatcher(clearOldPasswordImageView));
        newPasswordEditText.addTextChangedListener(new ClearPasswordInputWatcher(clearNewPasswordImageView));
        newPasswordConfirmEditText.addTextChangedListener(new ClearPasswordInputWatcher(clearNewPasswordConfirmImageView));

        // Each field starts masked with its checkbox unchecked; setChecked runs before the
        // listener is attached, so this initial reset does not call the watcher.
        oldPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        oldPasswordCheckBox.setChecked(false);
        oldPasswordCheckBox.setOnCheckedChangeListener(new PasswordInputVisibilityWatcher(oldPasswordEditText));

        newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordCheckBox.setChecked(false);
        newPasswordCheckBox.setOnCheckedChangeListener(new PasswordInputVisibilityWatcher(newPasswordEditText));

        newPasswordConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordConfirmCheckBox.setChecked(false);
        newPasswordConfirmCheckBox.setOnCheckedChangeListener(new PasswordInputVisibilityWatcher(newPasswordConfirmEditText));
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_reset_account_password");
    }

    @Override
    public void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        confirmTextView = findViewById(loadId("tv_confirm"));

        oldPasswordContainer = findViewById(loadId("container_old_password"));
        oldPasswordEditText = findViewById(loadId("et_old_password_input"));
        clearOldPasswordImageView = findViewById(loadId("iv_clear_old_password"));
        oldPasswordCheckBox = findViewById(loadId("checkbox_old_password_visible"));

        newPasswordContainer = findViewById(loadId("container_new_password"));
        newPasswordEditText = findViewById(loadId("et_new_password_input"));
        clearNewPasswordImageView = findViewById(loadId("iv_clear_new_password"));
        newPasswordCheckBox = findViewById(loadId("checkbox_new_password_visible"));

        newPasswordConfirmContainer = findViewById(loadId("container_new_confirm_password"));
        newPasswordConfirmEditText = findViewById(loadId("et_new_password_confirm_input"));
        clearNewPasswordConfirmImageView = findViewById(loadId("iv_clear_new_password_confirm"));
        newPasswordConfirmCheckBox = findViewById(loadId("checkbox_new_password_confirm_visible"));

        clearOldPasswordImageView.setOnClickListener(this);
        clearNewPasswordImageView.setOnClickListener(this);
        clearNewPasswordConfirmImageView.setOnClickListener(this);

        closeImageView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == closeImageView) {
            UiManager.getInstance().dismissRedBagResetAccountPasswordDialog();
        } else if (view == confirmTextView) {
            resetPassword();
        } else if (view == clearOldPasswordImageView) {
            // The watcher also hides the button once the text is empty; the explicit call makes
            // the result independent of it.
            oldPasswordEditText.setText("");
            clearOldPasswordImageView.setVisibility(View.INVISIBLE);
        } else if(view == clearNewPasswordImageView) {
            newPasswordEditText.setText("");
            clearNewPasswordImageView.setVisibility(View.INVISIBLE);
        } else if(view == clearNewPasswordConfirmImageView) {
            newPasswordConfirmEditText.setText("");
            clearNewPasswordConfirmImageView.setVisibility(View.INVISIBLE);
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
    public void resetPasswordSuccess() {
        hideLoading();
        showToast("密码重置成功");
        UiManager.getInstance().dismissRedBagResetAccountPasswordDialog();
    }

    @Override
    public void resetPasswordFailure(String error) {
        hideLoading();
        // The form keeps its input, so the user can correct it and confirm again.
        showToast(error);
    }

    public void setPasswordExists(Boolean passwordExists) {
        this.passwordExists = passwordExists;
    }

    /**
     * Validation order: when passwordExists is true, the old password must be non-empty and differ
     * from the new one. Next, the new password must differ from the account's user name. Last,
     * CheckUtils.verifyPasswordFormat checks the new password and its confirmation and returns
     * null when they pass. The first rule that fails shows its toast and stops the method. All
     * inputs are trimmed, so leading or trailing spaces never become part of a password. When
     * passwordExists is false, the hidden old field's text is still sent; it is empty unless
     * something was entered there.
     */
    private void resetPassword() {
        final String oldPassword = oldPasswordEditText.getText().toString().trim();
        final String password = newPasswordEditText.getText().toString().trim();
        String passwordConfirmed = newPasswordConfirmEditText.getText().toString().trim();
        if(passwordExists) {
            if (TextUtils.isEmpty(oldPassword)) {
                showToast("原密码不能为空");
                return;
            }

            if (TextUtils.equals(oldPassword, password)) {
                showToast("新密码不能与原密码相同");
                return;
            }
        }


        // Example: for user name player01, entering player01 as the new password stops here with a
        // toast, before the format check runs.
        if (TextUtils.equals(password, HgAccountManager.getInstance().getUserAccount().getUserName())) {
            showToast("新密码不能与账号相同");
            return;
        }

        String error = CheckUtils.verifyPasswordFormat(password, passwordConfirmed);
        if (error != null) {
            showToast(error);
            return;
        }

        showLoading();
        // The presenter call is posted to mainHandler and runs 300 ms after the loading dialog
        // appears; oldPassword and password are final so the anonymous Runnable can read them.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // mPresenter is read when the Runnable runs, not when it is posted.
                mPresenter.resetPassword(RedBagResetAccountPasswordDialog.this, oldPassword, password);
            }
        }, 300);
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Keeps one clear button in step with one field. On every text change it sets the button
     * INVISIBLE while the text is empty and VISIBLE otherwise. INVISIBLE keeps the button's space
     * in the layout, unlike GONE.
     */
    public static class ClearPasswordInputWatcher implements TextWatcher {

        public final View clearButton;

        public ClearPasswordInputWatcher(View clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int clearVisibility = TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE;
            clearButton.setVisibility(clearVisibility);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Switches one field between masked and plain text from its checkbox: checked shows the text,
     * unchecked masks it.
     */
    public static class PasswordInputVisibilityWatcher implements CompoundButton.OnCheckedChangeListener {

        public final EditText passwordEditText;

        public PasswordInputVisibilityWatcher(EditText passwordEditText) {
            this.passwordEditText = passwordEditText;
            Logger.log("passwordEditText hint = " + passwordEditText.getHint());
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // The caret position is read before the transformation changes and set back
            // afterwards, so toggling visibility leaves the cursor where the user had it.
            int index = passwordEditText.getSelectionStart();
            Logger.log("passwordEditText hint = " + passwordEditText.getHint() + " index = " + index + " isCheck = " + checked);
            if (checked) {
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordEditText.setSelection(index);
        }
    }
}
