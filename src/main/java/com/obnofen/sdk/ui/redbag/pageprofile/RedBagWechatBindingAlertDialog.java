/*
 * Shows a dialog that guides the user through WeChat binding: initData builds the rule text with a
 * clickable customer service account, then asks the presenter for a binding code, which comes back
 * through onFetchBindingCodeSuccess or onFetchBindingCodeFailure. Both the account link and the
 * copy button copy a string to the clipboard and try to open WeChat. initData reads bindingRule,
 * customerServiceAccount and mPresenter, so setPresenter, and setCustomerServiceAccount whenever a
 * rule is given, need to run before it. Dismissing hides loading, drops the presenter and posts a
 * "fetchRedBagProfileInfo" event.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.Constants;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.events.HgEventBus;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.AppUtils;
import com.zennerel.extension.common.utils.CommonFunctionUtils;

public class RedBagWechatBindingAlertDialog extends BaseDialog implements RedBagContract.RedBagWechatBindingView {
    public TextView titleTextView;
    public ImageView closeImageView;
    public TextView contentTextView;
    public TextView bindingCodeTextView;
    public TextView copyAndBindingTextView;
    public RedBagContract.Presenter mPresenter;
    /**
     * Rule text from the caller. When null or empty, initData swaps in the default text and
     * account. It may hold literal backslash-n pairs, which initData turns into line breaks.
     */
    public String bindingRule;
    /**
     * Starts as "" so a copy-button tap before the code arrives copies an empty string, not null.
     */
    public String bindingCode = "";
    /**
     * Account shown in the rule. Its first occurrence in a caller-given rule becomes the clickable
     * span.
     */
    public String customerServiceAccount;

    public RedBagWechatBindingAlertDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_wechat_binding_alert");
    }

    @Override
    public void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        contentTextView = findViewById(loadId("tv_content"));
        bindingCodeTextView = findViewById(loadId("tv_binding_code"));
        copyAndBindingTextView = findViewById(loadId("tv_copy_and_binding"));
        copyAndBindingTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleTextView.setText(getString("hg6kw_title_red_bag_wechat_binding_step"));
        if (TextUtils.isEmpty(bindingRule)) {
            bindingRule = getString("hg6kw_text_wechat_binding_default");
            // The default account replaces any value set through setCustomerServiceAccount, so it
            // matches the default text.
            customerServiceAccount = getString("hg6kw_text_default_wechat_customer_service_account");

            // Characters 30 to 39 of the default rule text hold the customer service account
            SpannableString spannableString = new SpannableString(bindingRule);
            // Tapping the span copies the account and opens WeChat. updateDrawState paints it red
            // and underlined.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openWechatApp(customerServiceAccount);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getColor("hg6kw_red"));
                    ds.setUnderlineText(true);
                }
            }, 30, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colour and bold are added on the same range. The end index is exclusive, so the span
            // covers 9 characters, 30 through 38.
            spannableString.setSpan(new ForegroundColorSpan(getColor("hg6kw_red")), 30, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 30, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTextView.setText(spannableString);
        } else {
            // Turns each two-character sequence backslash plus n into a real newline, so "a\nb" as
            // sent shows on two lines.
            String rule = bindingRule.replace("\\n", "\n");
            Logger.log(" bindingRule:" + rule);

            // Only the first occurrence of the account is linked. This branch draws it only
            // through the ClickableSpan, with no extra bold span.
            int startSpan = rule.indexOf(customerServiceAccount);
            SpannableString spannableString = new SpannableString(rule);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openWechatApp(customerServiceAccount);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getColor("hg6kw_red"));
                    ds.setUnderlineText(true);
                }
            }, startSpan, startSpan + customerServiceAccount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTextView.setText(spannableString);
        }
        // ClickableSpan receives taps only with LinkMovementMethod set. The transparent highlight
        // hides the pressed-link background.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setHighlightColor(Color.TRANSPARENT);
        // The code arrives later through onFetchBindingCodeSuccess or onFetchBindingCodeFailure on
        // this view.
        mPresenter.fetchWechatBindingCode(this);
    }

    /**
     * Copies first, so the text is on the clipboard even when the WeChat jump throws. Any
     * exception is caught and only logged.
     */
    private void openWechatApp(String oaNumber) {
        CommonFunctionUtils.copyText(mActivity, oaNumber);
        try {
            AppUtils.jumpToWeChatForResult(mActivity, Constants.RED_BAG_WECHAT_BINDING);
        } catch (Exception e) {
            Logger.log("请安装微信客户端");
        }
    }

    @Override
    public void onClick(View v) {
        // Closing goes through UiManager rather than calling dismiss directly.
        if (v == closeImageView) {
            UiManager.getInstance().dismissRedBagWechatBindingAlertDialog();
        } else if (v == copyAndBindingTextView) {
            openWechatApp(bindingCode);
        }
    }

    @Override
    public void dismiss() {
        // Hides loading as well, so a pending spinner does not outlive the dialog. The null
        // payload only signals listeners of that event name.
        super.dismiss();
        hideLoading();
        this.mPresenter = null;
        HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onFetchBindingCodeSuccess(String bindingCode) {
        hideLoading();
        this.bindingCode = bindingCode;
        // The code fills the template's format slot. For example, a template "Code: %s" and the
        // code "AB12" give startSpan 6 and a span from 6 to 10.
        String text = String.format(getString("hg6kw_template_binding_code"), bindingCode);
        int startSpan = text.indexOf(bindingCode);
        SpannableString spannableString = new SpannableString(text);
        // The anonymous CharacterStyle only colours the code red and removes underline. It adds no
        // click handling.
        spannableString.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(getColor("hg6kw_red"));
                tp.setUnderlineText(false);
            }
        }, startSpan, startSpan + bindingCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bindingCodeTextView.setText(spannableString);
    }

    @Override
    public void onFetchBindingCodeFailure(String errMsg) {
        // On failure the spinner is hidden, bindingCode keeps its earlier value and errMsg is not
        // used.
        hideLoading();
    }

    public void setBindingRule(String bindingRule) {
        this.bindingRule = bindingRule;
    }

    public void setCustomerServiceAccount(String customerServiceAccount) {
        this.customerServiceAccount = customerServiceAccount;
    }
}
