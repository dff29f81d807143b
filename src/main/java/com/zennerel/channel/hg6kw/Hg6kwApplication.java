package com.zennerel.channel.hg6kw;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obnofen.sdk.Hg6kwChannelApplication;
import com.zennerel.sdk.interfaces.IApplicationProxyListener;

/**
 * Forwards the host application's lifecycle to the channel's static hooks. Only onProxyCreate
 * passes the Application on, and the meta-data bundle is never forwarded.
 */
public class Hg6kwApplication implements IApplicationProxyListener {
    @Override
    public void onProxyAttachBaseContext(Application application, Context base) {
        Hg6kwChannelApplication.onProxyAttachBaseContext(base);
    }

    @Override
    public void onProxyConfigurationChanged(Application application, Configuration newConfig) {
        Hg6kwChannelApplication.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onProxyCreate(Application application, Context context, Bundle metaData) {
        Hg6kwChannelApplication.onProxyCreate(application, context);
    }

    @Override
    public void onProxyTerminate(Application application) {
        Hg6kwChannelApplication.onProxyTerminate();
    }
}
