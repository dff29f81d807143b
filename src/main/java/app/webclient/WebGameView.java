/*
 * Hosts a web game in an Android WebView and links it to native code through a URL-based message
 * bridge. The constructor registers this view with a BridgeDispatcher as owner and listener, sets
 * up the caching interceptor that serves same-host requests, then configures the WebView and
 * starts the heartbeat; start records the game URL and loads it. Messages from the page arrive as
 * http(s)://iceberg/ URLs, caught in WebViewClient callbacks or passed through the JavaScript
 * interface, and are parsed into an action and JSON parameters for the dispatcher's listeners.
 * Replies go back as calls to a page-side JavaScript function. The flags pageLoaded, errorShown
 * and receivedBridgeCall are shared by the load timeout, the error callbacks, the retry and the
 * heartbeat, and loadGame resets them together on each load.
 */
package app.webclient;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.common.AppVersion;
import app.webclient.BridgeConstants.ResultCode;
import app.webclient.cache.ExtensionCacheConfig;
import app.webclient.util.DebugFlags;
import app.webclient.util.GameLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

import static app.webclient.BridgeConstants.eventName;
import static app.webclient.BridgeConstants.heartbeatAction;
import static app.webclient.BridgeConstants.openWebviewAction;
import static app.webclient.BridgeConstants.restartAction;

public class WebGameView implements BridgeDispatcher.BridgeListener {

    /**
     * Wait before the first heartbeat tick; later ticks follow every HEARTBEAT_INTERVAL_MS.
     */
    static final int HEARTBEAT_DELAY_MS = 1000;

    static final int HEARTBEAT_INTERVAL_MS = 6000;

    /**
     * A tick restarts the game only when the miss count is already above this. With no heartbeat
     * from the page, the count climbs from 1 to 11 over eleven ticks, and the twelfth tick, 66 s
     * after the first, restarts.
     */
    static final int HEARTBEAT_ALLOWED_MISS = 10;

    static final int TIMEOUT_ERROR_CODE = 800408;

    /**
     * Load deadline for timeoutTask, 120 000 ms, counted from each loadGame.
     */
    public final int timeoutMillis = 120 * 1000;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object; the timeout and the retries run there.
     */
    public final Handler handler = new Handler();

    // Reports a load error if the page has not finished loading in time
    public final Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            // Acts only if neither onPageFinished nor an error report got there first.
            if (!pageLoaded && !errorShown){
                showLoadError(TIMEOUT_ERROR_CODE);

                // With pageLoaded also set, onPageFinished returns early until loadGame clears it.
                pageLoaded = true;
            }

