/*
 * Shows the account-cancellation notice with the SDK name and the configured WeChat and QQ
 * customer-service accounts, each with an underlined copy link. initView finds the views and sends
 * close, confirm and both copy links to onClick. initData then fills the views from
 * ChannelManager's config, so it relies on initView having found them first. Close and confirm
 * only dismiss the dialog through UiManager, while each copy link shows a toast and passes its
 * account to CommonFunctionUtils.copyText.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.SdkConfigInfo;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.CommonFunctionUtils;

/**
 * 红包页面-注销账号对话框
 */
public class RedBagAccountCancellationAlertDialog extends BaseDialog {

    public TextView titleTextView; // 标题
    public ImageView closeImageView; // 关闭图标
    public TextView contentTextView; // 注销账号弹窗内容
    public View wechatCustomerServiceContainer; // 微信客服容器
    public TextView wechatCustomerServiceTextView; // 微信客服内容
    public TextView copyWechatCustomerServiceTextView; // 复制微信客服号码
    public View qqCustomerServiceContainer; // QQ客服容器
    public TextView qqCustomerServiceTextView; // QQ客服内容
    public TextView copyQQCustomerServiceTextView; // 复制QQ客服号码
    public TextView confirmTextView; // 注销账号弹窗确定按钮

    // 客服账号
    public String wechatCustomerServiceAccount;
    /**
     * Cached in initData so onClick copies the same values the text views display.
     */
    public String qqCustomerServiceAccount;

    public RedBagAccountCancellationAlertDialog(Activity activity) {
        super(activity, DialogType.Normal);
    }

    @Override
    public void initData() {
        // 设置dialog标题
        titleTextView.setText(getString("hg6kw_account_cancellation"));

        // 获取客服信息
        SdkConfigInfo configInfo = ChannelManager.getInstance().getConfigInfo();

        // 微信
        wechatCustomerServiceAccount = configInfo.getCustomerServiceWeChatAccount();
        qqCustomerServiceAccount = configInfo.getCustomerServiceQQAccount();
        // An empty or null account hides the whole WeChat container; otherwise the template is
        // filled with the account and shown.
        if (TextUtils.isEmpty(wechatCustomerServiceAccount)) {
            wechatCustomerServiceContainer.setVisibility(View.GONE);
        } else {
            wechatCustomerServiceContainer.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString(String.format(getString("hg6kw_template_customer_service_wechat"), wechatCustomerServiceAccount));
            wechatCustomerServiceTextView.setText(content);
        }

        // QQ
        if (TextUtils.isEmpty(qqCustomerServiceAccount)) {
            qqCustomerServiceContainer.setVisibility(View.GONE);
        } else {
            qqCustomerServiceContainer.setVisibility(View.VISIBLE);
            SpannableString content = new SpannableString(String.format(getString("hg6kw_template_customer_service_qq"), qqCustomerServiceAccount));
            qqCustomerServiceTextView.setText(content);
        }

        // 注销信息
        String sdkName = configInfo.getSdkName();
        // The SDK name is passed as both format arguments of the cancellation template.
        contentTextView.setText(String.format(getString("hg6kw_template_red_bag_account_cancellation"), sdkName, sdkName));
        // 下划线复制文字
        SpannableString underLineText = new SpannableString("复制号码");
        underLineText.setSpan(underLineStyle, 0, underLineText.length(), 0);
        copyWechatCustomerServiceTextView.setText(underLineText);
        copyQQCustomerServiceTextView.setText(underLineText);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_account_cancellation_alert");
    }

    @Override
    public void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        contentTextView = findViewById(loadId("tv_content"));
        wechatCustomerServiceContainer = findViewById(loadId("container_customer_service_wechat"));
        wechatCustomerServiceTextView = findViewById(loadId("tv_custom_service_wechat"));
        copyWechatCustomerServiceTextView = findViewById(loadId("tv_copy_wechat"));
        qqCustomerServiceContainer = findViewById(loadId("container_customer_service_qq"));
        qqCustomerServiceTextView = findViewById(loadId("tv_custom_service_qq"));
        copyQQCustomerServiceTextView = findViewById(loadId("tv_copy_qq"));
        confirmTextView = findViewById(loadId("tv_confirm"));

        copyQQCustomerServiceTextView.setOnClickListener(this);
        copyWechatCustomerServiceTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    /**
     * Close and confirm behave the same: both only dismiss through UiManager, and no cancellation
     * request is sent from here.
     */
    @Override
    public void onClick(View v) {
        // 确认/关闭按钮
        if (v == closeImageView || v == confirmTextView) {
            // 关闭弹窗
            UiManager.getInstance().dismissRedBagAccountCancellationAlertDialog();
        } else if (v == copyWechatCustomerServiceTextView) {
            // 复制微信号码
            showToast(getString("hg6kw_toast_jump_to_wechat"));
            // The toast is shown before the copy, and the copied value is the account cached in
            // initData.
            CommonFunctionUtils.copyText(mActivity, wechatCustomerServiceAccount);
        } else if (v == copyQQCustomerServiceTextView) {
            // 复制QQ号码
            showToast(getString("hg6kw_toast_jump_to_qq"));
            CommonFunctionUtils.copyText(mActivity, qqCustomerServiceAccount);
        }
    }

    /**
     * 下划线文字样式
     */
    public CharacterStyle underLineStyle = new CharacterStyle() {
        // Each time the span is drawn, it recolours the text with the hg6kw_red colour resource
        // and underlines it.
        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(getColor("hg6kw_red"));
            tp.setUnderlineText(true);
        }
    };
}
