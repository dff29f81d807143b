/*
 * Integer result codes passed back to callers on failure or cancellation; the six-digit failure
 * codes are 404 followed by a three-digit operation number, and 404000 covers other errors.
 */
package com.zennerel.sdk.models;

/**
 * Seven-digit codes extend a failure code with one more digit, for example login cancel 4041032 is
 * login failure 404103 followed by 2, and pay cancel 4041041 is pay failure 404104 followed by 1;
 * callers must compare against these exact values.
 */
public class MergeCode {

    /**
     * 其他错误码
     */
    public static final int CODE_OTHER_ERROR = 404000;

    //101 初始化失败
    public static final int CODE_INIT_FAIL = 404101;

    //102 注册失败
    public static final int CODE_REGISTER_FAIL = 404102;

    //103 登录失败
    public static final int CODE_LOGIN_FAIL = 404103;

    //104 支付失败
    public static final int CODE_PAY_FAIL = 404104;

    //105 token校验失败
    public static final int CODE_VERIFY_FAIL = 404105;

    //106 退出登录失败
    public static final int CODE_LOGOUT_FAIL = 404106;

    //107 实名认证失败
    public static final int CODE_REAL_NAME_FAIL = 404107;

    //108 游戏数据提交失败
    public static final int CODE_SUBMIT_FAIL = 404108;

    //109 游戏账号切换失败
    public static final int CODE_SWITCH_ACCOUNT_FAIL = 404109;

    //110 激励视频失败
    public static final int CODE_REWARD_VIDEO_FAIL = 404110;

    //111 分享失败
    public static final int CODE_SHARE_FAIL = 404111;

    //取消登录
    public static final int CODE_LOGIN_CANCEL = 4041032;

    //未登录
    public static final int CODE_NO_LOGIN = 4041031;

    //已经登录
    public static final int CODE_HAS_LOGIN = 4041033;

    //取消支付
    public static final int CODE_PAY_CANCEL = 4041041;
}
