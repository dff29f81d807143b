/*
 * Reports how an adapter's initialisation ended: the ready adapter on success, or a message on
 * failure.
 */
package com.zennerel.extension.ads.mediation.callbacks;

import com.zennerel.extension.ads.mediation.MediationAdapter;

public interface MediationInitializationCallback {
    void onSuccess(MediationAdapter adapter);

    void onFailure(String message);
}
