/*
 * Two-button confirmation dialog built in the constructor; cancel only dismisses it.
 */
package com.zennerel.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.zennerel.sdk.manager.MergeManager;

/**
 * Asks before leaving the game; confirming ends in MergeManager.onExitResult.
 */
public class ExitDialog extends AlertDialog {

    public ExitDialog(Activity activity) {
        super(activity);
        setMessage("确定要退出游戏吗?");
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
        setButton(BUTTON_POSITIVE, "退出游戏", (dialog, which) -> {
            // The dialog is closed before the manager is told, so it's gone by the time
            // onExitResult runs.
            dismiss();
            MergeManager.getInstance().onExitResult();
        });
    }
}
