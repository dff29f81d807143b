/*
 * Lazily built singleton whose constructor loads the user-type plug-in once through PluginFactory;
 * every IUser call is then forwarded to that one object. Account calls go through missing(), which
 * both reports the absence and tells the caller to stop. Support checks and lifecycle callbacks
 * test userPlugin inline instead. Because the constructor runs only once, a failed load is never
 * retried for the life of the process.
 */
package com.zennerel.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.zennerel.sdk.interfaces.plugin.IUser;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.Constants;
import com.zennerel.sdk.models.MergeCode;
import com.zennerel.sdk.models.MergeUserExtraData;
import com.zennerel.sdk.utils.Logger;

/**
 * Wraps the channel's user plug-in named in merge_plugin_config.xml. Without one, account calls
 * report CODE_OTHER_ERROR, the lifecycle calls do nothing and no method counts as supported.
 */
public class PluginUser implements IUser {

    /**
     * volatile makes the unlocked first read in getInstance see a fully built object.
     */
    private static volatile PluginUser instance;

    private IUser userPlugin;

    private PluginUser() {
        try {
            userPlugin = (IUser) PluginFactory.getInstance().initPlugin(Constants.Plugin.PLUGIN_TYPE_USER);
            Logger.log("User Plugin : " + userPlugin);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Double-checked locking: the outer test skips the lock once an instance exists, and the inner
     * one stops two racing threads from each building one.
     */
    public static PluginUser getInstance() {
        if (instance == null) {
            synchronized (PluginUser.class) {
                if (instance == null) {
                    instance = new PluginUser();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when there is no plug-in, after sending CODE_OTHER_ERROR with the call's name
     * at the front of the message, such as "login , " followed by the fixed text. Each blocked
     * call sends exactly one such result.
     */
    private boolean missing(String call) {
        if (userPlugin == null) {
            MergeManager.getInstance().onResult(MergeCode.CODE_OTHER_ERROR, call + " , 渠道用户插件加载失败");
            return true;
        }
        return false;
    }

    @Override
    public void init(Activity activity) {
        // init goes through missing() too, so calling init without a plug-in yields an error
        // result, unlike onCreate below.
        if (!missing("init")) userPlugin.init(activity);
    }

    @Override
    public void login() {
        if (!missing("login")) userPlugin.login();
    }

    @Override
    public void logout() {
        if (!missing("logout")) userPlugin.logout();
    }

    @Override
    public void submitExtraData(MergeUserExtraData data) {
        if (!missing("submitExtraData")) userPlugin.submitExtraData(data);
    }

    @Override
    public void exit(Activity activity) {
        if (!missing("exit")) userPlugin.exit(activity);
    }

    @Override
    public void realName(String data) {
        if (!missing("realName")) userPlugin.realName(data);
    }

    @Override
    public boolean supportExitMethod() {
        // && short-circuits, so with no plug-in this is false and the plug-in's method isn't
        // reached.
        return userPlugin != null && userPlugin.supportExitMethod();
    }

    @Override
    public boolean supportLogoutMethod() {
        return userPlugin != null && userPlugin.supportLogoutMethod();
    }

    @Override
    public boolean supportRealNameMethod() {
        return userPlugin != null && userPlugin.supportRealNameMethod();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Lifecycle forwarding skips quietly when userPlugin is null, so ordinary activity events
        // never produce error results.
        if (userPlugin != null) userPlugin.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (userPlugin != null) userPlugin.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onCreate(Activity activity) {
        if (userPlugin != null) userPlugin.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (userPlugin != null) userPlugin.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (userPlugin != null) userPlugin.onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        if (userPlugin != null) userPlugin.onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (userPlugin != null) userPlugin.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        if (userPlugin != null) userPlugin.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (userPlugin != null) userPlugin.onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (userPlugin != null) userPlugin.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onStart(Activity activity) {
        if (userPlugin != null) userPlugin.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (userPlugin != null) userPlugin.onStop(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (userPlugin != null) userPlugin.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {
        if (userPlugin != null) userPlugin.onRestoreInstanceState(activity, savedInstanceState, persistentState);
    }
}
