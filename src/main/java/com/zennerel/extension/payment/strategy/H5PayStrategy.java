/*
 * Deprecated strategy that only ever matches orders on the H5 pay channel; its init, pay, result
 * and destroy hooks all have empty bodies, so selecting it starts no payment and invokes no
 * callback.
 */
package com.zennerel.extension.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.models.PayChannel;

@Deprecated
public class H5PayStrategy implements PayStrategy {

    /**
     * A null order or null channel returns false before the channel value is compared.
     */
    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        return TextUtils.equals(orderInfo.getPayChannel().getValue(), PayChannel.H5.getValue());
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onActivityResult(String lastOrderId, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
    }

    @Override
    public void onDestroy() {
    }
}
