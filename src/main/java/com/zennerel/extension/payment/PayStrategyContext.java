/*
 * Dispatches an order to the first registered payment strategy that accepts it. init must run
 * first: it clears the shared static list, builds and initialises five strategies with one
 * activity, and registers them in a fixed order. execute checks its arguments, then tries the
 * strategies in that order and stops at the first match. onActivityResult and onDestroy forward to
 * every registered strategy in list order.
 */
package com.zennerel.extension.payment;

import android.app.Activity;
import android.content.Intent;

import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.strategy.AlipayStrategy;
import com.zennerel.extension.payment.strategy.IPayNowAlipayAppStrategy;
import com.zennerel.extension.payment.strategy.IPayNowAlipayH5Strategy;
import com.zennerel.extension.payment.strategy.PayStrategy;
import com.zennerel.extension.payment.strategy.WechatAppPayStrategy;
import com.zennerel.extension.payment.strategy.WechatH5PayStrategy;
import com.zennerel.extension.payment.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PayStrategyContext {
    /**
     * Shared by every static method here; while it is empty, as before init, execute reports any
     * valid order as unsupported.
     */
    public static final List<PayStrategy> PAY_STRATEGIES = new ArrayList<>();

    public static void execute(final Activity activity, final OrderInfo orderInfo, final PayStrategyCallback callback) {
        Logger.log("Execute --> OrderInfo : " + orderInfo);
        Logger.log("Execute --> PayStrategies : " + PAY_STRATEGIES);
        // With no callback there is nowhere to report a failure, so the call returns after
        // logging.
        if (callback == null) {
            return;
        }

        // Argument errors reuse code 769, the same code as an unsupported channel, so only the
        // message tells them apart.
        if (activity == null) {
            callback.onFailure(769, "activity为空");
            return;
        }

        if (orderInfo == null) {
            callback.onFailure(769, "orderInfo 为空");
            return;
        }

        // Earlier entries win: when two strategies both accept an order, only the first one is
        // asked to pay.
        for (PayStrategy strategy : PAY_STRATEGIES) {
            if (strategy.selected(orderInfo)) {
                strategy.pay(activity, orderInfo, callback);
                return;
            }
        }

        // Reached only when no strategy accepts the order. The message uses the channel's display
        // name, not its value code, and is empty when no channel was set.
        callback.onFailure(769, "不支持的支付渠道：" + (orderInfo.getPayChannel() == null ? "" : orderInfo.getPayChannel().getName()));
    }

    /**
     * Every strategy is initialised with the activity before it is added. The list is cleared
     * first, so a second init replaces the strategies bound to the earlier activity.
     */
    public static void init(final Activity activity) {
        Logger.log("init --> " + activity);
        PAY_STRATEGIES.clear();
        PayStrategy wechatAppPayStrategy = new WechatAppPayStrategy();
        wechatAppPayStrategy.init(activity);

        PayStrategy wechatH5PayStrategy = new WechatH5PayStrategy();
        wechatH5PayStrategy.init(activity);

        PayStrategy alipayStrategy = new AlipayStrategy();
        alipayStrategy.init(activity);

        PayStrategy iPayNowAlipayAppStrategy = new IPayNowAlipayAppStrategy();
        iPayNowAlipayAppStrategy.init(activity);

        PayStrategy iPayNowAlipayH5Strategy = new IPayNowAlipayH5Strategy();
        iPayNowAlipayH5Strategy.init(activity);

        // Registration order, not creation order, is the order in which execute tries the
        // strategies.
        PAY_STRATEGIES.add(wechatAppPayStrategy);
        PAY_STRATEGIES.add(alipayStrategy);
        PAY_STRATEGIES.add(iPayNowAlipayAppStrategy);
        PAY_STRATEGIES.add(iPayNowAlipayH5Strategy);

        // 微信 H5 支付放在最后面
        PAY_STRATEGIES.add(wechatH5PayStrategy);
    }

    /**
     * Every strategy receives the result, not only the one that started the payment.
     */
    public static void onActivityResult(String lastOrderId, int requestCode, int resultCode, Intent data) {
        for (PayStrategy payStrategy : PAY_STRATEGIES) {
            payStrategy.onActivityResult(lastOrderId, requestCode, resultCode, data);
        }
    }

    /**
     * Leaves the list intact, so the strategies stay registered until the next init clears them.
     */
    public static void onDestroy() {
        for (PayStrategy payStrategy : PAY_STRATEGIES) {
            payStrategy.onDestroy();
        }
    }
}
