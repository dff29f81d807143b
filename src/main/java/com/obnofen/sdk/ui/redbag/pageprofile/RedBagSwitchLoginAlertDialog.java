/*
 * Asks whether to switch to another account. Close and cancel only dismiss this dialog. Confirm
 * sets the switch-login flag on the account manager, logs out, and then dismisses both this dialog
 * and the red bag dialog.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;

/**
 * 账号切换对话框
 */
public class RedBagSwitchLoginAlertDialog extends BaseDialog {

    public TextView titleTextView;
    public ImageView closeImageView;

    public TextView confirmTextView;
    public TextView cancelTextView;

    public RedBagSwitchLoginAlertDialog(Activity context) {
        super(context, DialogType.Normal);
    }

    @Override
    public void initData() {
        // The title is hidden but keeps its space, because INVISIBLE is used rather than GONE.
        titleTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_switch_login_alert");
    }

    @Override
    public void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        cancelTextView = findViewById(loadId("tv_cancel"));
        confirmTextView = findViewById(loadId("tv_confirm"));

        confirmTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == closeImageView || view == cancelTextView) {
            UiManager.getInstance().dismissRedBagSwitchLoginAlertDialog();
        } else if (view == confirmTextView) {
            // The flag is set before logout is called, so it is already in place while logout
            // runs.
            HgAccountManager.getInstance().setSwitchLoginFlag(true);
            HgAccountManager.getInstance().logout();

            UiManager.getInstance().dismissRedBagSwitchLoginAlertDialog();
            // Both dialogs are closed after logout, so no red bag screen stays open for the
            // logged-out account.
            UiManager.getInstance().dismissRedBagDialog();
        }
    }
}
