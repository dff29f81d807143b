/*
 * Wraps a MiMo RewardVideoAd as a mediation rewarded video: loadAd creates a fresh SDK ad object
 * and starts loading it, and showAd displays that object. Two listener fields translate SDK events
 * into the base class notifications for loaded, failed, opened, clicked, closed, error and
 * rewarded.
 */
package com.zennerel.extension.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zennerel.extension.ads.mediation.MediationRewardedVideoAd;
import com.miui.zeus.mimo.sdk.RewardVideoAd;

public class HardcoreXiaomiRewardedVideoAd extends MediationRewardedVideoAd {
    private RewardVideoAd mRewardVideoAd;

    /**
     * Qualified super calls are needed inside the anonymous listeners to reach the outer object's
     * base class methods; load success passes the outer instance, and onAdRequestSuccess is
     * ignored.
     */
    private final RewardVideoAd.RewardVideoLoadListener mRewardVideoLoadListener = new RewardVideoAd.RewardVideoLoadListener() {
        @Override
        public void onAdLoadSuccess() {
            HardcoreXiaomiRewardedVideoAd.super.onAdLoaded(HardcoreXiaomiRewardedVideoAd.this);
        }

        @Override
        public void onAdLoadFailed(int code, String message) {
            HardcoreXiaomiRewardedVideoAd.super.onAdFailedToLoad(code, message);
        }

        @Override
        public void onAdRequestSuccess() {
        }
    };
    /**
     * Video progress events (complete, start, pause, skip, picture end) are ignored; only
     * presentation, click, dismissal, failure and reward are forwarded.
     */
    private final RewardVideoAd.RewardVideoInteractionListener mRewardVideoInteractionListener = new RewardVideoAd.RewardVideoInteractionListener() {
        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoSkip() {

        }

        @Override
        public void onPicAdEnd() {

        }

        @Override
        public void onAdPresent() {
            HardcoreXiaomiRewardedVideoAd.super.onAdOpened();
        }

        @Override
        public void onAdClick() {
            HardcoreXiaomiRewardedVideoAd.super.onAdClicked();
        }

        @Override
        public void onAdDismissed() {
            HardcoreXiaomiRewardedVideoAd.super.onAdClosed();
        }

        @Override
        public void onAdFailed(String message) {
            HardcoreXiaomiRewardedVideoAd.super.onError(message);
        }

        @Override
        public void onReward() {
            HardcoreXiaomiRewardedVideoAd.super.onRewarded();
        }
    };

    /**
     * The base loadAd runs first; an empty or missing ad unit id then fails with code 1538 before
     * any SDK object is created.
     */
    @Override
    public void loadAd(@NonNull Activity activity, Bundle params) {
        super.loadAd(activity, params);
        final String adUnitId = params.getString(PARAM_AD_UNIT_ID);
        if (TextUtils.isEmpty(adUnitId)) {
            log("xiaomi rewardedVideoAd adUnitId 为空");
            super.onAdFailedToLoad(1538, "xiaomi rewardedVideoAd adUnitId 为空");
            return;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            super.onAdFailedToLoad(-1, "小米广告加载失败：adUnitId不能为空");
            return;
        }
        // Each load replaces the previous RewardVideoAd, so showAd always uses the most recent
        // one.
        mRewardVideoAd = new RewardVideoAd();
        mRewardVideoAd.loadAd(adUnitId, mRewardVideoLoadListener);
    }

    @Override
    public void showAd(@NonNull Activity activity, Bundle params) {
        super.showAd(activity, params);
        // mRewardVideoAd is non-null once any load has started, whether or not it has finished;
        // before any load, a failure is reported through onAdFailedToLoad with -1.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.showAd(activity, mRewardVideoInteractionListener);
        } else {
            super.onAdFailedToLoad(-1, "小米广告加载失败");
        }
    }
}