            handler.removeCallbacks(this);
        }
    };



    /**
     * Host and port of the game URL, taken only on the first start; requests with the same
     * authority count as game requests and go through the cache interceptor.
     */
    public String authority = "";

    public Activity activity;

    public WebView webView;

    public final WebViewCacheInterceptorInst cacheInterceptor;

    public final BridgeDispatcher dispatcher;

    public String url = "";

    public String channel = "";

    /**
     * Set by every bridge URL seen; the heartbeat does nothing until it is true, and loadGame
     * clears it.
     */
    public boolean receivedBridgeCall = false;



    @SuppressWarnings("StringBufferField")
    public StringBuilder logBuffer = null;

    public boolean pageLoaded = false;

    public boolean errorShown = false;


    /**
     * Becomes true on the first JsBridge call and is never reset; after that
     * shouldInterceptRequest stops taking bridge URLs as messages.
     */
    public boolean jsReady = false;


    public Timer heartbeatTimer = null;

    /**
     * Ticks sent since the page last sent a heartbeat action; reset by onMessage, startHeartbeat
     * and loadGame.
     */
    public int heartbeatMissCount = 0;

    /**
     * Debug selects the NORMAL cache type, interceptor debug output and WebView remote debugging;
     * otherwise caching is FORCE.
     */
    public boolean debug = DebugFlags.isDebug();


    public WebGameView(Activity ctx, WebView webView, BridgeDispatcher dispatcher) {
        this.activity = ctx;
        this.webView = webView;

        this.cacheInterceptor = WebViewCacheInterceptorInst.getInstance();
        this.dispatcher = dispatcher;
        // The owner must be set before any reply, because replies reach the page through
        // dispatchToWeb on this view.
        this.dispatcher.setOwner(this);
        // Registers this view so the heartbeat, restart and openWebview actions reach onMessage.
        this.dispatcher.addHandler(this);

        // init cache interceptor
        WebViewCacheInterceptor.Builder builder =
                new WebViewCacheInterceptor.Builder(ctx);
        CacheExtensionConfig extensionConfig = new ExtensionCacheConfig();
        // Starts from what ExtensionCacheConfig holds, adds game resource types, and removes js
        // and bin.
        extensionConfig.addExtension("json").
                addExtension("atlas").
                addExtension("mp3").
                addExtension("ogg").
                addExtension("wav").
                addExtension("ico")
                .addExtension("pkm");
        extensionConfig.removeExtension("js").removeExtension("bin");
        // Disk cache in a remote folder under the app cache dir, capped at 512 MiB (536 870 912
        // bytes), with 30 s connect and read timeouts; the packaged assets are looked up under
        // web-mobile/assets.
        builder.setCachePath(new File(ctx.getCacheDir(), "remote"))
                .setCacheSize(512 * 1024 * 1024)
                .setConnectTimeoutSecond(30)
                .setReadTimeoutSecond(30)
                .setCacheType(debug ? CacheType.NORMAL : CacheType.FORCE)
                .setAssetsDir("web-mobile/assets")
                .isAssetsSuffixMod(true)
                .setCacheExtensionConfig(extensionConfig)
                .setDebug(debug);

        cacheInterceptor.init(builder);
        cacheInterceptor.initAssetsData();

        // Configures the WebView client and JavaScript interface here, so they are in place before
        // start makes the first load.
        init();
    }

    private void resetMissCount() {
        heartbeatMissCount = 0;
    }

    /**
     * Reports at most one failure per load: it does nothing once the page has finished or an error
     * is already shown, until loadGame clears both flags.
     */
    private void showLoadError(int errorCode) {
        if (pageLoaded) return;
        if (errorShown) return;

        errorShown = true;
        // The about:blank load that replaces the failed page reaches onPageFinished, which skips
        // it because errorShown is now set.
        webView.loadUrl("about:blank");
        webView.setVisibility(View.INVISIBLE);

        // Also schedules retryIfFailed 3 s later, so a failed load keeps being retried until one
        // succeeds.
        logLoadFailure(errorCode);
    }


    private void startHeartbeat() {
        // Cancels any running timer first, so calls from init and resume never leave two timers
        // ticking.
        stopHeartbeat();

        heartbeatMissCount = 0;

        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer thread; the checks and any restart are moved to the
                // UI thread, where the flags and WebView are otherwise used.
                activity.runOnUiThread(() -> {
                    // Ticks are skipped until the page has finished loading, no error is shown,
                    // and the page has made at least one bridge call.
                    if (!errorShown && pageLoaded && receivedBridgeCall){

                        if (heartbeatMissCount > HEARTBEAT_ALLOWED_MISS) {
                            GameLog.info("[GameLog]游戏心跳丢失，退出游戏");

                            showToast(getStringId("connect_failed"));

                            // The timer keeps running; loadGame clears pageLoaded and
                            // receivedBridgeCall, so ticks pause until the new page loads and
                            // calls the bridge.
                            restart();
                        } else {
                            heartbeatMissCount++;
                            // The first unanswered tick after a reset is not logged; the log shows
                            // count minus one, e.g. a count of 3 logs 2.
                            if (heartbeatMissCount > 1){
                                GameLog.warn("[GameLog]游戏心跳丢失(次数：" + (heartbeatMissCount - 1) + ")");
                            }


                            // Each tick sends on_heartbeat to the page; a heartbeat action coming
                            // back resets the count in onMessage.
                            sendHeartbeatAck();
                        }
                    }
                });
            }
        }, HEARTBEAT_DELAY_MS, HEARTBEAT_INTERVAL_MS);
    }

    private void sendHeartbeatAck() {
        sendMessage(eventName(heartbeatAction), ResultCode.OK);
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(){
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);

        // Exposes JsBridge to page scripts under this name; its receiveFromWebView takes a bridge
        // URL string.
        webView.addJavascriptInterface(new JsBridge(), "_iceberg_android_js");

        webView.setWebViewClient(new WebViewClient() {
            // Bridge URLs are consumed as messages. Same-host game URLs are reloaded through the
            // cache interceptor, with the WebView's own navigation cancelled. Anything else
            // returns false, so the WebView loads it normally.
            private boolean handleUrl(WebView view, String url) {
                if (handleIcebergUrl(url)) {
                    return true;
                }

                if (isGameUrl(url)) {

                    cacheInterceptor.loadUrl(webView, url);
                    return true;
                }

                return false;
            }


            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view,
                                        WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only main-frame failures count as a load error; failing subresources are
                // ignored.
                if (request.isForMainFrame()) {

                    GameLog.warn("onReceivedError (android version above 6.0), code = "
                            + error.getErrorCode() + ", desc = " + error.getDescription());
                    showLoadError(error.getErrorCode());
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedHttpError(WebView view,
                                            WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                int statusCode = errorResponse.getStatusCode();
                // This callback is not limited to the main frame, so any non-200 response before
                // the page finishes, e.g. a 404 on an image, blanks the page and schedules a
                // retry.
                if (statusCode != 0 && 200 != statusCode) {

                    GameLog.warn("deal http error(android version above 6.0), statusCode = " + statusCode);
                    showLoadError(statusCode);
                }
            }

            @Deprecated
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // From 6.0 on, the request-based overload above reports errors, so returning here
                // keeps one failure from being handled twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    return;
                }


                GameLog.warn("onReceivedError (android version below 6.0), code = "
                        + errorCode + ", desc = " + description);
                showLoadError(errorCode);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                GameLog.warn("onReceivedSslError, error = " + error);
                // Apart from the log line, the SSL error is left to the WebViewClient default
                // handling.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A bridge URL finishing is a message and not the game page, so it must not mark
                // the page loaded.
                if (handleIcebergUrl(url)) {
                    return;
                }

                // Only the first finish after loadGame counts.
                if (pageLoaded) return;

                // Skipped after an error, so the about:blank load from showLoadError does not make
                // the view visible again.
                if (!errorShown) {
                    pageLoaded = true;
                    webView.setVisibility(View.VISIBLE);

                    GameLog.info("onPageFinished, url = " + url);
                    logGameLoaded();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                GameLog.info("onPageStarted, url = " + url);

                // Bridge URLs are also handled when a navigation to them starts.
                handleIcebergUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (handleUrl(view, request.getUrl().toString())) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Until JsBridge has been called, bridge URLs requested as resources are taken as
                // messages, and null leaves the request to the WebView. Once jsReady is set, these
                // URLs fall through to the checks below.
                if (! jsReady && handleIcebergUrl(url)) {
                    return null;
                }

                // Same-host requests get their response from the cache interceptor.
                if (isGameUrl(url)) {
                    return cacheInterceptor.interceptRequest(request);
                }

                return super.shouldInterceptRequest(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Below Android 6.0 HTTP errors are detected through the page title
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                        (title.contains("403")
                        || title.contains("404")
                        || title.contains("500")
                        || title.contains("Error")
                        || title.contains("Forbidden")
                        || title.contains("找不到网页")
                        || title.contains("网页无法打开")
                )) {
                    GameLog.warn("http error(android version below 6.0), title = " + title);

                    // No status code is known on this path, so 0 is reported.
                    showLoadError(0);
                }
            }
        });
    }

    public void start(String gameUrl, String gameChannel) {
        url = gameUrl;
        channel = gameChannel;

        // Only the first start fixes the authority; a later start with another host keeps the
        // first one for isGameUrl.
        if (TextUtils.isEmpty(authority)) {
            authority = Uri.parse(url).getAuthority();
        }

        logFirstLoad();
        loadGame();
    }

    public void destroy() {
        if (webView != null) {
            // Shows an empty page and drops history, then detaches and destroys the view. After
            // this webView is null, so methods that use it must not be called.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // The load timeout and a pending retry would reach the destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        stopHeartbeat();
    }

    private void loadGame() {
        // Each load, first or retried, starts from a clean state: flags, miss count, and a fresh
        // 120 s timeout that replaces any pending one.
        errorShown = false;
        pageLoaded = false;
        receivedBridgeCall = false;

        heartbeatMissCount = 0;



        logBuffer = null;


        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, timeoutMillis);


        // Undoes the hiding done by showLoadError.
        webView.setVisibility(View.VISIBLE);

        // Builds the URL again, so its parameters and timestamp are new on every load.
        cacheInterceptor.loadUrl(webView, buildGameUrl());
    }

    private boolean handleIcebergUrl(String url) {
        if (url.startsWith("http://iceberg/") ||
                url.startsWith("https://iceberg/")) {
            receivedBridgeCall = true;
            receiveUrl(url);
            return true;
        }
        return false;
    }

    private boolean isGameUrl(String url) {
        Uri uri = Uri.parse(url);

        // Compares host and port only, so any scheme or path on the game host matches.
        return authority.equals(uri.getAuthority());
    }

    public void logGameLoaded() {
        GameLog.info("[GameLog]游戏html加载成功");
    }

    public void logLoadFailure(int errorCode) {
        GameLog.info("[GameLog]加载游戏html失败" + errorCode);


        // retryIfFailed restarts only if the error state still holds when it runs.
        handler.postDelayed(this::retryIfFailed, 3000);
    }

    public void logFirstLoad() {
        GameLog.info("[GameLog]第一次请求加载游戏html");
    }

    public void logReloadNeedsExit() {
        GameLog.info("[GameLog]重新再加载游戏html,需要退出sdk");
    }

    private void stopHeartbeat() {
        // Does nothing when no timer is running.
        if (heartbeatTimer == null) return;

        heartbeatTimer.cancel();
        heartbeatTimer = null;
    }

    public void pause() {
        // Only the heartbeat stops; resume calls startHeartbeat, which resets the miss count and
        // schedules a new timer.
        stopHeartbeat();

    }

    public void resume() {
        webView.onResume();

        // Reloads at once if the last load ended in an error.
        retryIfFailed();

        startHeartbeat();
    }

    public void init() {
        configureWebView();

        startHeartbeat();

        // A static switch, so it applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(debug);
    }

    public void openExternalUrl(JSONObject jdata) {
        try
        {
            String url = jdata.optString("url", "");
            GameLog.info("openWebview url = " + url);

            if (! url.isEmpty())
            {
                Uri uri = Uri.parse(url);

                if (! uri.isAbsolute())
                {
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            // Failures, such as no app being able to open the URI, are printed and not passed on.
            e.printStackTrace();
        }
    }

    public void receiveMessage(Uri uri) {
        GameLog.info("receiveFromWebView: " + uri.toString());

        String requestPath = uri.getPath();
        // A URI without a path is rejected with the args_invalid string as a toast.
        if (requestPath == null) {
            showToast(getStringId("args_invalid"));
            return;
        }


        JSONObject jdata = new JSONObject();
        try {
            // Each query parameter becomes a string in jdata; for a repeated key,
            // getQueryParameter gives the first value.
            Set<String> params = uri.getQueryParameterNames();
            for (String key : params.toArray(new String[]{})) {
                jdata.put(key, uri.getQueryParameter(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String request = requestPath.substring(1);
        GameLog.info("receiveFromWebView: request = " + request);
        GameLog.info("receiveFromWebView: params = " + jdata);

        // Callers include the JavaScript interface thread and the WebView's request thread, so
        // listeners are always run on the UI thread.
        activity.runOnUiThread(() -> dispatcher.dispatch(request, jdata));
    }

    public void receiveUrl(String url)
    {
        Uri webViewUri = Uri.parse(url);

        receiveMessage(webViewUri);
    }

    public void restart()
    {
        logReloadNeedsExit();

        // loadGame resets all load state, so the same path serves heartbeat loss, retries and the
        // page's restart action.
        loadGame();
    }

    public void sendMessage(String action, ResultCode resultCode) {
        dispatchToWeb(action, resultCode, "");
    }

    public void dispatchToWeb(String event, ResultCode code, String dataStr) {
        // Passes the event name, the ResultCode ordinal and the data in single quotes, e.g.
        // javascript:_iceberg_android_onmessage('on_heartbeat', 0, ''). Data from BridgeDispatcher
        // is URL-encoded, which turns a quote into %27.
        final String jscode = String.format(Locale.ROOT,
                "javascript:_iceberg_android_onmessage('%s', %d, '%s')",
                event, code.ordinal(), dataStr);

        // evaluateJavascript must run on the UI thread, and callers such as dispatcher replies may
        // be on other threads, so the call is posted to the view; its result is discarded.
        webView.post(() -> webView.evaluateJavascript(jscode, value -> { }));
    }

    public int getResourceId (String defType, String key) {
        String packageName = activity.getPackageName();
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when no resource has that name and type.
        return resources.getIdentifier(key, defType, packageName);
    }

    public int getStringId(String key) { return getResourceId("string", key); }

    public class JsBridge {
        /**
         * Page scripts call this on a WebView background thread, not the UI thread; a string that
         * is not a bridge URL is ignored.
         */
        @JavascriptInterface
        public void receiveFromWebView(String data)
        {
            // Once scripts reach native code directly, shouldInterceptRequest stops also taking
            // bridge URLs as messages.
            jsReady = true;
            handleIcebergUrl(data);
        }
    }

    public String buildGameUrl() {

        String manufacturer = Build.BRAND;
        String model = Build.MODEL;
        String androidId = android.provider.Settings.Secure.getString(activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // Brand and model are URL-encoded; channel and androidId are appended as they are.
        try {
            manufacturer = URLEncoder.encode(manufacturer, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // keep the raw value
        }

        try {
            model = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // keep the raw value
        }

        String url = this.url;
        int index = url.indexOf("?");
        if ( index > 0) {
            url += "&";
        } else {
            url += "?";
        }
        url += "channel=" + channel;

        url += "&brand=" + manufacturer
                + "&model=" + model
                + "&androidId=" + androidId + "&app=true";

        int versionCode = AppVersion.getVersionCode(activity);

        // For app version codes below 2012, frameRate=30 is added before the timestamp.
        if (versionCode < 2012) {
            url += "&frameRate=30";
        }

       // The current time in milliseconds makes each load request a URL that differs from the
       // previous one.
       url += "&_t=" + System.currentTimeMillis();



        return url;
    }

    public void showToast(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    public void retryIfFailed() {
        // Restarts only while an error is shown; a load that succeeded or is still running is left
        // alone.
        if (!errorShown) {
            return;
        }

        restart();
    }

    @Override
    public void onMessage(BridgeDispatcher dispatcher, String action, JSONObject jdata) {
        // Only these three actions are handled here; other actions are left to other listeners on
        // the dispatcher.
        if (action.equals(heartbeatAction)) {
            // A heartbeat from the page clears the misses counted by the heartbeat timer.
            resetMissCount();
        } else if (action.equals(restartAction)) {
            restart();
        } else if (action.equals(openWebviewAction)) {
            openExternalUrl(jdata);
        }
    }

}
