/*
 * Bridges emergency mode to a local login dialog and to the payment strategies. init hands the
 * activity to PayStrategyContext, and login shows the dialog. pay builds an OrderInfo from the
 * merge pay parameters plus the JSON held in their extension, runs it through PayStrategyContext,
 * and reports the outcome to MergeManager. onActivityResult and onDestroy forward to the same
 * payment context.
 */
package com.zennerel.extension.emergency;

import android.app.Activity;
import android.content.Intent;

import com.zennerel.extension.emergency.ui.LoginDialog;
import com.zennerel.extension.payment.PayStrategyContext;
import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.models.PayChannel;
import com.zennerel.sdk.interfaces.emergency.ILoginCallback;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.MergeCode;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserResult;

import org.json.JSONObject;

/**
 * The emergency extension, loaded by name by MergeManager for a game in emergency mode: an
 * account login of its own, and pay through the payment extension's strategies with the pay data
 * of the merge order (its extension: order_id, channel, payData, payURL).
 */
public class Manager {

    /**
     * Kept so that onDestroy can dismiss a dialog that is still open; each login call replaces it.
     */
    private LoginDialog mLoginDialog;

    public void init(Activity activity) {
        PayStrategyContext.init(activity);
    }

    public void login(Activity activity, ILoginCallback callback) {
        mLoginDialog = new LoginDialog(activity, callback);
        mLoginDialog.show();
    }

    public void pay(Activity activity, final MergePayParams params, MergeUserResult user) {
        // A missing or malformed extension gives an empty object, so the optString reads below
        // return "" instead of throwing.
        JSONObject payData = payData(params);
        // Multiplication binds before the string concatenation, so buyNum 2 and price 6 give the
        // text of the product 12, not "26".
        OrderInfo orderInfo = new OrderInfo.Builder()
                .withUid(user.getUserId()).withUserName(params.getUserName())
                .withPrice("" + params.getBuyNum() * params.getPrice())
                .withProductId(params.getProductId()).withProductName(params.getProductName())
                .withServerId(params.getServerId()).withServerName(params.getServerName())
                .withRoleId(params.getRoleId()).withRoleName(params.getRoleName()).withRoleLevel(params.getRoleLevel())
                .withCpOrderId(params.getMergeOrderId())
                .withNotifyURL(params.getPayNotifyUrl())
                .withExtension(params.getExtension())
                .build();
        orderInfo.setOrderId(payData.optString("order_id"));
        orderInfo.setPayData(payData.optString("payData"));
        orderInfo.setPayUrl(payData.optString("payURL"));
        orderInfo.setPayCooperation(params.getPayCooperation());
        // Every channel's value is compared with the extension's channel text; if nothing matches,
        // setPayChannel is never called.
        for (PayChannel channel : PayChannel.values()) {
            if (channel.getValue().equals(payData.optString("channel"))) {
                orderInfo.setPayChannel(channel);
            }
        }
        PayStrategyContext.execute(activity, orderInfo, new PayStrategyCallback() {
            @Override
            public void onSuccess() {
                MergeManager.getInstance().onPayResult(params.getMergeOrderId(), 3);
            }

            @Override
            public void onFailure(int status, String msg) {
                // Status 771 is reported to MergeManager the same way as success, through
                // onPayResult. Any other failure goes out as CODE_PAY_FAIL with its message.
                if (status == 771) {
                    MergeManager.getInstance().onPayResult(params.getMergeOrderId(), 3);
                } else {
                    MergeManager.getInstance().onResult(MergeCode.CODE_PAY_FAIL, msg);
                }
            }
        });
    }

    public void onActivityResult(MergePayParams params, int requestCode, int resultCode, Intent data) {
        // This call receives only the params, so the order id is parsed again from their
        // extension; null params give an empty id.
        String orderId = params == null ? "" : payData(params).optString("order_id");
        PayStrategyContext.onActivityResult(orderId, requestCode, resultCode, data);
    }

    public void onDestroy() {
        PayStrategyContext.onDestroy();
        // Only a dialog that is still showing is dismissed.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    private static JSONObject payData(MergePayParams params) {
        try {
            return new JSONObject(params.getExtension());
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
