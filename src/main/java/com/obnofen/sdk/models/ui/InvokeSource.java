package com.obnofen.sdk.models.ui;

/**
 * 调用来源.
 */
public enum InvokeSource {
    /**
     * 默认
     */
    Default,
    /**
     * 登录成功后自动拉起.
     */
    LoginSuccess,
    /**
     * 红包可提现个人中心
     */
    RedBagProfile,
    /**
     * 游戏游戏中充值拉起
     */
    Pay,
    /**
     * 红包个人中心和兑换红包后
     */
    RedBagProfileExchangeRedbag,
    /**
     * 红包个人中心绑定微信
     */
    RedBagProfileBindingWechat,
}
