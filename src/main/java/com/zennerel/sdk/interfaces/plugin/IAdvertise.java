/*
 * An ad plug-in: set it up once with the platform config, then show rewarded videos whose results
 * go to the game's listener.
 */
package com.zennerel.sdk.interfaces.plugin;

import android.app.Activity;

import com.zennerel.ads.platform.models.MergeAdConfig;
import com.zennerel.ads.platform.models.MergeAdsPlatformInitConfig;
import com.zennerel.sdk.interfaces.advertise.ICpConcernedADListener;

public interface IAdvertise {
    void init(Activity activity, MergeAdsPlatformInitConfig config);

    void showRewardedVideoAd(Activity activity, MergeAdConfig config, String rewardExtensionJson, ICpConcernedADListener listener);
}
