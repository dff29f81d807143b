// Stand-in for the iPayNow plug-in's result receiver (not served by any registry).
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

/**
 * Told the result of each IpaynowPlugin.pay.
 */
public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
