/*
 * Four hooks that match the Application callbacks MergeApplication hands on: attach, create,
 * configuration change and terminate. Only onProxyCreate also receives a Bundle.
 */
package com.zennerel.sdk.interfaces;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A channel's application hooks, named in the meta-data channelSdkApplicationProxyName.
 */
public interface IApplicationProxyListener {
    void onProxyAttachBaseContext(Application application, Context base);

    void onProxyCreate(Application application, Context context, Bundle metaData);

    void onProxyConfigurationChanged(Application application, Configuration newConfig);

    void onProxyTerminate(Application application);
}
