// Stand-in for the cache library ren.yale.android.cachewebviewlib, which no registry serves here.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/** Holds the settings of the interceptor. */
public class WebViewCacheInterceptor {

    public static class Builder {
        final Context context;
        File cachePath;
        long cacheSize = 100L * 1024 * 1024;
        long connectTimeoutSecond = 20;
        long readTimeoutSecond = 20;
        CacheType cacheType = CacheType.FORCE;
        String assetsDir;
        boolean assetsSuffixMod;
        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.cachePath = new File(context.getCacheDir(), "CacheWebViewCache");
        }

        public Builder setCachePath(File file) {
            cachePath = file;
            return this;
        }

        public Builder setCacheSize(long size) {
            cacheSize = size;
            return this;
        }

        public Builder setConnectTimeoutSecond(long seconds) {
            connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadTimeoutSecond(long seconds) {
            readTimeoutSecond = seconds;
            return this;
        }

        public Builder setCacheType(CacheType type) {
            cacheType = type;
            return this;
        }

        public Builder setAssetsDir(String dir) {
            assetsDir = dir;
            return this;
        }

        /** True: an asset matches a request whose path ends with the asset's path. */
        public Builder isAssetsSuffixMod(boolean suffixMod) {
            assetsSuffixMod = suffixMod;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            extensionConfig = config;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
    }
}
