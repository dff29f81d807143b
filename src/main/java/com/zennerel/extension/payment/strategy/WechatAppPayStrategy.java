/*
 * Pays a Wechat-channel order by opening its payUrl with an ACTION_VIEW intent started for result
 * under request code 769, then turns that activity result into a callback. It is selected only for
 * Wechat-channel orders with an empty referrer, the exact complement of WechatH5PayStrategy, so
 * for a given Wechat order exactly one of the two matches. After the callback check, pay checks
 * activity, order and payUrl in that order and reports the first missing one as 769.
 */
package com.zennerel.extension.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.models.PayChannel;
import com.zennerel.extension.payment.utils.Logger;

public class WechatAppPayStrategy implements PayStrategy {
    /**
     * Set by pay and read by onActivityResult, which gets the outcome of the activity started
     * here.
     */
    public PayStrategyCallback mPayStrategyCallback;

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onActivityResult(String lastOrderId, int requestCode, int resultCode, Intent data) {
        // 769 matches the request code pay passes to startActivityForResult; any other code is
        // ignored.
        if (requestCode != 769) {
            return;
        }
        if (mPayStrategyCallback == null) {
            return;
        }

        // Success is never reported here. An empty lastOrderId means failure 769, and any non-empty
        // result is reported as unknown with 771.
        if (TextUtils.isEmpty(lastOrderId)) {
            Logger.log("WechatAppPayStrategy#onActivityResult ===> 支付失败");
            mPayStrategyCallback.onFailure(769, "支付失败");
        } else {
            Logger.log("WechatAppPayStrategy#onActivityResult ===> 支付结果未知");
            mPayStrategyCallback.onFailure(771, "支付结果未知");
        }
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
        this.mPayStrategyCallback = callback;
        if (callback == null) {
            Logger.log("WechatAppPayStrategy callback is null!");
            return;
        }
        if (activity == null) {
            callback.onFailure(769, "WechatAppPayStrategy#Activity为空");
            return;
        }
        if (orderInfo == null) {
            callback.onFailure(769, "WechatAppPayStrategy#订单信息为空");
            return;
        }
        if (TextUtils.isEmpty(orderInfo.getPayUrl())) {
            mPayStrategyCallback.onFailure(769, "WechatAppPayStrategy#payUrl为空");
            return;
        }

        // If no activity handles the URL or the start throws, the payment is reported failed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderInfo.getPayUrl()));
            activity.startActivityForResult(intent, 769);
        } catch (Exception e) {
            Logger.error(e);
            callback.onFailure(769, "WechatAppPayStrategy#调起支付失败");
        }
    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return false;
        }
        PayChannel payChannel = orderInfo.getPayChannel();
        if (payChannel == null) {
            return false;
        }
        String referrer = orderInfo.getReferrer();
        // Example: a Wechat channel with referrer null or "" selects this strategy, while referrer
        // "x" leaves the order to the H5 strategy.
        return payChannel.isWechatChannel() && TextUtils.isEmpty(referrer);
    }

    @Override
    public void onDestroy() {

    }
}
