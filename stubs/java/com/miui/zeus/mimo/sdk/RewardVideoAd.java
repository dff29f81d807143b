// Stand-in for the Xiaomi mimo ad SDK (not served by any registry): a rewarded video that loads,
// plays to its end and rewards, so the calling code runs.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class RewardVideoAd {

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadSuccess();

        void onAdLoadFailed(int code, String message);
    }

    public interface RewardVideoInteractionListener {
        void onAdPresent();

        void onAdClick();

        void onAdDismissed();

        void onAdFailed(String message);

        void onVideoStart();

        void onVideoPause();

        void onVideoSkip();

        void onVideoComplete();

        void onPicAdEnd();

        void onReward();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public void loadAd(String upId, RewardVideoLoadListener listener) {
        main.post(() -> {
            if (!MiMoNewSdk.isInitialized()) {
                listener.onAdLoadFailed(-100, "sdk not initialized");
            } else if (upId == null || upId.isEmpty()) {
                listener.onAdLoadFailed(-300, "empty upId");
            } else {
                listener.onAdRequestSuccess();
                loaded = true;
                listener.onAdLoadSuccess();
            }
        });
    }

    /**
     * This stub calls the listener's whole sequence at once, with no video and no viewer action;
     * the real SDK plays a video and calls onReward only when the viewer has earned it.
     */
    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        main.post(() -> {
            if (!loaded) {
                listener.onAdFailed("ad not loaded");
                return;
            }
            loaded = false;
            listener.onAdPresent();
            listener.onVideoStart();
            listener.onVideoComplete();
            listener.onReward();
            listener.onAdDismissed();
        });
    }
}
