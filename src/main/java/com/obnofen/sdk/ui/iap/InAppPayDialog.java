/*
 * Full-screen payment dialog that shows the order's account, product and price, and lists the
 * order's pay channels as radio rows with the first one preselected. setOrderInfo must run before
 * initData, which reads the order. Confirming writes the selected channel into the order and
 * passes it to the presenter, and closing reports code 770 as a cancelled payment. Dismissing
 * hides the shared loading dialog and detaches the presenter, so a late network reply no longer
 * reaches this view.
 */
package com.obnofen.sdk.ui.iap;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obnofen.sdk.manager.PaymentManager;
import com.obnofen.sdk.manager.UiManager;
import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.DimensionsUtils;
import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.models.PayChannel;

import java.util.List;

public class InAppPayDialog extends BaseDialog implements InAppPayContract.View {
    public OrderInfo orderInfo;

    /**
     * The presenter's constructor calls setPresenter(this) back, so mPresenter already holds the
     * same instance when this assignment completes.
     */
    public InAppPayContract.Presenter mPresenter = new InAppPayPresenter(this);

    public View backView;
    public View closeView;
    public TextView payAccountTextView;
    public TextView productNameTextView;
    public TextView priceTextView;
    public RadioGroup payChannelsRadioGroup;
    public TextView payConfirmTextView;

    public InAppPayDialog(Activity activity) {
        super(activity, DialogType.FullScreen);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_in_app_pay");
    }

    @Override
    public void initView() {
        backView = findViewById(loadId("iv_back"));
        closeView = findViewById(loadId("iv_close"));
        payAccountTextView = findViewById(loadId("tv_pay_account"));
        productNameTextView = findViewById(loadId("tv_product_name"));
        priceTextView = findViewById(loadId("tv_price"));
        payChannelsRadioGroup = findViewById(loadId("radio_group_pay_channels"));
        payConfirmTextView = findViewById(loadId("tv_pay_confirm"));
    }

    /**
     * Maps a channel's display name to its icon. Unknown names give an empty resource name; then
     * loadDrawable returns 0, the result is null and the button shows no left icon.
     */
    private Drawable getPayChannelDrawable(PayChannel payChannel) {
        String name = payChannel.getName();
        String resName = "";
        switch (name) {
            case "微信支付":
                resName = "hg6kw_pic_wechat_pay";
                break;
            case "支付宝":
                resName = "hg6kw_pic_alipay";
                break;
            default:
                break;
        }
        Logger.log("pay ===> resName" + resName);
        int drawableId = loadDrawable(resName);
        if (drawableId == 0) {
            return null;
        }
        return mActivity.getResources().getDrawable(drawableId);
    }

    /**
     * Set only by the checked listener on the channel rows; confirm refuses to pay while it is
     * still null.
     */
    public PayChannel mSelectedPayChannel;

    private void initPayChannelsRadioGroup() {
        List<PayChannel> payChannels = orderInfo.getPayChannelList();
        int channelCount = payChannels.size();
        for (int i = 0; i < channelCount; ++i) {
            PayChannel payChannel = payChannels.get(i);
            RadioButton payChannelRadioButton = new RadioButton(mActivity);
            // The listener reads the channel from the view's tag, set further down, instead of
            // capturing the loop variable.
            payChannelRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean checked) {
                    if (checked) {
                        mSelectedPayChannel = (PayChannel) view.getTag();
                        Logger.log("selected payChannel = " + mSelectedPayChannel);
                    }
                }
            });
            payChannelRadioButton.setText(payChannel.getName());

            Drawable payChannelDrawable = getPayChannelDrawable(payChannel);
            if (payChannelDrawable != null) {
                // setCompoundDrawables draws using each drawable's own bounds, so both icons are
                // given an explicit 20dp square; without that they would be drawn with empty
                // bounds.
                payChannelDrawable.setBounds(0, 0, DimensionsUtils.dp2px(20), DimensionsUtils.dp2px(20));
            }

            // The selector drawable goes on the right side and reflects the button's checked
            // state, which stands in for the hidden radio circle.
            Drawable checkIcon = mActivity.getResources().getDrawable(loadDrawable("hg6kw_selector_pay_channel"));
            if (checkIcon != null) {
                checkIcon.setBounds(0, 0, DimensionsUtils.dp2px(20), DimensionsUtils.dp2px(20));
            }
            payChannelRadioButton.setCompoundDrawables(payChannelDrawable, null, checkIcon, null);
            payChannelRadioButton.setCompoundDrawablePadding(DimensionsUtils.dp2px(10));

            payChannelRadioButton.setButtonDrawable(null);//清除RadioButton的圆形按钮（单选安钮）
            payChannelRadioButton.setBackgroundColor(Color.TRANSPARENT);

            payChannelRadioButton.setTag(payChannel);
            // Each row fills the group's width, is 50dp tall and has 10dp margins on both sides.
            RadioGroup.LayoutParams payChannelsRadioGroupLayoutParams =
                    new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, DimensionsUtils.dp2px(50));
            payChannelsRadioGroupLayoutParams.leftMargin = DimensionsUtils.dp2px(10);
            payChannelsRadioGroupLayoutParams.rightMargin = DimensionsUtils.dp2px(10);
            payChannelsRadioGroup.addView(payChannelRadioButton, payChannelsRadioGroupLayoutParams);
        }

        //默认选择第一个付款渠道
        RadioButton firstPayChannelRadioButton = (RadioButton) payChannelsRadioGroup.getChildAt(0);
        // Checking the first row fires its listener, which sets mSelectedPayChannel to the first
        // channel of the list.
        firstPayChannelRadioButton.setChecked(true);
    }

    @Override
    public void initData() {
        // The back icon is hidden; close and confirm both route to onClick below.
        backView.setVisibility(View.GONE);
        closeView.setOnClickListener(this);
        payConfirmTextView.setOnClickListener(this);

        payAccountTextView.setText(orderInfo.getUserName());
        productNameTextView.setText(orderInfo.getProductName());
        // The price is inserted into a string resource template rather than formatted here.
        priceTextView.setText(String.format(getString("hg6kw_template_price"), orderInfo.getPrice()));
        initPayChannelsRadioGroup();
    }

    @Override
    public void setPresenter(InAppPayContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public void onClick(View view) {
        // Closing removes the dialog through UiManager, then reports code 770 with the cancel
        // message for this order.
        if (view == closeView) {
            //关闭
            UiManager.getInstance().dismissInAppDialog();
            PaymentManager.getInstance().onPayFinish(770, orderInfo, "取消支付");
        } else if (view == payConfirmTextView) {
            if (mSelectedPayChannel == null) {
                showToast("请选择支付方式");
                return;
            }
            // The loading dialog stays up until dismiss hides it, whether the payment succeeds or
            // fails.
            showLoading();
            // The order itself carries the chosen channel to the presenter and on to the channel
            // payment call.
            orderInfo.setPayChannel(mSelectedPayChannel);
            mPresenter.pay(mActivity, orderInfo);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        hideLoading();
        // Detaching clears the presenter's view reference, so a reply that arrives after this
        // point is dropped.
        mPresenter.onDetached();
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
    public void onPaySuccess() {
        // Success only closes the dialog; its dismiss then hides the loading dialog and detaches
        // the presenter.
        UiManager.getInstance().dismissInAppDialog();
    }

    @Override
    public void onPayFailure(String msg) {
        // Closes the loading and this dialog, toasts the message and reports 769 to the game.
        PaymentManager.getInstance().onPayFailure(msg);
    }
}
