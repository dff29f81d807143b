/*
 * Gives the game one entry object whose methods each make a single call on
 * MergeManager.getInstance() and add no checks of their own. Results come back through the
 * IMergeListener passed to setSdkListener, not through return values. The game's activity is
 * expected to call the onMerge* methods from its own callbacks of the same names, so that
 * MergeManager sees the activity lifecycle.
 */
package com.zennerel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennerel.sdk.interfaces.IMergeListener;
import com.zennerel.sdk.interfaces.advertise.ICpConcernedADListener;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.AdvertiseType;
import com.zennerel.sdk.models.MergePayParams;
import com.zennerel.sdk.models.MergeUserExtraData;

/**
 * The SDK's entry for the game: each call is handed to MergeManager.
 */
public class MergeSdk {

    /**
     * The field is volatile, so a thread that sees it non-null also sees a fully built instance in
     * the double-checked getInstance.
     */
    private static volatile MergeSdk instance;

    private MergeSdk() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static MergeSdk getInstance() {
        if (instance == null) {
            synchronized (MergeSdk.class) {
                if (instance == null) {
                    instance = new MergeSdk();
                }
            }
        }
        return instance;
    }

    /**
     * The second argument to MergeManager.init is always Boolean.FALSE on this path, so the game
     * cannot set it.
     */
    public void initSdk(Activity activity, String appId, String appKey) {
        MergeManager.getInstance().init(activity, Boolean.FALSE, appId, appKey);
    }

    public void setSdkListener(IMergeListener listener) {
        MergeManager.getInstance().setListener(listener);
    }

    public void showLogin() {
        MergeManager.getInstance().login();
    }

    public void showLogout() {
        MergeManager.getInstance().logout();
    }

    /**
     * isOrderClient is passed straight on to MergeManager.pay, which decides what to do with it.
     */
    public void showPay(MergePayParams params, boolean isOrderClient) {
        MergeManager.getInstance().pay(params, isOrderClient);
    }

    public void submitExtraData(MergeUserExtraData data) {
        MergeManager.getInstance().submitExtraData(data);
    }

    public void showExitGame(Activity activity) {
        MergeManager.getInstance().exit(activity);
    }

    /**
     * The type is fixed to RewardedVideo, the only AdvertiseType value. adId and extra go through
     * unchanged.
     */
    public void showRewardVideo(Activity activity, String adId, String extra, ICpConcernedADListener listener) {
        MergeManager.getInstance().showAdvertisingVideo(activity, adId, extra, AdvertiseType.RewardedVideo, listener);
    }

    /**
     * Each lifecycle forward passes the activity it was given, so the game must call it from the
     * matching callback of the same activity.
     */
    public void onMergeCreate(Activity activity) {
        MergeManager.getInstance().onActivityCreate(activity);
    }

    public void onMergeStart(Activity activity) {
        MergeManager.getInstance().onActivityStart(activity);
    }

    public void onMergeRestart(Activity activity) {
        MergeManager.getInstance().onActivityRestart(activity);
    }

    public void onMergeResume(Activity activity) {
        MergeManager.getInstance().onActivityResume(activity);
    }

    public void onMergePause(Activity activity) {
        MergeManager.getInstance().onActivityPause(activity);
    }

    public void onMergeStop(Activity activity) {
        MergeManager.getInstance().onActivityStop(activity);
    }

    public void onMergeDestroy(Activity activity) {
        MergeManager.getInstance().onActivityDestroy(activity);
    }

    public void onMergeActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MergeManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onMergeConfigurationChanged(Activity activity, Configuration newConfig) {
        MergeManager.getInstance().onActivityConfigurationChanged(activity, newConfig);
    }

    public void onMergeNewIntent(Activity activity, Intent intent) {
        MergeManager.getInstance().onActivityNewIntent(activity, intent);
    }

    public void onMergeRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MergeManager.getInstance().onActivityRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onMergeSaveInstanceState(Activity activity, Bundle outState) {
        MergeManager.getInstance().onActivitySaveInstanceState(activity, outState);
    }
}
