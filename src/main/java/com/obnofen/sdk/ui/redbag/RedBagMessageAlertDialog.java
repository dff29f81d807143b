/*
 * Shows a title and a scrollable message, and closes through UiManager when the close image is
 * tapped. setTitle and setMessage only store strings; initData copies them into the views. They
 * must therefore be set before initData runs, and later calls do not change what is shown.
 */
package com.obnofen.sdk.ui.redbag;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obnofen.sdk.manager.UiManager;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;

public class RedBagMessageAlertDialog extends BaseDialog {

    public String mTitle;
    public String mMessage;

    public TextView titleTextView;
    public TextView messageTextView;
    public ImageView closeImageView;

    public RedBagMessageAlertDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_message_alert");
    }

    @Override
    public void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        messageTextView = findViewById(loadId("tv_message"));
        closeImageView = findViewById(loadId("iv_close"));

        closeImageView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleTextView.setText(mTitle);
        messageTextView.setText(mMessage);
        // Without this movement method a message longer than the view would be cut off rather than
        // scroll inside the TextView.
        messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        // The window title is never set, because super.setTitle is not called. String.valueOf
        // turns a null title into the text "null".
        mTitle = String.valueOf(title);
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public void onClick(View v) {
        if (v == closeImageView) {
            UiManager.getInstance().dismissRedBagMessageAlertDialog();
        }
    }

}
