/*
 * Serves rewarded video ads through mediation adapters. init creates an adapter for each
 * configured platform that newAdapter knows, and stores it in the shared adapters map only when
 * its initialization reports success. Each showRewardedVideoAd builds a fresh Request. The Request
 * starts up to parallelCount loads and refills a slot from the untried beans whenever one fails.
 * It shows only the first ad that loads. The adapters map is the only state shared between init
 * and requests, and both sides lock on it.
 */
package com.zennerel.ads.platform;

import android.app.Activity;
import android.os.Bundle;

import com.zennerel.ads.platform.base.IMergeAdsManager;
import com.zennerel.ads.platform.callbacks.MergeRewardedVideoCallback;
import com.zennerel.ads.platform.models.AdPlatform;
import com.zennerel.ads.platform.models.MediationAdapterConfig;
import com.zennerel.ads.platform.models.MergeAdBean;
import com.zennerel.ads.platform.models.MergeAdConfig;
import com.zennerel.ads.platform.models.MergeAdsPlatformInitConfig;
import com.zennerel.extension.ads.HardcoreXiaomiAdapter;
import com.zennerel.extension.ads.HardcoreXiaomiRewardedVideoAd;
import com.zennerel.extension.ads.mediation.MediationAd;
import com.zennerel.extension.ads.mediation.MediationAdapter;
import com.zennerel.extension.ads.mediation.MediationRewardedVideoAd;
import com.zennerel.extension.ads.mediation.callbacks.MediationInitializationCallback;
import com.zennerel.sdk.utils.Logger;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad aggregation plug-in: starts each configured platform's adapter and serves a rewarded
 * video from the ads the server offered, loading parallelCount of them at a time and showing the
 * first that loads.
 */
public class MergeAdsManager implements IMergeAdsManager {

    /**
     * A single shared instance, so adapters started by init stay available to every later request.
     */
    public static final IMergeAdsManager instance = new MergeAdsManager();

    /**
     * Written by initialization callbacks and read by loadNext, both inside a lock on this map.
     */
    private final Map<AdPlatform, MediationAdapter> adapters = new EnumMap<>(AdPlatform.class);

    private static MediationAdapter newAdapter(AdPlatform platform) {
        // Exactly one platform constant has an adapter. Any other platform, or null, returns null,
        // which init logs and skips.
        return platform == AdPlatform.HARDCORE_XIAOMI ? new HardcoreXiaomiAdapter() : null;
    }

    private static MediationRewardedVideoAd newRewardedVideoAd(AdPlatform platform) {
        // Matches newAdapter. For a platform that returns null here, loadNext counts each of its
        // beans as failed.
        return platform == AdPlatform.HARDCORE_XIAOMI ? new HardcoreXiaomiRewardedVideoAd() : null;
    }

