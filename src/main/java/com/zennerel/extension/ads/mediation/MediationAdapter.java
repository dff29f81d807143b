package com.zennerel.extension.ads.mediation;

import android.content.Context;
import android.os.Bundle;

import com.zennerel.extension.ads.mediation.callbacks.MediationInitializationCallback;

/**
 * Starts one ad platform's SDK with the server's parameters.
 */
public abstract class MediationAdapter {
    public abstract void initialize(Context context, Bundle serverParameters, MediationInitializationCallback callback);
}
