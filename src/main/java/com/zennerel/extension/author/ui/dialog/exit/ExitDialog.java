/*
 * Shows a confirmation dialog with two buttons and agreement text whose clickable titles come from
 * ExitPresenter. The base dialog supplies mActivity, rootView, mPresenter and the two colors.
 * initView binds the widgets, initData asks the presenter for the text, and the presenter hands
 * the text back through showContent. The exit button ends the process; the other button posts
 * SHOW_PRE_AUTHOR on the event bus and does not dismiss this dialog here.
 */
package com.zennerel.extension.author.ui.dialog.exit;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennerel.extension.author.models.InAppEvents;
import com.zennerel.extension.author.utils.Logger;
import com.zennerel.extension.common.events.HgEventBus;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BasePresenterDialog;
import com.zennerel.extension.common.utils.ResourceHelper;

public class ExitDialog extends BasePresenterDialog<ExitPresenter> implements ExitContract.View {

    private TextView contentTv;
    private Button exitBtn,considerBtn;
    public ExitDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    @Override
    protected int initLayoutId() {
        return ResourceHelper.getLayoutId(mActivity,"author_dialog_exit");
    }

    @Override
    protected void initView() {
        try{
            // Views are looked up by resource name at runtime. If a lookup or listener call
            // throws, the error is logged and the fields after it stay null, which the null checks
            // in onClick tolerate.
            contentTv = rootView.findViewById(ResourceHelper.getViewId(mActivity,"author_content_tv"));
            exitBtn = rootView.findViewById(ResourceHelper.getViewId(mActivity,"author_exit_btn"));
            considerBtn = rootView.findViewById(ResourceHelper.getViewId(mActivity,"author_consider_btn"));
            exitBtn.setOnClickListener(this);
            considerBtn.setOnClickListener(this);
        }catch (Exception e){
            Logger.error(e);
        }
    }

    @Override
    protected void initData() {
        // The presenter builds the text and calls showContent, so contentTv must already be bound
        // or the posted runnable will throw.
        mPresenter.initContent(mActivity,defaultLineColor,highLineColor);
    }

    @Override
    public void onClick(View v) {
        if(exitBtn != null && v == exitBtn){
            // Dismissing first lets the dialog close before System.exit(0) terminates the whole
            // process with status 0.
            dismiss();
            System.exit(0);
        }else if(considerBtn != null && v == considerBtn){
            // Posts a null payload, so the event key alone carries the request.
            HgEventBus.get().with(InAppEvents.SHOW_PRE_AUTHOR).post(null);
        }
    }

    @Override
    protected ExitPresenter initPresenter() {
        return new ExitPresenter(this);
    }

    @Override
    public void showContent(SpannableStringBuilder builder) {
       runOnUiThread(()->{
           contentTv.setText(builder);
           // A spacing multiplier of 1.5 spreads the lines. LinkMovementMethod is what makes the
           // ClickableSpan titles respond to taps.
           contentTv.setLineSpacing(0, 1.5F);
           contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
           contentTv.setMovementMethod(LinkMovementMethod.getInstance());
           //去除点击高亮状态的背景色
           contentTv.setHighlightColor(Color.TRANSPARENT);
       });
    }

    @Override
    public void showLoading(String loadingMsg) {

    }

    @Override
    public void hideLoading() {

    }
}
