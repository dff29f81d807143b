package com.obnofen.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obnofen.sdk.interfaces.listener.IChannelListener;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.models.extraData.ChannelExtraDataType;

/**
 * @Description: 渠道SDK对外入口，所有调用转发给ChannelManager
 */
public class Hg6kwChannelSdk {

    /**
     * Created lazily by getInstance. This class keeps no state of its own, and every method
     * forwards to ChannelManager.
     */
    public static Hg6kwChannelSdk instance;

    public static Hg6kwChannelSdk getInstance()
    {
        if (instance == null)
        {
            synchronized (Hg6kwChannelSdk.class)
            {
                // The second null check inside the lock stops two threads that both saw null from
                // each constructing an instance.
                if (instance == null)
                {
                    instance = new Hg6kwChannelSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param activity 传入当前活动对象
     * @param appId
     * @param appKey
     */
    public void initSdk(Activity activity, String appId, String appKey) {
        ChannelManager.getInstance().init(activity,appId, appKey);
    }

    /**
     * 设置SDK监听
     *
     * @param listener
     */
    public void setSdkListener(IChannelListener listener) {
        ChannelManager.getInstance().setSdkListener(listener);
    }

    /**
     * 执行登录
     */
    public void showLogin() {
        ChannelManager.getInstance().login();
    }

    /**
     * 注销账号
     */
    public void showLogout() {
        ChannelManager.getInstance().logout();
    }

    /**
     * 提交补充参数代码示例，包括选区
     *  @param type            参数类型
     *  @param serverId        区服信息-服务器编号
     *  @param serverName      区服信息-服务器名称
     *  @param roleId          区服信息-角色uid
     *  @param roleName        区服信息-角色名称
     *  @param roleLevel       区服信息-角色等级
     *  @param payLevel        充值等级
     *  @param roleCreateTime  角色创建时间（时间戳）
     *  @param extension       扩展数据
     */
    public void submitExtraData(ChannelExtraDataType type, String serverId, String serverName, String roleId, String roleName, String roleLevel, String payLevel, String roleCreateTime, String extension) {
        // All nine values are Strings passed by position. A swapped pair still compiles, so keep
        // this order matching ChannelManager.submitExtraData.
        ChannelManager.getInstance().submitExtraData(
                type,
                serverId,
                serverName,
                roleId,
                roleName,
                roleLevel,
                payLevel,
                roleCreateTime,
                extension
        );
    }

    /**
     * 调用游戏支付接口
     *
     * @param price        支付价格：商品的售价，单位元（限分10的倍数）
     * @param serverName   服务器名称
     * @param serverId     服务器ID
     * @param roleName     角色名称
     * @param roleId       角色ID
     * @param roleLevel    角色等级
     * @param productName  商品名称
     * @param productId    商品ID：认为该值可以唯一绑定某一商品
     * @param cpOrderId    订单ID：玩家发起支付前，由游戏服务器生成，并保证唯一性
     * @param extension    游戏透传参数：此值会在支付结果中原样返回
     */
    public void showPay(
            String price,
            String serverName,
            String serverId,
            String roleName,
            String roleId,
            String roleLevel,
            String productName,
            String productId,
            String cpOrderId,
            String extension
    ) {
        // Ten String arguments are passed by position, so a swapped pair still compiles. price is in
        // yuan and must be a multiple of 10 fen: "0.10" is 10 fen and passes, "0.15" is 15 fen and
        // does not.
        ChannelManager.getInstance().pay(
                price,
                serverName,
                serverId,
                roleName,
                roleId,
                roleLevel,
                productName,
                productId,
                cpOrderId,
                extension);
    }
    /**
     * 获取OAID
     */

    public String getOaId(Activity activity){
      // ApiManager.init also reads the OAID through ChannelManager.getOaId when it builds the
      // HttpManager.
      return  ChannelManager.getInstance().getOaId(activity);
    }


    /**
     * 调用游戏退出接口
     */
    public void showExitGame(Activity activity) {
        ChannelManager.getInstance().exitGame(activity);
    }

    //实现Activity接口，并在此调用渠道Activity的生命周期接口代码
    public void onChannelWindowFocusChanged(boolean hasFocus) {
        // Each onChannel* method is meant to be called from the host Activity's matching lifecycle
        // callback and forwards its arguments unchanged.
        ChannelManager.getInstance().onActivityWindowFocusChanged(hasFocus);
    }

    public void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onChannelConfigurationChanged(Configuration newConfig) {
        ChannelManager.getInstance().onActivityConfigurationChanged(newConfig);
    }

    public void onChannelActivityDestroy(Activity activity) {
        ChannelManager.getInstance().onActivityDestroy(activity);
    }

    public void onChannelActivityPause(Activity activity) {
        ChannelManager.getInstance().onActivityPause(activity);
    }

    public void onChannelActivityRestart(Activity activity) {
        ChannelManager.getInstance().onActivityRestart(activity);
    }

    public void onChannelActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the start, stop and resume hooks, this one carries no Activity, only the raw
        // result triple.
        ChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onChannelActivityResume(Activity activity) {
        ChannelManager.getInstance().onActivityResume(activity);
    }

    public void onChannelActivityStart(Activity activity) {
        ChannelManager.getInstance().onActivityStart(activity);
    }

    public void onChannelActivityStop(Activity activity) {
        ChannelManager.getInstance().onActivityStop(activity);
    }

    public void onChannelNewIntent(Intent intent) {
        ChannelManager.getInstance().onActivityNewIntent(intent);
    }

    public void onChannelSaveInstanceState(Bundle outState) {
        ChannelManager.getInstance().onActivitySaveInstanceState(outState);
    }

    //实现Activity接口，并在此调用渠道Activity的生命周期接口代码
    public void onChannelActivityCreate(Activity activity) {
        // Call this from the host Activity's onCreate.
        ChannelManager.getInstance().onActivityCreate(activity);
    }
}
