package com.zennerel.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.zennerel.sdk.manager.MergeManager;

/**
 * Asks before logging out, for channels without a logout of their own; confirming ends in
 * MergeManager.onLogoutResult.
 */
public class LogoutDialog extends AlertDialog {

    public LogoutDialog(Activity activity) {
        super(activity);
        setMessage("确定要注销当前账号吗?");
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
        setButton(BUTTON_POSITIVE, "注销", (dialog, which) -> {
            dismiss();
            MergeManager.getInstance().onLogoutResult();
        });
    }
}
