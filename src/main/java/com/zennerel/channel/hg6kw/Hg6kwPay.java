/*
 * Pay plugin that hands each payment request to the shared Hg6kwSdk singleton.
 */
package com.zennerel.channel.hg6kw;

import com.zennerel.sdk.interfaces.plugin.IPay;
import com.zennerel.sdk.models.MergePayParams;

public class Hg6kwPay implements IPay {
    @Override
    public void pay(MergePayParams payParams) {
        Hg6kwSdk.getInstance().pay(payParams);
    }
}
