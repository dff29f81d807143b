/*
 * Prompt shown after login asking whether to bind a phone number. Both buttons close it through
 * UiManager. Confirming opens the login-success binding dialog, and declining reports cancellation
 * to HgAccountManager with InvokeSource.LoginSuccess.
 */
package com.obnofen.sdk.ui.phonebinding;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.AccountBaseDialog;

public class PhoneBindingAlertDialog extends AccountBaseDialog {
    public TextView bindingTextView;
    public TextView bindingCancelTextView;

    public PhoneBindingAlertDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_phone_binding_alert");
    }

    @Override
    public void initView() {
        bindingTextView = findViewById(loadId("tv_binding"));
        bindingCancelTextView = findViewById(loadId("tv_binding_cancel"));
        // The dialog itself is the click listener, and onClick tells the two buttons apart by
        // reference.
        bindingTextView.setOnClickListener(this);
        bindingCancelTextView.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == bindingTextView) {
            // 展示登录成功绑定手机号页面
            UiManager.getInstance().dismissPhoneBindingAlertDialog();
            UiManager.getInstance().showLoginSuccessPhoneBindingDialog();
        } else if (v == bindingCancelTextView) {
            UiManager.getInstance().dismissPhoneBindingAlertDialog();
            // The cancellation is always attributed to LoginSuccess, whatever opened the prompt.
            HgAccountManager.getInstance().onBindingCancel(InvokeSource.LoginSuccess);
        }
    }

}
