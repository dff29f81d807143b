package com.zennerel.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zennerel.sdk.manager.MergeManager;

/**
 * The game's Application: hands its lifecycle to MergeManager, which loads the plug-in config and
 * runs the channel's and the consent module's application hooks.
 */
public class MergeApplication extends Application {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MergeManager.getInstance().onProxyApplicationAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MergeManager.getInstance().onProxyApplicationCreate(this, getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MergeManager.getInstance().onProxyApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MergeManager.getInstance().onProxyApplicationTerminate(this);
    }
}
