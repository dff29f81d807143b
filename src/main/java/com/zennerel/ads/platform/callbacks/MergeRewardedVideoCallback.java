package com.zennerel.ads.platform.callbacks;

import com.zennerel.ads.platform.models.MergeAdBean;

import java.util.List;

/**
 * Events of one rewarded video request; the String is the merge ad unit id the game asked for.
 */
public interface MergeRewardedVideoCallback {
    void onAdFailedToLoad(String mergeAdUnitId, List<MergeAdBean> beans, int code, String message);

    void onAdLoaded(String mergeAdUnitId, List<MergeAdBean> beans);

    void onAdOpened(MergeAdBean bean);

    void onAdClicked(MergeAdBean bean);

    void onAdClosed(MergeAdBean bean);

    void onAdRewarded(MergeAdBean bean);

    void onError(MergeAdBean bean, int code, String message);
}
