/*
 * Method names for the SDK's server calls, each of the form sdk.<area>.<action>. The area segment
 * groups them. Game setup and role reporting sit under game, while accounts, SMS and verification
 * sit under user. Real-name timing sits under realName, orders and payment results under pay, and
 * gifts, wallet and red-bag rewards under activity. Constant names and values do not always line
 * up, so go by the value.
 */
package com.obnofen.sdk.models;

public class ApiMethod {
    /**
     * Two init entries: SERVICE_INIT carries game.switchState, and SERVICE_NOTIFY_INIT carries
     * game.initsdk.
     */
    public static final String SERVICE_INIT                              = "sdk.game.switchState";                // SDK初始化
    public static final String SERVICE_NOTIFY_INIT                       = "sdk.game.initsdk";                    // SDK初始化

    public static final String SERVICE_ACCOUNT_LOGIN                     = "sdk.user.login";                      // 账号登录
    public static final String SERVICE_MOBILE_SMS_LOGIN                  = "sdk.user.mobileSmsLogin";             // 手机登录-短信验证
    /**
     * Phone logins use three separate methods: SMS code, token, and the one-key login below.
     */
    public static final String SERVICE_PHONE_TOKEN_LOGIN                 = "sdk.user.mobileTokenLogin";           // 手机登录-阿里云free认证
    /**
     * Despite the constant's name, its value is the mobile one-key login method.
     */
    public static final String SERVICE_THIRD_OAUTH_LOGIN                 = "sdk.user.mobileOneKeyLogin";          // 手机登录-结果验证
    /**
     * Two password paths: updatePwd changes the password using the old one, and resetPwd resets
     * it.
     */
    public static final String SERVICE_RESET_COMMON_ACCOUNT_PASSWORD     = "sdk.user.updatePwd";                  // 旧密码修改密码
    public static final String SERVICE_RESET_PASS                        = "sdk.user.resetPwd";                   // 重置密码
    public static final String SERVICE_GET_LOCAL_ACCOUNT_LIST            = "sdk.user.getLocalAccount";            // 本地账号登录
    public static final String SERVICE_GET_SMS                           = "sdk.user.sms";                        // 获取短信验证码
    public static final String SERVICE_CHECK_ACCOUNT_PASSWORD_EXISTS     = "sdk.user.checkIsSetPwd";              // 校验用户注册/登录密码是否设置
    public static final String SERVICE_SEND_SMS_WITH_VERIFYING           = "sdk.user.checkMobileSendSms";         // 发送验证码前校验用户是否绑定手机号
    public static final String SERVICE_REG                               = "sdk.user.reg";                        // 注册
    public static final String SERVICE_BIND_PHONE                        = "sdk.user.bindMobile";                 // 注册、登陆绑定手机号
    public static final String SERVICE_REAL_NAME                         = "sdk.user.realName";                   // 实名认证上传
    /**
     * Real-name timing sits under realName, not under user like the real-name upload above.
     */
    public static final String SERVICE_REAL_NAME_TIME_COUNT              = "sdk.realName.timing";                 // 实名
    /**
     * checkUserMobileCode checks a code by phone ID, while checkSmsMatchMobile checks a phone
     * number and code pair.
     */
    public static final String SERVICE_CHECK_SMS_CODE                    = "sdk.user.checkUserMobileCode";        // 根据手机号ID验证验证码
    public static final String SERVICE_CHECK_MOBILE_SMS_CODE             = "sdk.user.checkSmsMatchMobile";        // 校验手机号和验证码是否匹配

    public static final String SERVICE_REPORT_GAME_ROLE_INFO             = "sdk.game.enterGame";                  // 角色信息上报
    public static final String SERVICE_GET_APP_ORDER                     = "sdk.pay.getAppOrder";                 // 下单
    /**
     * getPayState and query are separate pay methods: one fetches the app payment state, the other
     * checks the payment result.
     */
    public static final String SERVICE_GET_PAY_STATE = "sdk.pay.getPayState";                 // 获取APP支付宝支付结果
    public static final String SERVICE_CHECK_RESULT                      = "sdk.pay.query";                       // 校验支付结果

    public static final String SERVICE_GET_GIFT_LIST                     = "sdk.activity.getGiftList";            // 礼包列表
    public static final String SERVICE_GET_GIFT_CODE                     = "sdk.activity.getCdk";                 // 礼包领取

    /**
     * Activity methods cover bind codes, user earnings, the personal page, red-bag exchange and
     * receipt, and wallet details.
     */
    public static final String SERVICE_GET_BIND_CODE = "sdk.activity.getBindCode";        // 绑定兑换码
    public static final String SERVICE_GET_USER_GAIN  = "sdk.activity.userGain";           // 用户收益
    public static final String SERVICE_GET_MINE     = "sdk.activity.my";                   // 活动个人页面
    public static final String SERVICE_EXCHANGE_RED_BAG     = "sdk.activity.exchange";                   // 兑换现金红包

    public static final String SERVICE_RECEIVE_RED_BAG      = "sdk.activity.getReward";                  // 领取现金红包

    public static final String SERVICE_RED_BAG_DETAIL      = "sdk.activity.wdDetail"; // 我的钱包明细

    @Deprecated
    public static final String HTTP_GET_ORDER_SERVICE = "sdk.pay.fororder";
}
