/*
 * Builds the first-run agreement text for PreAuthorDialog in two numbered paragraphs and hands it
 * to the view in one showContent call. The SDK name from PreAuthorConfigs is inserted into the
 * opening sentence and into each of three clickable titles. Tapping a title opens the user
 * agreement, the privacy agreement or the virtual currency rules through TreatyManager. Plain
 * segments are colored with defaultLineColor and titles with highLineColor. onDetached dismisses
 * the view and releases it.
 */
package com.zennerel.extension.author.ui.dialog.preAuthor;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zennerel.extension.author.manager.PreAuthorConfigs;
import com.zennerel.extension.treaty.manager.TreatyManager;
import com.zennerel.extension.treaty.models.TreatyType;

public class PreAuthorPresenter  implements PreAuthorContract.Presenter{
    /**
     * Cleared in onDetached. After that, initContent throws on the null view inside its try block
     * and only prints the trace.
     */
    private PreAuthorContract.View mView;
    public PreAuthorPresenter(PreAuthorContract.View view){
        this.mView = view;
    }

    @Override
    public void onDetached() {
        mView.dismiss();
        mView = null;
    }

    @Override
    public void initContent(Activity activity, int defaultLineColor, int highLineColor) {
        try{
            String sdkName = PreAuthorConfigs.getSdkName(activity);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int start = builder.length();
            // The SDK name is appended mid-sentence, so this segment's length and every later
            // start offset shift with the name's length: each extra character moves every
            // following span by one.
            builder.append("1.为保障用户的权益，请您在注册登录以及使用").append(sdkName).append("所提供的各种产品和服务前，仔细阅读并同意");
            int end = builder.length();
            // Spans are half-open [start, end) ranges taken from the builder length before and
            // after each append. SPAN_INCLUSIVE_EXCLUSIVE keeps them from spreading onto later
            // appends.
            builder.setSpan(new ForegroundColorSpan(defaultLineColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            start = builder.length();
            builder.append("《").append(sdkName).append("平台用户协议》");
            end = builder.length();
            // The anonymous ClickableSpan captures activity for the tap handler. Its
            // updateDrawState sets only the color, which skips the default underline.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    TreatyManager.getInstance().showTreaty(activity, TreatyType.USER_TREATY);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(highLineColor);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = builder.length();
            builder.append("和");
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(defaultLineColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            start = builder.length();
            builder.append("《").append(sdkName).append("平台隐私协议》");
            end = builder.length();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    TreatyManager.getInstance().showTreaty(activity, TreatyType.USER_PRIVACY);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(highLineColor);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = builder.length();
            builder.append("协议内同时还包括");
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(defaultLineColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            start = builder.length();
            builder.append("《").append(sdkName).append("平台虚拟货币/道具的使用细则》");
            end = builder.length();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    TreatyManager.getInstance().showTreaty(activity, TreatyType.VIRTUAL_CURRENCY);
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(highLineColor);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            start = builder.length();
            // The trailing newline ends paragraph one, so the second numbered paragraph starts on
            // a new line. PreAuthorDialog sizes the view from the first display line, which lies
            // in paragraph one.
            builder.append("以便了解我们收集、使用、储存等信息的情况，以及对相关信息的保护措施。\n");
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(defaultLineColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


            start = builder.length();
            builder.append("2.为确保您的游戏体验，我们可能会收集、使用必要的信息：");
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(defaultLineColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The builder ends with the second paragraph's heading and is handed over once, after
            // all spans are set.
            mView.showContent(builder);
        }catch (Exception e){
           e.printStackTrace();
        }
    }
}
