// Stand-in for the cache library ren.yale.android.cachewebviewlib, which no registry serves here.
package ren.yale.android.cachewebviewlib.config;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The file extensions whose resources are served from the assets or the disk cache. */
public class CacheExtensionConfig {

    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig() {
        for (String ext : new String[]{"html", "htm", "js", "css", "png", "jpg", "jpeg", "gif", "webp",
                "bmp", "svg", "ttf", "woff", "woff2", "otf", "bin"}) {
            extensions.add(ext);
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        extensions.remove(extension.toLowerCase(Locale.ROOT));
        return this;
    }

    public boolean canCache(String extension) {
        return extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
