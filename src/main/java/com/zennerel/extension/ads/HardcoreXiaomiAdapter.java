/*
 * Initializes the MiMo mediation ad SDK from server parameters and reports the outcome to a
 * mediation callback, passing this adapter on success.
 */
package com.zennerel.extension.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennerel.extension.ads.mediation.MediationAdapter;
import com.zennerel.extension.ads.mediation.callbacks.MediationInitializationCallback;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class HardcoreXiaomiAdapter extends MediationAdapter {

    @Override
    public void initialize(Context context, Bundle serverParameters, MediationInitializationCallback callback) {
        // serverParameters must be non-null; a null or empty appId fails at once with a message
        // and no SDK call.
        final String appId = serverParameters.getString("appId");
        boolean debug = serverParameters.getBoolean("debug", false);
        if (TextUtils.isEmpty(appId)) {
            if (callback != null) callback.onFailure("小米广告初始化appId不能为空");
            return;
        }
        // The debug flag switches on both debug and staging mode; the empty third argument is
        // passed as is.
        MiMoNewSdk.init(context, appId, "",
                new MIMOAdSdkConfig.Builder().setDebug(debug).setStaging(debug).build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        if (callback == null) return;
                        callback.onSuccess(HardcoreXiaomiAdapter.this);
                    }

                    // The SDK's failure code is dropped and a fixed message is sent instead; a
                    // null callback is simply skipped.
                    @Override
                    public void onFailed(int code) {
                        if (callback == null) return;
                        callback.onFailure("小米广告初始化失败");
                    }
                });
    }
}
