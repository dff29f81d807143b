/*
 * Bridges rewarded-video ad requests to an optional ad aggregation manager that is found by
 * reflection, and reports ad lifecycle events back. The constructor loads the manager class by
 * name and reads its static instance field; if either step fails the field stays null, and init
 * then only logs while showRewardedVideoAd sends an error to the listener. showRewardedVideoAd
 * wraps the caller's listener in a callback that forwards close, reward and error events to it and
 * submits load, show, click and reward events with ad request ids through ApiManager. getInstance
 * builds one shared instance lazily.
 */
package com.zennerel.sdk.plugin;

import android.app.Activity;

import com.zennerel.ads.platform.base.IMergeAdsManager;
import com.zennerel.ads.platform.callbacks.MergeRewardedVideoCallback;
import com.zennerel.ads.platform.models.MergeAdBean;
import com.zennerel.ads.platform.models.MergeAdConfig;
import com.zennerel.ads.platform.models.MergeAdsPlatformInitConfig;
import com.zennerel.extension.common.utils.ReflectionUtils;
import com.zennerel.sdk.interfaces.advertise.ICpConcernedADListener;
import com.zennerel.sdk.interfaces.plugin.IAdvertise;
import com.zennerel.sdk.manager.ApiManager;
import com.zennerel.sdk.models.MergeAdvertiseEvent;
import com.zennerel.sdk.models.MergeCode;
import com.zennerel.sdk.utils.Logger;

import java.util.List;

public class PluginAdvertise implements IAdvertise {

    /**
     * 聚合插件 类名
     */
    private static final String CLASS_NAME_MERGE_ADS_MANAGER = "com.zennerel.ads.platform.MergeAdsManager";

    /**
     * Volatile so that double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile PluginAdvertise instance;

    //聚合插件 MergeAdsManager
    private IMergeAdsManager mergeAdsManager;

    public PluginAdvertise() {
        try {
            // 聚合插件 存在时
            Class<?> mergeAdsManagerClass = Class.forName(CLASS_NAME_MERGE_ADS_MANAGER);
            //静态字段 instance
            mergeAdsManager = ReflectionUtils.getClassStaticFieldWithType(mergeAdsManagerClass, IMergeAdsManager.class, "instance");
            Logger.log("mergeAdsManager : " + mergeAdsManager);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static PluginAdvertise getInstance() {
        if (instance == null) {
            synchronized (PluginAdvertise.class) {
                if (instance == null) {
                    instance = new PluginAdvertise();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity activity, MergeAdsPlatformInitConfig config) {
        // Any exception from the manager's init is caught and logged, so a failing ad plugin does
        // not reach the caller.
        try {
            if (mergeAdsManager == null) {
                Logger.log("聚合广告插件不存在");
            } else {
                mergeAdsManager.init(activity, config);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void showRewardedVideoAd(final Activity activity, MergeAdConfig config, String rewardExtensionJson, ICpConcernedADListener listener) {
        try {
            if (mergeAdsManager == null) {
                Logger.log("聚合广告插件不存在");
                // Without a manager the listener is answered at once with CODE_REWARD_VIDEO_FAIL;
                // a null listener throws here and the exception is swallowed by the catch below.
                listener.onError(MergeCode.CODE_REWARD_VIDEO_FAIL, "广告插件初始化失败");
            } else {
                mergeAdsManager.showRewardedVideoAd(activity, config, new MergeRewardedVideoCallback() {
                    @Override
                    public void onAdFailedToLoad(String mergeAdUnitId, List<MergeAdBean> list, int code, String message) {
                        Logger.log("广告请求全部加载失败 onAdFailedToLoad --> Id : " + mergeAdUnitId + " ,  Code : " + code + " , Message : " + message + " , List : " + list);
                        listener.onError(code, message);
                        // Request ids of every tried ad are joined with commas, e.g. ids "a" and
                        // "b" build "a,b," which becomes "a,b" once the trailing comma is cut; an
                        // empty list gives "".
                        StringBuilder reqIds = new StringBuilder();
                        for (MergeAdBean adBean : list) {
                            reqIds.append(adBean.getReqId());
                            reqIds.append(",");
                        }
                        // 去掉末尾的逗号
                        String ids = reqIds.length() > 0 ? reqIds.substring(0, reqIds.length() - 1) : "";
                        // The listener is notified before the event is submitted, so a failure
                        // while submitting cannot stop the error from reaching the listener.
                        ApiManager.getInstance().submitAdvertising(activity, ids, MergeAdvertiseEvent.AdLoad);
                    }

                    @Override
                    public void onAdLoaded(String mergeAdUnitId, List<MergeAdBean> list) {
                        Logger.log("广告请求数据加载成功 onAdLoaded --> Id : " + mergeAdUnitId + " , List : " + list);
                        StringBuilder reqIds = new StringBuilder();
                        for (MergeAdBean adBean : list) {
                            reqIds.append(adBean.getReqId());
                            reqIds.append(",");
                        }
                        // 去掉末尾的逗号
                        String ids = reqIds.length() > 0 ? reqIds.substring(0, reqIds.length() - 1) : "";
                        ApiManager.getInstance().submitAdvertising(activity, ids, MergeAdvertiseEvent.AdLoad);
                    }

                    @Override
                    public void onAdOpened(MergeAdBean mergeAdBean) {
                        Logger.log("onAdOpened --> MergeAdBean : " + mergeAdBean);
                        // Show, click and reward each submit the single request id of the ad
                        // involved.
                        ApiManager.getInstance().submitAdvertising(activity, mergeAdBean.getReqId(), MergeAdvertiseEvent.AdShow);
                    }

                    @Override
                    public void onAdClicked(MergeAdBean mergeAdBean) {
                        Logger.log("onAdClicked --> MergeAdBean : " + mergeAdBean);
                        ApiManager.getInstance().submitAdvertising(activity, mergeAdBean.getReqId(), MergeAdvertiseEvent.AdClicked);
                    }

                    @Override
                    public void onAdClosed(MergeAdBean mergeAdBean) {
                        Logger.log("onAdClosed --> MergeAdBean : " + mergeAdBean);
                        // Closing only notifies the listener; no event is submitted for it.
                        listener.onClose();
                    }

                    @Override
                    public void onAdRewarded(MergeAdBean mergeAdBean) {
                        Logger.log("onAdRewarded --> MergeAdBean : " + mergeAdBean);
                        // The listener receives the caller's rewardExtensionJson unchanged, with
                        // the ad's request id, before the reward event is submitted.
                        listener.onRewarded(mergeAdBean.getReqId(), rewardExtensionJson);
                        ApiManager.getInstance().submitAdvertising(activity, mergeAdBean.getReqId(), MergeAdvertiseEvent.AdRewarded);
                    }

                    @Override
                    public void onError(MergeAdBean mergeAdBean, int code, String message) {
                        Logger.log("onError --> MergeAdBean : " + mergeAdBean + " , Code : " + code + " , Message : " + message);
                        // Per-ad errors reach the listener but submit no event, unlike
                        // onAdFailedToLoad.
                        listener.onError(code, message);
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the request are logged only; the listener receives
            // no callback for them.
            Logger.error(e);
        }
    }
}
