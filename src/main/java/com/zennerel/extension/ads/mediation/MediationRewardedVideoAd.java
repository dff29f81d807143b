/*
 * Carries a rewarded video's events from a platform subclass to at most one listener. A subclass
 * calls the protected on* methods as its SDK reports events. Each method passes the event on only
 * when a listener is set, and otherwise drops it.
 */
package com.zennerel.extension.ads.mediation;

/**
 * A platform's rewarded video. Subclasses report what their SDK does through the on* methods,
 * which pass it to the listener.
 */
public abstract class MediationRewardedVideoAd extends MediationAd {

    public interface Listener {
        void onAdLoaded(MediationRewardedVideoAd ad);

        void onAdFailedToLoad(MediationRewardedVideoAd ad, int code, String message);

        void onAdOpened(MediationRewardedVideoAd ad);

        void onAdClicked(MediationRewardedVideoAd ad);

        void onAdClosed(MediationRewardedVideoAd ad);

        void onError(MediationRewardedVideoAd ad, String message);

        void onRewarded(MediationRewardedVideoAd ad);
    }

    /**
     * Receives every event. Null by default, which turns every on* call into a no-op. setListener
     * replaces it, so only the last listener set hears events.
     */
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Passes on the ad it is given, not this, so the listener sees whichever instance the subclass
     * hands over.
     */
    protected void onAdLoaded(MediationRewardedVideoAd ad) {
        if (listener != null) listener.onAdLoaded(ad);
    }

    protected void onAdFailedToLoad(int code, String message) {
        if (listener != null) listener.onAdFailedToLoad(this, code, message);
    }

    protected void onAdOpened() {
        if (listener != null) listener.onAdOpened(this);
    }

    protected void onAdClicked() {
        if (listener != null) listener.onAdClicked(this);
    }

    protected void onAdClosed() {
        if (listener != null) listener.onAdClosed(this);
    }

    protected void onError(String message) {
        if (listener != null) listener.onError(this, message);
    }

    protected void onRewarded() {
        if (listener != null) listener.onRewarded(this);
    }
}
