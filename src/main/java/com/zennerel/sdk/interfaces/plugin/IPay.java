/*
 * A channel payment plug-in that takes one game order.
 */
package com.zennerel.sdk.interfaces.plugin;

import com.zennerel.sdk.models.MergePayParams;

public interface IPay {
    void pay(MergePayParams params);
}
