/*
 * Reads the plugin list from the merge_plugin_config.xml asset into a map from plugin type number
 * to class name, then creates plugin objects by reflection through their no-argument constructors.
 * loadPluginInfo must run before initPlugin(int), which finds nothing for a type the map lacks;
 * initPlugin(String) skips the map for class names given directly. getSdkParams separately wraps
 * the merge_developer_config.properties asset in SdkParams.
 */
package com.zennerel.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.zennerel.extension.common.utils.AssetsUtils;
import com.zennerel.sdk.models.SdkParams;
import com.zennerel.sdk.utils.Logger;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 插件配置 : assets/merge_plugin_config.xml
 * 每个 plugin 标签的第一个属性为插件类名, 第二个属性为插件类型。
 */
public class PluginFactory {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built factory.
     */
    private static volatile PluginFactory instance;

    /**
     * map容器存放支持的插件类型与插件类名。
     */
    private final Map<Integer, String> supportedPlugins;

    private PluginFactory() {
        // Starts empty, so every type counts as unsupported until loadPluginInfo has read the
        // config.
        supportedPlugins = new HashMap<>();
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            synchronized (PluginFactory.class) {
                if (instance == null) {
                    instance = new PluginFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 加载插件。
     * 读取配置文件。
     */
    public void loadPluginInfo(Context context) {
        Logger.log("loadPluginInfo , merge_plugin_config");
        try {
            final String pluginConfig = AssetsUtils.getAssetsConfig(context, "merge_plugin_config.xml");
            // An empty or null config string returns early and no plugin type becomes supported.
            if (TextUtils.isEmpty(pluginConfig)) {
                Logger.log("Failed Load merge_plugin_config");
                return;
            }
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(pluginConfig));
            //获取当前事件类型
            int eventType = pullParser.getEventType();
            // Walks parser events up to END_DOCUMENT; only start tags named plugin are used and
            // every other event passes through.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();

                        if ("plugin".equals(tagName)) {
                            // Attributes are read by position, not by name: index 0 must be the
                            // class name and index 1 the decimal type, so a tag with a class name
                            // and then "2" registers that class as the pay plugin.
                            final String pluginName = pullParser.getAttributeValue(0);
                            final String pluginTypeValue = pullParser.getAttributeValue(1);
                            final int pluginType = Integer.parseInt(pluginTypeValue);
                            // A repeated type overwrites the earlier entry, so the last plugin tag
                            // for a type wins.
                            supportedPlugins.put(pluginType, pluginName);
                            Logger.log("Current Supported Plugin : " + pluginType + " , name : " + pluginName);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                //继续下一个事件
                eventType = pullParser.next();
            }

        } catch (Exception e) {
            // A type that is not a number or malformed XML lands here and ends the loop; entries
            // added before it stay in the map.
            Logger.error(e);
        }
    }

    /**
     * 获取SDK参数
     */
    public SdkParams getSdkParams(Context context) {
        try {
            // Returns null when reading the properties or building SdkParams throws, so callers
            // must check for null.
            final Map<String, String> assetPropConfig = AssetsUtils.getAssetPropConfig(context, "merge_developer_config.properties");
            return new SdkParams(assetPropConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isSupportPlugin(int type) {
        return supportedPlugins.containsKey(type);
    }

    private String getPluginName(int type) {
        if (supportedPlugins.containsKey(type)) {
            return supportedPlugins.get(type);
        }
        return null;
    }

    /**
     * 初始化插件。
     */
    public Object initPlugin(int type) {
        // Each call makes a new instance through the no-argument constructor; an unknown type, a
        // class without a usable constructor or any reflection failure yields null.
        try {
            if (isSupportPlugin(type)) {
                final String pluginName = getPluginName(type);
                Logger.log("Plugin Name : " + pluginName);
                final Class<?> aClass = Class.forName(pluginName);
                return aClass.getDeclaredConstructor().newInstance();
            } else {
                Logger.log("The config of the mergeSDK is not support plugin type:" + type);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }


    /**
     * 按类名初始化插件。
     * 支付的过程中间切换到其他渠道, 则需要传入其他渠道(不在配置文件中)
     */
    public Object initPlugin(String pluginName) {
        try {
            Logger.log("Plugin Name : " + pluginName);
            // Creates a class that need not appear in the config, as PluginPay does for a switched
            // pay channel; any failure returns null.
            final Class<?> aClass = Class.forName(pluginName);
            return aClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
