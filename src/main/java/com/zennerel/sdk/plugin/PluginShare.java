/*
 * Lazily built singleton whose constructor asks PluginFactory for the share-type plug-in once and
 * forwards init and share to it. If loading throws or returns null, sharePlugin stays null. In
 * that case init does nothing, while share reports CODE_SHARE_FAIL through MergeManager.onResult
 * instead.
 */
package com.zennerel.sdk.plugin;

import android.app.Activity;

import com.zennerel.sdk.interfaces.plugin.IShare;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.models.Constants;
import com.zennerel.sdk.models.MergeCode;
import com.zennerel.sdk.models.MergeShareParams;
import com.zennerel.sdk.utils.Logger;

/**
 * Wraps the channel's share plug-in named in merge_plugin_config.xml, if any.
 */
public class PluginShare implements IShare {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile PluginShare instance;

    private IShare sharePlugin;

    private PluginShare() {
        try {
            sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(Constants.Plugin.PLUGIN_TYPE_SHARE);
            Logger.log("Share Plugin : " + sharePlugin);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static PluginShare getInstance() {
        if (instance == null) {
            synchronized (PluginShare.class) {
                if (instance == null) {
                    instance = new PluginShare();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity activity) {
        if (sharePlugin != null) sharePlugin.init(activity);
    }

    @Override
    public void share(MergeShareParams shareParams) {
        if (sharePlugin == null) {
            MergeManager.getInstance().onResult(MergeCode.CODE_SHARE_FAIL, "share , 渠道分享插件加载失败");
        } else {
            sharePlugin.share(shareParams);
        }
    }
}
