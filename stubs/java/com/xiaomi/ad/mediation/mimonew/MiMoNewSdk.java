// Stand-in for the Xiaomi mimo ad SDK (not served by any registry): start-up.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

/**
 * Starts when given an app id; ads load only after a start.
 */
public class MiMoNewSdk {

    private static volatile boolean initialized;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        boolean ok = appId != null && !appId.isEmpty();
        initialized |= ok;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailed(-1);
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
