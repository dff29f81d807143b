package com.obnofen.sdk.models.ui;

/**
 * 操作界面的方式
 */
public enum UiOperationCode {

    /**
     * 自动登陆
     */
    autoLogin,
    /**
     * 手机一键登陆
     */
    phoneVerifyLogin,
    /**
     * 账号按密码登陆
     */
    accountPasswordLogin,
    /**
     * 手机号验证码登陆
     */
    phoneCodeLogin,
    /**
     * 退出游戏
     */
    exitGame,
    /**
     * 加载中
     */
    loading,

}
