/*
 * Wraps an activity's WebView with a fixed set of settings and this package's WebViewClient and
 * WebChromeClient, and gives subclasses guarded calls to load, post, hide, clear, add bridges and
 * run scripts. The constructor applies the settings first, then installs both clients. It keeps
 * the chrome client so that onActivityResult can route activity results to it, which the page
 * upload flow depends on. Most calls check for a null WebView and log exceptions instead of
 * throwing; subclasses implement show and may replace either client through the protected setters.
 */
package com.zennerel.extension.common.ui.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennerel.extension.common.manager.CommonConfigs;
import com.zennerel.extension.common.utils.Logger;

import java.nio.charset.StandardCharsets;

public abstract class BaseWebView {

    protected final Activity mActivity;
    protected final WebView mWebView;
    /**
     * Set only by setWebChromeClient; it stays null when the WebView is null, and then
     * onActivityResult drops results.
     */
    private BaseWebChromeClient mChromeClient;

    /**
     * A subclass that later calls setWebChromeClient replaces the default client, and result
     * routing follows the new one.
     */
    public BaseWebView(Activity activity, WebView webView) {
        this.mActivity = activity;
        this.mWebView = webView;
        initWebViewSetting();
        setWebViewClient(new BaseWebViewClient(this.mActivity));
        setWebChromeClient(new BaseWebChromeClient(this.mActivity));
    }

    /**
     * All settings share one try, so an exception stops the remaining settings and is only logged.
     * LOAD_CACHE_ELSE_NETWORK serves cached copies even when stale, and file pages may not read
     * other files or origins.
     */
    private void initWebViewSetting() {
        try {
            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);

            settings.setDefaultTextEncodingName("UTF-8");
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setSupportZoom(true);

            final boolean printLog = CommonConfigs.isPrintLogger(mActivity);

            // This static switch covers every WebView in the process and follows the same logging
            // setting.
            WebView.setWebContentsDebuggingEnabled(printLog);

            // Images load automatically from KitKat on; on older platforms they stay off until
            // BaseWebViewClient.onPageFinished turns them on.
            settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // The test is strictly greater than Lollipop, so this applies from API 22 up.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setBlockNetworkImage(false);
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(false);
            settings.setAllowContentAccess(true);
            settings.setMediaPlaybackRequiresUserGesture(true);
            settings.setLoadWithOverviewMode(true);

            mWebView.setBackgroundColor(Color.TRANSPARENT);

            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            // Downloads go to an external browser activity named by class. If that activity is
            // absent, startActivity throws and the download is only logged.
            mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setClassName("com.android.browser",
                            "com.android.browser.BrowserActivity");
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Logger.error(e);
                }
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Subclasses decide how a URL is shown, e.g. by calling one of the showWebView forms.
     */
    public abstract void show(String url);

    public void showWebView(String url) {
        Logger.log("show --> Url : " + url);
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(url);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Sends params as a UTF-8 POST body; null params throws and is only logged.
     */
    public void showWebView(String url, String params) {
        Logger.log("show --> Url : " + url + " , Params : " + params);
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.setVisibility(View.VISIBLE);
            mWebView.postUrl(url, params.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void hide() {
        Logger.log("hide");
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void onResume() {
        Logger.log("onResume");
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.onResume();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void onPause() {
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.onPause();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void onDestroy() {
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.destroy();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The host activity must forward its results here for page file uploads to finish. They pass
     * on unchanged, and the chrome client ignores request codes it does not know.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult --> RequestCode : " + requestCode + " , ResultCode : " + resultCode + " , Intent : " + data);
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            if (mChromeClient == null) {
                Logger.log("WEbChromeClient is Null");
                return;
            }
            mChromeClient.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * clearCache(true) also removes cached files on disk, and back-forward history and saved form
     * data are cleared with it.
     */
    public void clearWebCache() {
        Logger.log("clearCache");
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearFormData();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Appends to the current agent with a ';' separator, so calling it twice with "app" gives
     * "<default>;app;app".
     */
    protected void setUserAgentString(String ua) {
        Logger.log("setUserAgentString --> ua : " + ua);
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            WebSettings settings = mWebView.getSettings();
            String userAgentString = settings.getUserAgentString();
            userAgentString += ";" + ua;
            settings.setUserAgentString(userAgentString);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The object is exposed to page scripts under name; the WebView must be non-null, or the call
     * only logs.
     */
    protected void addJavascriptInterface(BaseJavaScriptBridge bridge, String name) {
        Logger.log("addJavascriptInterface --> Bridge Class : " + bridge.getClass().getSimpleName() + " , Name : " + name);
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.addJavascriptInterface(bridge, name);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        Logger.log("evaluateJavascript --> javascript : " + script);
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.evaluateJavascript(script, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void setWebViewClient(BaseWebViewClient client) {
        Logger.log("setWebViewClient --> WebViewClient Class : " + client.getClass().getSimpleName());
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.setWebViewClient(client);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Also records the client, so onActivityResult reaches the one actually installed.
     */
    protected void setWebChromeClient(BaseWebChromeClient client) {
        Logger.log("setWebViewClient --> WebViewClient Class : " + client.getClass().getSimpleName());
        try {
            if (mWebView == null) {
                Logger.log("WebView is Null");
                return;
            }
            mWebView.setWebChromeClient(client);
            mChromeClient = client;
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Does nothing when there is no history or no WebView.
     */
    public void goBack() {
        if (canGoBack()) {
            mWebView.goBack();
        }
    }

    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }
}
