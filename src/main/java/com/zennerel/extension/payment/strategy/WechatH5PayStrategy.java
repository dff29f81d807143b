/*
 * Pays a Wechat-channel order that carries a non-empty referrer by showing an
 * AppPayLauncherWebDialog with the order, keeping the callback for later. The outcome comes back
 * through onActivityResult under request code 770, which the host must forward with the last order
 * id; resultCode and data are unused.
 */
package com.zennerel.extension.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.ui.AppPayLauncherWebDialog;
import com.zennerel.extension.payment.utils.Logger;

public class WechatH5PayStrategy implements PayStrategy {
    /**
     * Shared between pay and onActivityResult; a later pay call replaces the callback an earlier
     * one set.
     */
    public PayStrategyCallback mPayStrategyCallback;

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onActivityResult(String lastOrderId, int requestCode, int resultCode, Intent data) {
        // Only 770 is handled here, distinct from the 769 of the Wechat app flow and the 771 of
        // the IPayNow H5 flow.
        if (requestCode != 770) {
            return;
        }
        if (mPayStrategyCallback == null) {
            return;
        }

        // Success is never reported here. An empty lastOrderId means failure 769, and any non-empty
        // result is reported as unknown with 771.
        if (TextUtils.isEmpty(lastOrderId)) {
            Logger.log("WechatH5PayStrategy#onActivityResult ===> 支付失败");
            mPayStrategyCallback.onFailure(769, "支付失败");
        } else {
            Logger.log("WechatH5PayStrategy#onActivityResult ===> 支付结果未知");
            mPayStrategyCallback.onFailure(771, "支付结果未知");
        }
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
        this.mPayStrategyCallback = callback;
        AppPayLauncherWebDialog h5PayBox = new AppPayLauncherWebDialog(activity);
        h5PayBox.setOrderInfo(orderInfo);
        h5PayBox.show();
    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        String referrer = orderInfo.getReferrer();
        // Orders on a Wechat channel with an empty referrer fall to WechatAppPayStrategy instead.
        return orderInfo.getPayChannel().isWechatChannel() && !TextUtils.isEmpty(referrer);
    }

    @Override
    public void onDestroy() {

    }
}
