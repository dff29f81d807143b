/*
 * Application that forwards its attach, create, terminate and configuration callbacks to proxy
 * methods after calling the superclass. The attach and create proxies log and, only when
 * CommonConfigs.isGetOaIdOnPreAuthor reports true for the given context, pass the same stage to
 * the MsaManager singleton. Android calls attachBaseContext before onCreate, so that manager sees
 * the attach stage first. The terminate and configuration proxies only log.
 */
package com.zennerel.extension.author;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zennerel.extension.author.utils.Logger;
import com.zennerel.extension.common.manager.CommonConfigs;
import com.zennerel.extension.common.manager.MsaManager;

/**
 * PreAuthor Application
 */
public class PreAuthorApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        onProxyApplicationCreate(this, getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        onProxyApplicationAttachBaseContext(base);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        onProxyTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        onProxyConfigurationChanged(newConfig);
    }

    /**
     * Static, so any Application can call it with its own instance and context; the flag is read
     * from the context passed in, not from the application.
     */
    public static void onProxyApplicationCreate(Application application, Context context)
    {
        Logger.log("onProxyApplicationCreate  , " + application + " , " + context);
        if (CommonConfigs.isGetOaIdOnPreAuthor(context))
        {
            Logger.log("===> PreAuthor init OaId onCreate");
            MsaManager.getInstance().onApplicationCreate(application, context);
        }
    }

    public void onProxyApplicationAttachBaseContext(Context base)
    {
        Logger.log("onProxyApplicationAttachBaseContext  , " + base);
        if (CommonConfigs.isGetOaIdOnPreAuthor(base))
        {
            Logger.log("===> PreAuthor init OaId onAttachBaseContext");
            MsaManager.getInstance().onApplicationAttachBaseContext(base);
        }
    }

    public static void onProxyTerminate()
    {
        Logger.log("onProxyApplicationTerminate");
    }

    public static void onProxyConfigurationChanged(Configuration newConfig)
    {
        Logger.log("onProxyApplicationConfigurationChanged , " + newConfig);
    }
}
