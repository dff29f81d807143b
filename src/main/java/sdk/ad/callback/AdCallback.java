/*
 * Callbacks for an ad session: closing, failure with code and message, and reward.
 */
package sdk.ad.callback;

public interface AdCallback {
    void onClose();
    void onError(int errorCode, String message);
    void onRewarded(String rewardType, String rewardAmount);
}
