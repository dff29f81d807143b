/*
 * Shows a non-cancelable dialog built from the common_dialog_loading layout. The message line
 * appears only when a message is given.
 */
package com.zennerel.extension.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zennerel.extension.common.utils.ResourceHelper;

/**
 * A small modal spinner (layout common_dialog_loading) with an optional message.
 */
public class LoadingDialog extends android.app.Dialog {

    private final String message;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context, ResourceHelper.getStyleId(context, "CommonDialogTheme"));
        this.message = message;
        // Neither back nor a touch outside closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getLayoutId(getContext(), "common_dialog_loading"));
        if (getWindow() != null) {
            // The transparent window background lets only the layout's own shapes show.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView textView = findViewById(ResourceHelper.getViewId(getContext(), "common_loading_tv"));
        // A null or empty message hides the text view entirely with GONE, rather than leaving a
        // blank line.
        if (TextUtils.isEmpty(message)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(message);
        }
    }
}
