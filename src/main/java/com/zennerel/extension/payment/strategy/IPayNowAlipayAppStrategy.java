/*
 * Pays an order through the IPayNow plugin, which reports back asynchronously through the
 * ReceivePayResult interface this class also implements. init fetches the plugin singleton bound
 * to the activity, calls unCkeckEnvironment on it and keeps its default loading view; pay must
 * follow init, or it reports 769. pay stores the callback in a field, registers this object as the
 * result receiver and starts the plugin payment, and onIpaynowTransResult later turns the response
 * code into a call on that stored callback. onDestroy forwards to the plugin's activity teardown.
 */
package com.zennerel.extension.payment.strategy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;
import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.models.PayChannel;
import com.zennerel.extension.payment.utils.Logger;

public class IPayNowAlipayAppStrategy implements PayStrategy, ReceivePayResult {
    /**
     * Shared between pay and onIpaynowTransResult; each pay call replaces it, so a result goes to
     * the most recent caller's callback.
     */
    public PayStrategyCallback mPayStrategyCallback;
    public IpaynowPlugin mIPayNowPlugin;
    public IpaynowLoading mIPayNowLoading;

    @Override
    public void init(Activity activity) {
        mIPayNowPlugin = IpaynowPlugin.getInstance().init(activity);
        mIPayNowPlugin.unCkeckEnvironment();
        mIPayNowLoading = mIPayNowPlugin.getDefaultLoading();
    }

    @Override
    public void onActivityResult(String lastOrderId, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, PayStrategyCallback callback) {
        // Stored before the null check, so a call with a null callback also clears any earlier
        // callback, and a later result is then dropped.
        this.mPayStrategyCallback = callback;
        if (callback == null) {
            Logger.log("IPayNowAlipayStrategy callback is null!");
            return;
        }
        if (mIPayNowPlugin == null) {
            callback.onFailure(769, "IPayNowAlipayStrategy#未正常初始化");
            return;
        }
        if (orderInfo == null) {
            callback.onFailure(769, "IPayNowAlipayStrategy#订单信息为空");
            return;
        }
        String payData = orderInfo.getPayData();
        Logger.log("IPayNowAlipayStrategy 开始支付, payData = " + payData);
        mIPayNowPlugin.setCustomLoading(mIPayNowLoading)
                .setCallResultReceiver(this)
                .pay(payData);
    }

    @Override
    public boolean selected(OrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.getPayChannel() == null) {
            return false;
        }
        return TextUtils.equals(orderInfo.getPayChannel().getValue(), PayChannel.IPayNowAlipayApp.getValue());
    }

    @Override
    public void onDestroy() {
        if (mIPayNowPlugin != null) {
            mIPayNowPlugin.onActivityDestroy();
        }
    }


    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        if (mPayStrategyCallback == null) {
            return;
        }
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;
        // Codes 01, 02 and 03 all report 769 with errorCode and respMsg in the message; any other
        // code, such as 04, reports 771 with the raw code and message.
        switch (respCode) {
            case "00":
                mPayStrategyCallback.onSuccess();
                break;
            case "01":
                mPayStrategyCallback.onFailure(769,
                        String.format("交易失败：errorCode=%s, errorMsg=%s", errorCode, respMsg));
                break;
            case "02":
                mPayStrategyCallback.onFailure(769,
                        String.format("交易取消：errorCode=%s, errorMsg=%s", errorCode, respMsg));
                break;
            case "03":
                mPayStrategyCallback.onFailure(769,
                        String.format("交易未知：errorCode=%s, errorMsg=%s", errorCode, respMsg));
                break;
            default:
                mPayStrategyCallback.onFailure(771,
                        String.format("respCode=%1$s\nrespMsg=%2$s", respCode, respMsg));
                break;
        }
    }
}
