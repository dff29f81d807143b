/*
 * Builds the exit dialog's agreement text as a SpannableStringBuilder and passes it to the view.
 * Plain segments get defaultLineColor through ForegroundColorSpan. Three bracketed titles each
 * contain the SDK name read from PreAuthorConfigs and become ClickableSpans drawn in
 * highLineColor. Tapping a title opens the user agreement, the privacy agreement or the virtual
 * currency rules through TreatyManager. The presenter holds the view until onDetached, which
 * dismisses it and drops the reference.
 */
package com.zennerel.extension.author.ui.dialog.exit;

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

public class ExitPresenter implements ExitContract.Presenter{

    /**
     * Set by the constructor and cleared in onDetached. A later initContent call fails on the null
     * view inside its try block and only prints the stack trace.
     */
    private ExitContract.View mView;
    public ExitPresenter(ExitContract.View view){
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
            // Every segment follows the same steps: take start as the current length, append, take
            // end as the new length, then span [start, end). For example, the 32-character opening
            // ends at 32, so the first title starts at 32 and, with a two-character SDK name, ends
            // at 42.
            int start = builder.length();
            builder.append("　　亲爱的玩家，为了更好地为您提供游戏服务。您需要详细阅读并同意");
            int end = builder.length();
            // SPAN_INCLUSIVE_EXCLUSIVE does not grow a span over text appended at its end, so each
            // later append stays outside the previous segment's color or link.
            builder.setSpan(new ForegroundColorSpan(defaultLineColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            start = builder.length();
            builder.append("《").append(sdkName).append("平台用户协议》");
            end = builder.length();
            // Overriding updateDrawState without calling the superclass sets only the color, so
            // the title is drawn in highLineColor without the default link underline. The captured
            // activity is used when the title is tapped.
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
            builder.append("，才可以进入游戏~");
            end = builder.length();
            builder.setSpan(new ForegroundColorSpan(defaultLineColor), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mView.showContent(builder);
        }catch (Exception e){
           e.printStackTrace();
        }

    }
}
