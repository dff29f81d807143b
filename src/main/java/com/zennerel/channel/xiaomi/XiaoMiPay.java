/*
 * Forwards each pay request to the shared XiaoMiSdk singleton, which runs the actual purchase.
 */
package com.zennerel.channel.xiaomi;

import com.zennerel.sdk.interfaces.plugin.IPay;
import com.zennerel.sdk.models.MergePayParams;

public class XiaoMiPay implements IPay {

    @Override
    public void pay(MergePayParams params) {
        XiaoMiSdk.getInstance().pay(params);
    }
}
