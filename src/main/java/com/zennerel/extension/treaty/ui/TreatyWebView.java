package com.zennerel.extension.treaty.ui;

import android.app.Activity;
import android.webkit.WebView;

import com.zennerel.extension.common.ui.widget.webview.BaseJavaScriptBridge;
import com.zennerel.extension.common.ui.widget.webview.BaseWebView;

/**
 * The treaty dialog's web view: shows a treaty page, with the page bridge treaty_bridge.
 */
public class TreatyWebView extends BaseWebView {

    public TreatyWebView(Activity activity, WebView webView) {
        super(activity, webView);
        addJavascriptInterface(new BaseJavaScriptBridge("treaty_bridge"), "treaty_bridge");
    }

    @Override
    public void show(String url) {
        showWebView(url);
    }
}
