/*
 * A prompt with two exits: the back button only closes it through UiManager, while the real-name
 * text closes it and then opens the authentication dialog with the Pay source. That dialog's
 * back-button rules for payments then apply. Both views are found in initView, which must run
 * before onClick can match a tapped view by identity.
 */
package com.obnofen.sdk.ui.realname;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.AccountBaseDialog;

public class RealNameAuthAlertDialog extends AccountBaseDialog {

    public View backView;
    public TextView realNameAuthTextView;

    public RealNameAuthAlertDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_real_name_auth_alert");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        backView = findViewById(getBackButtonId());
        realNameAuthTextView = findViewById(loadId("tv_real_name_auth"));
        backView.setOnClickListener(this);
        realNameAuthTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            UiManager.getInstance().dismissRealNameAuthAlertDialog();
        } else if (v == realNameAuthTextView) {
            UiManager.getInstance().dismissRealNameAuthAlertDialog();
            // This opens after this prompt is dismissed. Passing Pay makes the authentication
            // dialog decide from the account's true-name type whether its back button shows and
            // whether it can close.
            UiManager.getInstance().showRealNameAuthenticationDialog(InvokeSource.Pay);
        }
    }

}
