/*
 * Confirms whether the player wants to leave the game. Both buttons close the exit-game UI through
 * UiManager, and only the submit button then reports the exit through ChannelManager.onExitResult.
 * Views are looked up by resource name in initView, and onClick tells the two buttons apart by
 * view id.
 */
package com.obnofen.sdk.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.UiOperationCode;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.ResourceHelper;

public class ExitDialog extends BaseDialog {
    public ExitDialog(Activity context) {
        super(context);
    }

    public Button cancelBtn;
    public Button submitBtn;

    @Override
    public int initLayoutId() {
        return ResourceHelper.getLayoutId(mActivity, "hg6kw_dialog_exit");
    }

    @Override
    public void initView() {
        try {
            // If either lookup or listener call throws, the error is only logged, so a button
            // field can stay null; onClick checks for that.
            cancelBtn = rootView.findViewById(ResourceHelper.getViewId(mActivity, "hg6kw_cancel_btn"));
            submitBtn = rootView.findViewById(ResourceHelper.getViewId(mActivity, "hg6kw_submit_btn"));
            cancelBtn.setOnClickListener(this);
            submitBtn.setOnClickListener(this);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        try {
            // The null checks cover an initView that failed part way, so a click cannot
            // dereference a missing button.
            if (cancelBtn != null && v.getId() == cancelBtn.getId()) {
                UiManager.getInstance().dismissUi(mActivity, UiOperationCode.exitGame);
            }
            if (submitBtn != null && v.getId() == submitBtn.getId()) {
                // The dialog is closed before the exit result is reported, so the channel code
                // runs after this UI is gone.
                UiManager.getInstance().dismissUi(mActivity, UiOperationCode.exitGame);
                ChannelManager.getInstance().onExitResult();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
