// Stand-in for the cache library ren.yale.android.cachewebviewlib, which no registry serves here.
package ren.yale.android.cachewebviewlib;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers a web view's resource requests from the app's assets, else from a disk cache, else from
 * the network, storing what it fetched.
 */
public class WebViewCacheInterceptorInst {

    private static final String TAG = "CacheWebView";
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    private WebViewCacheInterceptor.Builder config;
    private final List<String> assets = new ArrayList<>();

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public synchronized void init(WebViewCacheInterceptor.Builder builder) {
        config = builder;
        config.cachePath.mkdirs();
    }

    /** Lists the files under the assets dir, which requests are then matched against. */
    public synchronized void initAssetsData() {
        assets.clear();
        if (config.assetsDir != null) {
            listAssets(config.assetsDir.replaceAll("/+$", ""), "");
        }
    }

    private void listAssets(String dir, String relative) {
        try {
            String[] names = config.context.getAssets().list(relative.isEmpty() ? dir : dir + "/" + relative);
            if (names == null) {
                return;
            }
            for (String name : names) {
                String child = relative.isEmpty() ? name : relative + "/" + name;
                String[] sub = config.context.getAssets().list(dir + "/" + child);
                if (sub != null && sub.length > 0) {
                    listAssets(dir, child);
                } else {
                    assets.add(child);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "assets not listed: " + e);
        }
    }

    /**
     * This stub only loads the URL; the library's loadUrl also records the page's referer, origin
     * and user agent for the requests it intercepts afterwards.
     */
    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (config == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        Uri uri = request.getUrl();
        String path = uri.getPath() == null ? "" : uri.getPath();
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension.isEmpty() && path.lastIndexOf('.') >= 0) {
            extension = path.substring(path.lastIndexOf('.') + 1);
        }
        if (extension.isEmpty() || !config.extensionConfig.canCache(extension)) {
            return null;
        }
        String mime = mimeOf(extension);
        try {
            String asset = findAsset(path);
            if (asset != null) {
                if (config.debug) Log.d(TAG, "from assets: " + uri);
                return new WebResourceResponse(mime, null, config.context.getAssets().open(asset));
            }
            File cached = new File(config.cachePath, md5(uri.toString()));
            if (config.cacheType == CacheType.FORCE && cached.isFile()) {
                if (config.debug) Log.d(TAG, "from cache: " + uri);
                return new WebResourceResponse(mime, null, new FileInputStream(cached));
            }
            // This stub fetches with HttpURLConnection and keeps each whole body in a file named
            // by the MD5 of its URL; the library fetches through an OkHttp client with its own
            // HTTP disk cache.
            byte[] body = fetch(uri.toString(), request.getRequestHeaders());
            if (body == null) {
                return cached.isFile() ? new WebResourceResponse(mime, null, new FileInputStream(cached)) : null;
            }
            store(cached, body);
            return new WebResourceResponse(mime, null, new ByteArrayInputStream(body));
        } catch (IOException e) {
            Log.w(TAG, "not intercepted: " + uri + " " + e);
            return null;
        }
    }

    private String findAsset(String path) {
        String dir = config.assetsDir.replaceAll("/+$", "");
        for (String asset : assets) {
            boolean match = config.assetsSuffixMod ? path.endsWith("/" + asset) : path.equals("/" + asset);
            if (match) {
                return dir + "/" + asset;
            }
        }
        return null;
    }

    /** The body of a 200 reply, or null when the server can't be reached or answers otherwise. */
    private byte[] fetch(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout((int) (config.connectTimeoutSecond * 1000));
            connection.setReadTimeout((int) (config.readTimeoutSecond * 1000));
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            Log.w(TAG, "fetch failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Writes the file, then drops the oldest files while the cache is over its size. */
    private synchronized void store(File file, byte[] body) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(body);
        }
        File[] files = config.cachePath.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > config.cacheSize; i++) {
            if (!files[i].equals(file)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }

    private static String mimeOf(String extension) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return mime != null ? mime : "application/octet-stream";
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