    @Override
    public void init(Activity activity, MergeAdsPlatformInitConfig config) {
        for (MediationAdapterConfig adapterConfig : config.getMediationAdapterConfigList()) {
            final AdPlatform platform = adapterConfig.getAdPlatform();
            MediationAdapter adapter = newAdapter(platform);
            if (adapter == null) {
                Logger.log("不支持的广告平台 : " + platform);
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putString("appId", adapterConfig.getAppId());
            bundle.putString("appKey", adapterConfig.getAppKey());
            bundle.putString("appName", adapterConfig.getAppName());
            // Debug is always false for the adapter.
            bundle.putBoolean("debug", false);
            adapter.initialize(activity, bundle, new MediationInitializationCallback() {
                @Override
                public void onSuccess(MediationAdapter started) {
                    Logger.log("广告平台初始化成功 : " + platform);
                    // A platform becomes usable only here. Until then loadNext treats its beans as
                    // failed. A repeated success for the same platform replaces the stored
                    // adapter.
                    synchronized (adapters) {
                        adapters.put(platform, started);
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Failure is only logged. The platform stays out of the map, so its beans fail
                    // when a request reaches them.
                    Logger.log("广告平台初始化失败 : " + platform + " , " + message);
                }
            });
        }
    }

    @Override
    public void showRewardedVideoAd(Activity activity, MergeAdConfig config, MergeRewardedVideoCallback callback) {
        // Each call gets its own Request, so the counters and shown flag of one request never
        // affect another.
        new Request(activity, config, callback).start();
    }

    /**
     * Per-request state. next is the index of the next bean to try, and failed counts beans that
     * failed. shown turns true when the first ad loads. loading maps each started ad object back
     * to its bean for the later callbacks.
     */
    private final class Request implements MediationRewardedVideoAd.Listener {
        private final Activity activity;
        private final List<MergeAdBean> beans;
        private final int parallel;
        private final MergeRewardedVideoCallback callback;
        private final Map<MediationRewardedVideoAd, MergeAdBean> loading = new HashMap<>();
        private int next, failed;
        private boolean shown;
        private final String mergeAdUnitId;

        Request(Activity activity, MergeAdConfig config, MergeRewardedVideoCallback callback) {
            this.activity = activity;
            this.beans = config.getMergeAdBeanList();
            // A parallel count of zero or less becomes 1, so at least one load starts.
            this.parallel = Math.max(1, config.getParallelCount());
            this.callback = callback;
            // The first bean's merge unit id names the whole request. It is empty when there are
            // no beans.
            this.mergeAdUnitId = beans.isEmpty() ? "" : beans.get(0).getMergeAdUnitId();
        }

        void start() {
            if (beans.isEmpty()) {
                callback.onAdFailedToLoad(mergeAdUnitId, beans, -1, "没有可用的广告");
                return;
            }
            // Starts min(parallel, bean count) loads. With 5 beans and a parallel count of 2,
            // beans 0 and 1 start and next ends at 2.
            for (int i = 0; i < parallel && next < beans.size(); i++) {
                loadNext();
            }
        }

        private void loadNext() {
            // next advances before the platform check, so a bean that cannot load is still used
            // up.
            MergeAdBean bean = beans.get(next++);
            MediationRewardedVideoAd ad = newRewardedVideoAd(bean.getAdPlatform());
            boolean ready;
            synchronized (adapters) {
                ready = adapters.containsKey(bean.getAdPlatform());
            }
            // An unusable bean counts as a failure at once, and failed() may start the next bean
            // in the same call.
            if (ad == null || !ready) {
                failed(-1, "广告平台未初始化 : " + bean.getAdPlatform());
                return;
            }
            // Recorded before loadAd, so every callback for this ad can find its bean.
            loading.put(ad, bean);
            ad.setRequestId(bean.getReqId());
            ad.setListener(this);
            Bundle params = new Bundle();
            params.putString(MediationAd.PARAM_AD_UNIT_ID, bean.getAdUnitId());
            ad.loadAd(activity, params);
        }

        /**
         * Each failure either starts the next untried bean, keeping the same number in flight, or
         * reports the last code and message once every bean has failed. With 3 beans and a
         * parallel count of 2: bean 0 fails and bean 2 starts; bean 1 fails and nothing happens;
         * bean 2 fails, failed reaches 3 and onAdFailedToLoad fires.
         */
        private void failed(int code, String message) {
            failed++;
            // After an ad is shown, later failures are only counted.
            if (shown) {
                return;
            }
            if (next < beans.size()) {
                loadNext();
            } else if (failed == beans.size()) {
                callback.onAdFailedToLoad(mergeAdUnitId, beans, code, message);
            }
        }

        @Override
        public void onAdLoaded(MediationRewardedVideoAd ad) {
            if (shown) {
                return;
            }
            // Only the first ad to load is shown. Loads that finish later are ignored.
            shown = true;
            MergeAdBean bean = loading.get(ad);
            // The game receives a one-element list holding the winning bean.
            callback.onAdLoaded(mergeAdUnitId, Collections.singletonList(bean));
            Bundle params = new Bundle();
            params.putString(MediationAd.PARAM_AD_UNIT_ID, bean.getAdUnitId());
            ad.showAd(activity, params);
        }

        @Override
        public void onAdFailedToLoad(MediationRewardedVideoAd ad, int code, String message) {
            failed(code, message);
        }

        @Override
        public void onAdOpened(MediationRewardedVideoAd ad) {
            // This and the later events pass on the bean that loading maps to this ad.
            callback.onAdOpened(loading.get(ad));
        }

        @Override
        public void onAdClicked(MediationRewardedVideoAd ad) {
            callback.onAdClicked(loading.get(ad));
        }

        @Override
        public void onAdClosed(MediationRewardedVideoAd ad) {
            callback.onAdClosed(loading.get(ad));
        }

        @Override
        public void onError(MediationRewardedVideoAd ad, String message) {
            // Runtime errors carry code -1, because this listener call has no code.
            callback.onError(loading.get(ad), -1, message);
        }

        @Override
        public void onRewarded(MediationRewardedVideoAd ad) {
            callback.onAdRewarded(loading.get(ad));
        }
    }
}
