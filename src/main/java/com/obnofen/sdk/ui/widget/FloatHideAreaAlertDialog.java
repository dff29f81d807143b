/*
 * Full-screen confirmation shown before the floating icon is hidden. Cancel only dismisses the
 * dialog. Hide stores a do-not-ask-again flag when the checkbox is ticked, then hides the float
 * view and dismisses the dialog, with both dismissals going through UiManager.
 */
package com.obnofen.sdk.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obnofen.sdk.manager.FloatViewManager;
import com.obnofen.sdk.manager.UiManager;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;

/**
 * 隐藏浮标提示
 */
public class FloatHideAreaAlertDialog extends BaseDialog {

    public TextView hideTextView;
    public TextView cancelTextView;

    public CheckBox notAlertAnymoreCheckbox;

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_hide_float_area_alert");
    }

    public FloatHideAreaAlertDialog(Activity activity) {
        super(activity, DialogType.FullScreen);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        cancelTextView = findViewById(loadId("cancelTextView"));
        hideTextView = findViewById(loadId("hideTextView"));
        notAlertAnymoreCheckbox = findViewById(loadId("notAlertAnymoreCheckbox"));

        // The checkbox gets no listener; its state is read only when Hide is clicked.
        cancelTextView.setOnClickListener(this);
        hideTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelTextView) {
            UiManager.getInstance().dismissFloatHideAreaAlertDialog();
        } else if (v == hideTextView) {
            // An unticked box writes nothing, so a flag saved earlier is never cleared here. The
            // value is stored as Boolean.TRUE under "Base6kw" with the key
            // "not_show_float_hide_area_anymore".
            if (notAlertAnymoreCheckbox.isChecked()) {
                SharedPreferencesUtils.saveCacheData(mActivity, "Base6kw", "not_show_float_hide_area_anymore", Boolean.TRUE);
            }
            // The float view is hidden before this dialog is dismissed; the shake listener stays
            // on, so shaking shows it again.
            FloatViewManager.getInstance().hideFloatView();
            UiManager.getInstance().dismissFloatHideAreaAlertDialog();
        }
    }
}
