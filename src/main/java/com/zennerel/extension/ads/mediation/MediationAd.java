/*
 * Base type for mediation ads that subclasses build on by overriding loadAd, showAd and
 * isAdLoaded. It gives them a request id, a free tag object, load and click flags, a px-to-dp
 * helper, a resource lookup by name and error-level logging. The base load and show methods only
 * replace a null Bundle locally, and both base isAdLoaded methods return false. The PARAM_ keys
 * name the values callers put in that Bundle.
 */
package com.zennerel.extension.ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 广告基类
 */
public abstract class MediationAd {
    public static final String PARAM_AD_UNIT_ID = "adUnitId";
    public static final String PARAM_PRODUCT_NAME = "productName";
    public static final String PARAM_USER_ID = "userId";
    public static final String PARAM_REWARD_AMOUNT = "rewardAmount";
    public static final String PARAM_WIDTH = "width";
    public static final String PARAM_HEIGHT = "height";
    public static final String PARAM_ORIENTATION = "orientation";
    public static final String PARAM_REFRESH_INTERVAL = "refreshInterval";

    public static final int AD_ORIENTATION_VERTICAL = 0;
    public static final int AD_ORIENTATION_HORIZONTAL = 1;

    // 广告请求 Id
    protected String mRequestId;
    private Object tag;

    protected boolean mAdLoaded;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public String getRequestId() {
        return mRequestId;
    }

    /**
     * An empty or null id is stored as the text "null", so after any call getRequestId does not
     * return null; before the first call it is null.
     */
    public void setRequestId(String requestId) {
        if (TextUtils.isEmpty(requestId)) {
            requestId = "null";
        }
        mRequestId = requestId;
    }

    protected volatile boolean hasClickInvoked = false;

    public void loadAd(@NonNull Activity activity, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
    }

    public void showAd(@NonNull Activity activity, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
    }

    /**
     * 已过期 , 保持兼容使用，请使用方法 : {@link #showAd(Activity, Bundle)}
     */
    @Deprecated
    public void showAd(@NonNull Activity activity) {
        showAd(activity, new Bundle());
    }

    /**
     * 已过期 , 保持兼容使用
     */
    @Deprecated
    public boolean isAdLoaded(Activity activity) {
        return false;
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Divides pixels by screen density and adds 0.5 before truncating, which rounds positive
     * values to the nearest dp: 300 px at density 2.0 gives 150.5, so 150; 100 px at 3.0 gives
     * 33.83, so 33.
     */
    protected int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns 0 for a null context, the same value Resources.getIdentifier gives when the name is
     * not found in the app's package.
     */
    public static int getResourceId(Context context, String name, String type) {
        if (context == null) {
            return 0;
        } else {
            String packageName = context.getPackageName();
            Resources resources = context.getResources();
            return resources.getIdentifier(name, type, packageName);
        }
    }

    /**
     * Logs at error level under the runtime subclass's simple name, not MediationAd.
     */
    protected void log(String msg) {
        Log.e(this.getClass().getSimpleName(), msg);
    }
}
