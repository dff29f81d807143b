package com.zennerel.extension.common.ui.widget.webview;

import com.zennerel.extension.common.ui.base.BaseWebViewDialog;

/**
 * What a BaseWebView's page script reaches under a name; subclasses add @JavascriptInterface
 * methods. The same kind of bridge as BaseWebViewDialog's.
 */
public class BaseJavaScriptBridge extends BaseWebViewDialog.BaseJSBridge {

    public BaseJavaScriptBridge(String name) {
        super(name);
    }
}
