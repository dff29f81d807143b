/*
 * Routes payment requests to the pay plugin that PluginFactory creates for PLUGIN_TYPE_PAY, held
 * in a lazily built singleton. When MergeManager reports switched payment and channel id 2, a
 * separately named class is created on each call instead; a missing plugin in either case is
 * reported through MergeManager.onResult with CODE_OTHER_ERROR.
 */
package com.zennerel.sdk.plugin;

import com.zennerel.sdk.interfaces.plugin.IPay;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.Constants;
import com.zennerel.sdk.models.MergeCode;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.utils.Logger;

public class PluginPay implements IPay {

    private static volatile PluginPay instance;

    private IPay payPlugin;

    private PluginPay() {
        try {
            // When no pay type is configured or the object is not an IPay, the exception is caught
            // and payPlugin stays null, so pay later reports an error.
            payPlugin = (IPay) PluginFactory.getInstance().initPlugin(Constants.Plugin.PLUGIN_TYPE_PAY);
            Logger.log("Pay Plugin : " + payPlugin);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static PluginPay getInstance() {
        if (instance == null) {
            synchronized (PluginPay.class) {
                if (instance == null) {
                    instance = new PluginPay();
                }
            }
        }
        return instance;
    }

    @Override
    public void pay(MergePayParams params) {
        Logger.log("Plugin , Pay --> pay");
        if (payPlugin == null) {
            MergeManager.getInstance().onResult(MergeCode.CODE_OTHER_ERROR, "pay , 渠道支付插件加载失败");
        } else {
            IPay plugin = payPlugin;
            //切换HG6KW支付渠道
            if (MergeManager.getInstance().isSwitchPay() && MergeManager.getInstance().getSdkChannelId() == 2) {
                plugin = (IPay) PluginFactory.getInstance().initPlugin("com.zennerel.channel.hg6kw.Hg6kwPay");
            }
            if (plugin == null) {
                MergeManager.getInstance().onResult(MergeCode.CODE_OTHER_ERROR, "pay , 渠道支付插件加载失败");
            } else {
                plugin.pay(params);
            }
        }
    }

}
