package com.zennerel.extension.payment.strategy;

import android.app.Activity;
import android.content.Intent;

import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;

/**
 * One way to pay; PayStrategyContext hands an order to the first strategy that selects it.
 */
public interface PayStrategy {
    void init(Activity activity);

    /** lastOrderId is the last order stored on this device ("" when none). */
    void onActivityResult(String lastOrderId, int requestCode, int resultCode, Intent data);

    void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback);

    boolean selected(OrderInfo orderInfo);

    void onDestroy();
}
