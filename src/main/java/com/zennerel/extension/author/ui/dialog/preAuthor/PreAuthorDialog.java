/*
 * Shows the first-run agreement dialog: text with clickable agreement titles from
 * PreAuthorPresenter, plus two buttons. initView binds the widgets by resource name, and initData
 * asks the presenter for the text. showContent displays the text, then narrows the text view to
 * the width of its first line and centers it. Agreeing stores HAS_SHOW_PRE_AUTHOR as true in
 * shared preferences and then posts REQUEST_PERMISSION; disagreeing posts SHOW_EXIT. Neither
 * button dismisses the dialog here.
 */
package com.zennerel.extension.author.ui.dialog.preAuthor;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennerel.extension.author.models.CacheKey;
import com.zennerel.extension.author.models.Constants;
import com.zennerel.extension.author.models.InAppEvents;
import com.zennerel.extension.author.utils.Logger;
import com.zennerel.extension.common.events.HgEventBus;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BasePresenterDialog;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;

/**
 * @Describe：首次进入游戏协议弹框
 */
public class PreAuthorDialog extends BasePresenterDialog<PreAuthorPresenter> implements PreAuthorContract.View {

    private TextView contentTv;
    private Button disagreeBtn,agreeBtn;
    public PreAuthorDialog(Activity activity) {
        // Passes DialogType.PreAuthorization to the base dialog, where the exit dialog passes
        // Normal.
        super(activity, DialogType.PreAuthorization);
    }

    @Override
    protected int initLayoutId() {
        return ResourceHelper.getLayoutId(mActivity,"author_dialog_pre_author");
    }

    @Override
    protected void initView() {
        try{
            // A failing lookup is logged and stops the remaining assignments, leaving those fields
            // null; onClick checks for null before comparing.
            contentTv = rootView.findViewById(ResourceHelper.getViewId(mActivity,"author_content_tv"));
            disagreeBtn = rootView.findViewById(ResourceHelper.getViewId(mActivity,"author_disagree_btn"));
            agreeBtn = rootView.findViewById(ResourceHelper.getViewId(mActivity,"author_agree_btn"));
            disagreeBtn.setOnClickListener(this);
            agreeBtn.setOnClickListener(this);

        }catch (Exception e){
            Logger.error(e);
        }
    }

    @Override
    protected void initData() {
        mPresenter.initContent(mActivity,defaultLineColor,highLineColor);
    }

    @Override
    public void onClick(View v) {
        if(disagreeBtn != null && v == disagreeBtn){
            HgEventBus.get().with(InAppEvents.SHOW_EXIT).post(null);
        }else if(agreeBtn != null && v == agreeBtn){
            // Only the agree path writes HAS_SHOW_PRE_AUTHOR, into the Constants.ShareFileName
            // preferences file, and it does so before the permission event is posted.
            SharedPreferencesUtils.saveCacheData(mActivity,Constants.ShareFileName,CacheKey.HAS_SHOW_PRE_AUTHOR,true);
            HgEventBus.get().with(InAppEvents.REQUEST_PERMISSION).post(null);
        }
    }

    @Override
    protected PreAuthorPresenter initPresenter() {
        return new PreAuthorPresenter(this);
    }


    @Override
    public void showContent(SpannableStringBuilder builder) {
        runOnUiThread(()->{
            contentTv.setText(builder);
            // A multiplier of 1 keeps normal line spacing, unlike the 1.5 used by the exit dialog.
            contentTv.setLineSpacing(0, 1);
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            //去除点击高亮状态的背景色
            contentTv.setHighlightColor(Color.TRANSPARENT);

            //根据文本第一行的宽改变textview的宽
            contentTv.post(()->{
                // 获取第一行的文本长度
                int lineEnd = contentTv.getLayout().getLineEnd(0);
                String lineContent = contentTv.getText().subSequence(0, lineEnd).toString();
                // 测量第一行文本的宽度
                int lineWidth = (int) Math.ceil(contentTv.getPaint().measureText(lineContent))
                        + contentTv.getCompoundPaddingLeft() + contentTv.getCompoundPaddingRight();
                // 调整TextView的宽度
                ViewGroup.LayoutParams layoutParams = contentTv.getLayoutParams();
                // Example: a first line measuring 300.2 px, with 12 px of compound padding on each
                // side, gives ceil(300.2) + 24 = 325 px. The width then hugs the first line so the
                // wrapped block can be centered.
                layoutParams.width = lineWidth;
                // Centering depends on the params type: FrameLayout and LinearLayout params take a
                // gravity, RelativeLayout params take a CENTER_HORIZONTAL rule, and any other
                // parent gets only the new width.
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
                }
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_HORIZONTAL;
                }
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                // Setting the params again makes the view request a new layout with the changed
                // width.
                contentTv.setLayoutParams(layoutParams);
            });
        });
    }

    @Override
    public void showLoading(String loadingMsg) {

    }

    @Override
    public void hideLoading() {

    }
}
