/*
 * Pays an order through the Alipay SDK. init builds a PayTask from the activity, and pay hands the
 * order's pay data to that task on a new thread, then maps the returned resultStatus onto the
 * callback. init must run before pay, or pay reports failure 769 without starting anything.
 * selected claims an order only when its pay channel value equals the Alipay channel value, and
 * the result and destroy hooks do nothing.
 */
package com.zennerel.extension.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.models.PayChannel;
import com.zennerel.extension.payment.utils.Logger;

import java.util.Map;

public class AlipayStrategy implements PayStrategy {
    /**
     * Set only by init, and read by pay from the worker thread.
     */
    public PayTask mAlipayTask;

    @Override
    public void init(Activity activity) {
        mAlipayTask = new PayTask(activity);
    }

    @Override
    public void onActivityResult(String lastOrderId, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo, final PayStrategyCallback callback) {
        if (callback == null) {
            Logger.log("AlipayStrategy callback 为空!");
            return;
        }
        if (mAlipayTask == null) {
            callback.onFailure(769, "AlipayStrategy#未正确初始化");
            return;
        }
        if (orderInfo == null) {
            callback.onFailure(769, "AlipayStrategy#订单信息为空");
            return;
        }
        final String payData = orderInfo.getPayData();
        // payV2 blocks until Alipay returns, so it runs off the caller's thread; every callback
        // below is therefore invoked on this worker thread, not the UI thread.
        new Thread(() -> {
            Map<String, String> result = mAlipayTask.payV2(payData, true);
            // A null or empty result map is reported as 769 before any key is read.
            if (result == null || result.isEmpty()) {
                callback.onFailure(769, "调起支付失败");
                return;
            }
            String resultStatus = result.get("resultStatus");
            String resultInfo = result.get("result");
            String memo = result.get("memo");
            if (TextUtils.isEmpty(resultStatus)) {
                callback.onFailure(769, "支付结果状态为空");
                return;
            }
            // 支付宝支付结果状态: 9000为成功, 6001为用户取消, 6002为网络连接出错
            switch (resultStatus) {
                case "9000":
                    callback.onSuccess();
                    break;
                case "6001":
                    callback.onFailure(770, "用户取消");
                    break;
                case "6002":
                    callback.onFailure(769, "网络连接出错");
                    break;
                // Any status other than the three listed cases is reported as 769.
                default:
                    callback.onFailure(769, "支付不成功");
                    break;
            }
        }).start();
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
        return TextUtils.equals(payChannel.getValue(), PayChannel.Alipay.getValue());
    }

    @Override
    public void onDestroy() {

    }
}
