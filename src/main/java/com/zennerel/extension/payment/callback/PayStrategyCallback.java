package com.zennerel.extension.payment.callback;

/**
 * The end of one payment: onSuccess when paid, else onFailure with 769 (failed), 770 (cancelled)
 * or 771 (result unknown: ask the server).
 */
public interface PayStrategyCallback {
    void onSuccess();

    void onFailure(int status, String msg);
}
