/*
 * init starts the ad platforms. showRewardedVideoAd asks for one rewarded video and reports
 * through the callback it is given.
 */
package com.zennerel.ads.platform.base;

import android.app.Activity;

import com.zennerel.ads.platform.callbacks.MergeRewardedVideoCallback;
import com.zennerel.ads.platform.models.MergeAdConfig;
import com.zennerel.ads.platform.models.MergeAdsPlatformInitConfig;

public interface IMergeAdsManager {
    void init(Activity activity, MergeAdsPlatformInitConfig config);

    void showRewardedVideoAd(Activity activity, MergeAdConfig config, MergeRewardedVideoCallback callback);
}
