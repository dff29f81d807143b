package app.webclient.cache;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/** The game's cacheable file extensions; WebGameView adds and removes its own on top. */
public class ExtensionCacheConfig extends CacheExtensionConfig {
}
