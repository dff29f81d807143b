package com.zennerel.sdk.interfaces.advertise;

/**
 * Rewarded video results for the game.
 */
public interface ICpConcernedADListener {
    void onRewarded(String reqId, String extra);

    void onClose();

    void onError(int code, String message);
}
