/*
 * Subclasses MergeApplication and overrides four application lifecycle callbacks. Each override
 * writes a log line and then calls the superclass method with the same argument, so the base class
 * still sees every event. The class adds no other behavior.
 */
package app.legacy;

import android.content.Context;
import android.content.res.Configuration;

import com.zennerel.sdk.MergeApplication;
import com.zennerel.sdk.utils.Logger;

public class LegacyApplication extends MergeApplication {
    @Override
    public void attachBaseContext(Context base) {
        Logger.log("旧版接口兼容 --> attachBaseContext");
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("旧版接口兼容 --> onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        Logger.log("旧版接口兼容 --> onCreate");
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        Logger.log("旧版接口兼容 --> onTerminate");
        super.onTerminate();
    }
}
