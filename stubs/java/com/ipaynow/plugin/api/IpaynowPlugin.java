// Stand-in for the iPayNow pay plug-in (not served by any registry): a billing stand-in that answers unpaid.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.plugin.view.IpaynowLoading;

import java.util.HashMap;
import java.util.Map;

/**
 * No cashier can be reached from here, so every pay ends unpaid: respCode "02" (cancelled), or
 * "01" when the pay data names no order (mhtOrderNo). Only a test's own call to answerNextPaid()
 * makes the next pay answer "00" (paid). The result reaches the receiver on the main thread.
 */
public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static volatile boolean nextPaid;

    private Activity mActivity;
    private IpaynowLoading mLoading;
    private ReceivePayResult mReceiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    /** For tests only: the next pay answers paid. */
    public static void answerNextPaid() {
        nextPaid = true;
    }

    public IpaynowPlugin init(Activity activity) {
        mActivity = activity;
        return this;
    }

    /** Skips the plug-in's device checks; the stand-in makes none. */
    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowLoading getDefaultLoading() {
        if (mLoading == null) {
            mLoading = new IpaynowLoading();
        }
        return mLoading;
    }

    public IpaynowPlugin setCustomLoading(IpaynowLoading loading) {
        mLoading = loading;
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
        return this;
    }

    /** Pays the order in payData (form fields, e.g. mhtOrderNo=…&mhtOrderAmt=…). */
    public void pay(String payData) {
        final ReceivePayResult receiver = mReceiver;
        final ResponseParams result = new ResponseParams();
        String orderNo = fields(payData).get("mhtOrderNo");
        if (mActivity == null || orderNo == null || orderNo.isEmpty()) {
            result.respCode = "01";
            result.errorCode = "PE001";
            result.respMsg = mActivity == null ? "插件未初始化" : "订单参数缺失";
        } else if (nextPaid) {
            nextPaid = false;
            result.respCode = "00";
            result.errorCode = "";
            result.respMsg = "支付成功";
        } else {
            result.respCode = "02";
            result.errorCode = "PE002";
            result.respMsg = "用户未完成支付";
        }
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(() -> receiver.onIpaynowTransResult(result));
        }
    }

    public void onActivityDestroy() {
        mActivity = null;
    }

    private static Map<String, String> fields(String form) {
        Map<String, String> fields = new HashMap<>();
        if (form == null) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return fields;
    }
}
