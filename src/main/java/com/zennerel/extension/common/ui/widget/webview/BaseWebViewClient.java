/*
 * Supplies navigation callbacks for BaseWebView: it logs page events and requests, keeps http and
 * https links in the same WebView and hands any other scheme to the system as a view intent. A
 * load that hits a certificate error is cancelled, and image loading is switched on once a page
 * finishes.
 */
package com.zennerel.extension.common.ui.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennerel.extension.common.utils.Logger;

public class BaseWebViewClient extends WebViewClient {

    protected final Activity mActivity;

    public BaseWebViewClient(Activity activity) {
        super();
        this.mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.log("shouldOverrideUrlLoading --> url:" + request.getUrl());
            Logger.log("shouldOverrideUrlLoading --> Method:" + request.getMethod());
        }
        // The base method passes the URL to the string overload below, so both paths route links
        // the same way.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        Logger.log("shouldOverrideUrlLoading --> url:" + url);
        // Other schemes, e.g. "tel:" or "mailto:", go to whatever app handles them; with no
        // handler the start fails and is only logged. True keeps the WebView from loading them
        // itself.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mActivity.startActivity(intent);
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            // Web links are loaded here explicitly, and returning true stops the WebView from
            // loading them a second time.
            webview.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Logger.log("onPageStarted --> url:" + url + " , FavIcon : " + favicon);
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.log("onPageFinished --> url:" + url);
        // Pairs with BaseWebView's setup, which leaves images off before KitKat, so they come on
        // after the first page finishes.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }
        Logger.log("onPageFinished --> UA :" + view.getSettings().getUserAgentString());
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        Logger.log("onReceivedSslError , handler : " + sslErrorHandler + " , error : " + sslError);
        // Cancel stops the load that hit the certificate error; apart from the log, the user is
        // not told.
        sslErrorHandler.cancel();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.log("onReceivedError --> errorCode : " + errorCode + " , description : " + description + " , failingUrl : " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.log("shouldInterceptRequest --> request : " + url);
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.log("shouldInterceptRequest --> request Url : " + request.getUrl());
            Logger.log("shouldInterceptRequest --> request Method : " + request.getMethod());
            Logger.log("shouldInterceptRequest --> request Header : " + request.getRequestHeaders());
        }
        // Logging only; the base result lets the WebView fetch the resource as usual.
        return super.shouldInterceptRequest(view, request);
    }
}
