/*
 * Shows the logged-in user's real name and ID number for confirmation. Confirming closes the
 * dialog and stores true in the Base6kw preferences, under a key made of a prefix chosen by
 * invokeSource plus the user name, so the confirmation is kept per account. Closing stores
 * nothing.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;

/**
 * 红包实名信息确认
 */
public class RedBagRealNameAuthAlertDialog extends BaseDialog {

    public ImageView closeImageView;
    public TextView nameTextView;
    public TextView idNumberTextView;
    public TextView titleTextView;
    public TextView confirmTextView;

    public UserAccount userAccount;

    /**
     * Defaults to the WeChat binding source; setInvokeSource can switch it to the exchange source
     * before confirm. Any other source makes confirm close the dialog without saving a flag.
     */
    public InvokeSource invokeSource = InvokeSource.RedBagProfileBindingWechat;


    public RedBagRealNameAuthAlertDialog(Activity context) {
        super(context, DialogType.Normal);
    }

    @Override
    public void initData() {
        titleTextView.setText(getString("hg6kw_title_red_bag_real_name_info_confirm"));

        // Kept in a field because onClick needs the user name to build the preference key.
        userAccount = HgAccountManager.getInstance().getUserAccount();
        String trueName = userAccount.getTrueName();
        String idCard = userAccount.getIdCard();
        nameTextView.setText(trueName);
        idNumberTextView.setText(idCard);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_real_name_info_alert");
    }

    @Override
    public void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));
        nameTextView = findViewById(loadId("tv_name"));
        idNumberTextView = findViewById(loadId("tv_id_number"));
        confirmTextView = findViewById(loadId("tv_confirm"));

        confirmTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == closeImageView) {
            UiManager.getInstance().dismissRedBagRealNameAuthAlertDialog();
        } else if (view == confirmTextView) {
            UiManager.getInstance().dismissRedBagRealNameAuthAlertDialog();
            if (invokeSource == InvokeSource.RedBagProfileBindingWechat) {
                // Example: for user name u1 the key becomes
                // rb_wechat_binding_real_name_confirmedu1, so each account has its own flag.
                SharedPreferencesUtils.saveCacheData(mActivity, "Base6kw", "rb_wechat_binding_real_name_confirmed" + userAccount.getUserName(), true);
            } else if(invokeSource == InvokeSource.RedBagProfileExchangeRedbag){
                SharedPreferencesUtils.saveCacheData(mActivity, "Base6kw", "rb_exchange_real_name_confirmed" + userAccount.getUserName(), true);
            }
        }
    }

    public void setInvokeSource(InvokeSource invokeSource) {
        this.invokeSource = invokeSource;
    }

}
