/*
 * Shows a payment page in a web view, hands any app-launch link to the system, and then closes
 * itself. initData installs a WebViewClient and then loads the order's pay URL. Alipay channels
 * load it through the base dialog's loadUrl; other channels send the order's referrer along with
 * it. For WeChat and IPayNowAlipayH5 channels, a link the web view cannot load starts an
 * ACTION_VIEW activity for result. If that launch throws, PayStrategyContext.onActivityResult gets
 * a cancelled result under the same request code. setOrderInfo must be called before initData,
 * which reads orderInfo without a null check.
 */
package com.zennerel.extension.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennerel.extension.common.ui.base.BaseWebViewDialog;
import com.zennerel.extension.payment.PayStrategyContext;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.models.PayChannel;
import com.zennerel.extension.payment.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppPayLauncherWebDialog extends BaseWebViewDialog {

    public OrderInfo orderInfo;

    public static class AppPayLauncherBridge extends BaseJSBridge {
        public AppPayLauncherBridge(String name) {
            super(name);
        }
    }

    public AppPayLauncherWebDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initWidget() {

    }

    @Override
    public void initData() {
        super.initData();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.log("onPageStarted url : " + url);
                if (!orderInfo.getPayChannel().isWechatChannel()) {
                    super.onPageStarted(view, url, favicon);
                } else {
                    if (url.startsWith("weixin://")) {
                        Logger.log("url::" + url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            // Request code 770 is used on both WeChat paths and in the cancel
                            // report, so a result or a failed launch reaches the strategy under
                            // one code.
                            mActivity.startActivityForResult(intent, 770);
                        } catch (Exception e) {
                            // No app takes the link: the strategy is told, as of a payment that failed.
                            Logger.error(e);
                            PayStrategyContext.onActivityResult("", 770, Activity.RESULT_CANCELED, null);
                        }
                        // Runs whether or not the launch succeeded, so the dialog is dismissed in
                        // both cases.
                        onPageExit();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
                // The web view is hidden before the default error handling runs, so a failed page
                // is not left on screen.
                mWebView.setVisibility(View.GONE);
                super.onReceivedError(webview, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the load on any certificate error, so such a page never
                // shows.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Plain web links load in this same web view, and returning true stops the system
                // from handling them as well.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                // Other schemes depend on the channel, compared by its string value.
                // IPayNowAlipayH5 launches an external activity with code 771, and WeChat launches
                // one with 770. For any other channel the link is dropped.
                if (TextUtils.equals(orderInfo.getPayChannel().getValue(), PayChannel.IPayNowAlipayH5.getValue())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // 这里自定义的请求码需要记得记录
                    try {
                        mActivity.startActivityForResult(intent, 771);
                    } catch (Exception e) {
                        Logger.error(e);
                        PayStrategyContext.onActivityResult("", 771, Activity.RESULT_CANCELED, null);
                    }
                    onPageExit();
                } else if (orderInfo.getPayChannel().isWechatChannel()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        mActivity.startActivityForResult(intent, 770);
                    } catch (Exception e) {
                        Logger.error(e);
                        PayStrategyContext.onActivityResult("", 770, Activity.RESULT_CANCELED, null);
                    }
                    onPageExit();
                }
                // Every branch returns true, so the web view never loads a non-http URL by itself.
                return true;
            }
        });
        if (orderInfo.getPayChannel().isAlipayChannel()) {
            loadUrl(orderInfo.getPayUrl());
        } else {
            // On Android 4.4.3 and 4.4.4, the referrer is not sent as a header. Instead it becomes
            // the base URL of a one-line inline page whose script redirects to the pay URL.
            if (Build.VERSION.RELEASE.equals("4.4.3") || Build.VERSION.RELEASE.equals("4.4.4")) {
                String data = String.format("<script>window.location.href=\"%s\";</script>", orderInfo.getPayUrl());
                mWebView.loadDataWithBaseURL(orderInfo.getReferrer(), data, "text/html", "utf-8", null);
            } else {
                // On other releases the referrer goes out as a Referer header on a direct load of
                // the pay URL.
                Map<String, String> h = new HashMap<>();
                h.put("Referer", orderInfo.getReferrer());
                mWebView.loadUrl(orderInfo.getPayUrl(), h);
            }
        }
    }

    @Override
    public BaseJSBridge getJSBridge() {
        // The bridge exposed as "app_launcher" adds no methods beyond those of BaseJSBridge.
        return new AppPayLauncherBridge("app_launcher");
    }

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public int getTitleBarPosition() {
        return 1;
    }

    @Override
    public void onPageStarted() {

    }

    @Override
    public void onPageFinished() {
        // The base dialog's page-finished hook closes the dialog.
        onPageExit();
    }

    @Override
    public void onPageExit() {
        dismiss();
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
