package com.zennerel.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.zennerel.sdk.interfaces.dialog.IMessageDialogCallback;
import com.zennerel.sdk.models.DialogConfig;

/**
 * A message with two buttons, each handed to the callback; it stays until the callback closes it.
 */
public class MessageDialog extends AlertDialog {

    public MessageDialog(Activity activity, DialogConfig config, IMessageDialogCallback callback) {
        super(activity);
        setCancelable(false);
        setMessage(config.getMessage());
        setButton(BUTTON_NEGATIVE, config.getCancelText(), (dialog, which) -> callback.onCancelClick());
        setButton(BUTTON_POSITIVE, config.getSubmitText(), (dialog, which) -> callback.onSubmitClick());
    }
}
