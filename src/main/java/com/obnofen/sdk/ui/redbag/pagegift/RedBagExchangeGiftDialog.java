/*
 * Dialog that shows one gift's details and code, with a button that copies the code.
 * setRedBagGiftBean must be called before initData, which reads the bean to fill the texts.
 * Closing and copying both dismiss through UiManager rather than the dialog itself.
 */
package com.obnofen.sdk.ui.redbag.pagegift;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.CommonFunctionUtils;

public class RedBagExchangeGiftDialog extends BaseDialog {

    public TextView titleTextView;
    public ImageView closeImageView;

    public TextView giftContentTextView;
    public TextView giftCodeTextView;
    public TextView copyCodeTextView;

    /**
     * Set through setRedBagGiftBean and read in initData and when copying.
     */
    public RedBagGiftBean redBagGiftBean;

    public RedBagExchangeGiftDialog(Activity context) {
        super(context, DialogType.Normal);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_red_bag_exchange_gift");
    }

    @Override
    public void initView() {
        titleTextView = findViewById(loadId("tv_title"));
        closeImageView = findViewById(loadId("iv_close"));

        giftContentTextView = findViewById(loadId("giftContentTextView"));
        giftCodeTextView = findViewById(loadId("giftCodeTextView"));
        copyCodeTextView = findViewById(loadId("copyCodeTextView"));

        closeImageView.setOnClickListener(this);
        copyCodeTextView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleTextView.setText(getString("hg6kw_gift_exchange"));
        giftContentTextView.setText(redBagGiftBean.getGiftDetail());
        giftCodeTextView.setText(redBagGiftBean.getGiftCode());
    }

    @Override
    public void onClick(View view) {
        // Both branches close the dialog; the copy branch first copies the code and shows a toast.
        if (view == closeImageView) {
            UiManager.getInstance().dismissRedBagExchangeGiftDialog();
        } else if (view == copyCodeTextView) {
            CommonFunctionUtils.copyText(mActivity, redBagGiftBean.getGiftCode());
            showToast(getString("hg6kw_text_copy_success"));
            UiManager.getInstance().dismissRedBagExchangeGiftDialog();
        }
    }

    public void setRedBagGiftBean(RedBagGiftBean redBagGiftBean) {
        this.redBagGiftBean = redBagGiftBean;
    }
}
