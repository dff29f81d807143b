/*
 * Builds a web page dialog on BaseDialog's create sequence. initView finds the WebView, inflates
 * the title bar into one of two stubs and then calls initWidget. initData turns on JavaScript and
 * DOM storage, registers the bridge and sends page start and finish to the abstract hooks. The
 * title bar's back, close and title views are not looked up automatically: subclasses call
 * initBackButton, initCloseButton or initTitleTextView, and setTitle also finds tv_title on its
 * own.
 */
package com.zennerel.extension.common.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;

import java.nio.charset.StandardCharsets;

/**
 * A dialog holding one web page (layout common_base_webview) with an optional title bar: the
 * layout of getTitleBarLayoutId() goes on top (position 1) or on the right (position 2); 0 means
 * none. The title bar's views are iv_back, iv_close and tv_title. The page's script reaches
 * getJSBridge() under the bridge's name.
 */
public abstract class BaseWebViewDialog extends BaseDialog {

    protected WebView mWebView;
    /**
     * Null when getTitleBarLayoutId() returns 0, in which case every title bar lookup returns
     * null.
     */
    protected View mTitleBar;
    protected ImageView mBackImageView;
    protected ImageView mCloseImageView;
    protected TextView mTitleTextView;

    public BaseWebViewDialog(Activity activity) {
        super(activity);
    }

    public BaseWebViewDialog(Activity activity, DialogType dialogType) {
        super(activity, dialogType);
    }

    public abstract void initWidget();

    public abstract BaseJSBridge getJSBridge();

    public abstract int getTitleBarLayoutId();

    public abstract int getTitleBarPosition();

    public abstract void onPageStarted();

    public abstract void onPageFinished();

    public abstract void onPageExit();

    @Override
    protected int initLayoutId() {
        return loadLayout("common_base_webview");
    }

    @Override
    protected void initView() {
        mWebView = rootView.findViewById(loadId("webview"));
        int titleBarLayoutId = getTitleBarLayoutId();
        if (titleBarLayoutId != 0) {
            // Any position other than 2 uses the top stub, so 1 and unexpected values both end up
            // on top.
            String stubName = getTitleBarPosition() == 2 ? "viewStub_right_title_bar" : "viewStub_top_title_bar";
            ViewStub stub = rootView.findViewById(loadId(stubName));
            stub.setLayoutResource(titleBarLayoutId);
            // inflate replaces the stub with the layout and returns that layout's root. A stub can
            // be inflated only once.
            mTitleBar = stub.inflate();
        }
        // Runs after the title bar exists, so subclasses can already look up its views here.
        initWidget();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public void initData() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a null bridge, the page gets no script interface.
        BaseJSBridge bridge = getJSBridge();
        if (bridge != null) {
            mWebView.addJavascriptInterface(bridge, bridge.getName());
        }
        // initData runs after initView, so this replaces any WebViewClient set in initWidget.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                BaseWebViewDialog.this.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BaseWebViewDialog.this.onPageFinished();
            }
        });
    }

    /**
     * Back goes back in the page's history, or leaves the page when there is none.
     */
    @Override
    public void onClick(View v) {
        // Only the back button is handled here. The close button gets this listener too, but its
        // clicks do nothing unless a subclass overrides onClick.
        if (v != null && v == mBackImageView) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                onPageExit();
            }
        }
    }

    private View findInTitleBar(String name) {
        return mTitleBar == null ? null : mTitleBar.findViewById(loadId(name));
    }

    public void initBackButton() {
        // The cast expects iv_back to be an ImageView. The result is null when there is no title
        // bar or the view is absent.
        mBackImageView = (ImageView) findInTitleBar("iv_back");
        if (mBackImageView != null) {
            mBackImageView.setOnClickListener(this);
        }
    }

    public void initCloseButton() {
        mCloseImageView = (ImageView) findInTitleBar("iv_close");
        if (mCloseImageView != null) {
            mCloseImageView.setOnClickListener(this);
        }
    }

    public void initTitleTextView() {
        mTitleTextView = (TextView) findInTitleBar("tv_title");
    }

    @Override
    public void setTitle(CharSequence title) {
        // Looks up tv_title on first use, so setTitle works without an earlier initTitleTextView
        // once the title bar is inflated.
        if (mTitleTextView == null) {
            initTitleTextView();
        }
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        } else {
            // With no title view, it falls back to the Dialog's own title, which the
            // FEATURE_NO_TITLE window request hides.
            super.setTitle(title);
        }
    }

    public void loadUrl(String url) {
        // mWebView is set only during the dialog's first show, in onCreate. A call before that
        // fails with a NullPointerException.
        mWebView.loadUrl(url);
    }

    /**
     * POSTs params (form text) to url.
     */
    public void postRequest(String url, String params) {
        // The caller must already have encoded params as a body, e.g. "a=1&b=2". It is sent as its
        // UTF-8 bytes.
        mWebView.postUrl(url, params.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * What the page's script sees under getName(). Subclasses add @JavascriptInterface methods.
     */
    public static class BaseJSBridge {

        /**
         * The name under which the page's script sees this object.
         */
        private final String name;

        public BaseJSBridge(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Lets go of what the bridge holds; nothing here.
         */
        public void recycle() {
        }
    }
}
