/*
 * Forwards the four Application lifecycle callbacks to the ChannelManager singleton, always
 * calling the framework's super method first. The public static onProxy methods do the forwarding,
 * and the overrides below only wrap them, so code that extends a different Application class can
 * make the same calls. The attachBaseContext proxy runs before the onCreate proxy, following the
 * platform's order.
 */
package com.obnofen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.obnofen.sdk.manager.ChannelManager;

/**
 * @Description:Application代理类
 * 通过继承这个类，把onCreate、attachBaseContext、onConfigurationChanged、onTerminate接口代理回来。
 */
public class Hg6kwChannelApplication extends Application {

    public static void onProxyAttachBaseContext(Context base)
    {
        //ONLY through this interface implementation.Don't call other interfaces here!
        ChannelManager.getInstance().onProxyApplicationAttachBaseContext(base);
    }

    public static void onProxyCreate(Application app, Context base)
    {
        ChannelManager.getInstance().onProxyApplicationCreate(app, base);
    }

    public static void onProxyConfigurationChanged(Configuration newConfig)
    {
        ChannelManager.getInstance().onProxyApplicationConfigurationChanged(newConfig);
    }

    public static void onProxyTerminate()
    {
        ChannelManager.getInstance().onProxyApplicationTerminate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplicationContext() is passed here rather than the base context from
        // attachBaseContext, so ChannelManager receives the application-level context.
        onProxyCreate(this, getApplicationContext());
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        onProxyTerminate();
    }
}
