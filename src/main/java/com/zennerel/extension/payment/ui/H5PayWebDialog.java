/*
 * Deprecated full-screen dialog that posts the order price to the pay URL and lets the loaded page
 * report a pay status through a JavaScript bridge named qiqu_pay. The bridge holds the dialog only
 * through a weak reference, so calls that arrive after the dialog has been collected do nothing.
 * setPayFlag only stores the status, while exitPay stores it and closes the dialog. The close
 * button also closes the dialog. setOrderInfo must be called before initData, because loadPayPage
 * reads orderInfo without a check.
 */
package com.zennerel.extension.payment.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.BaseWebViewDialog;
import com.zennerel.extension.payment.models.OrderInfo;

import java.lang.ref.WeakReference;

@Deprecated
public class H5PayWebDialog extends BaseWebViewDialog {

    public String payStatusCode;
    public OrderInfo orderInfo;

    public static class H5PayBridge extends BaseWebViewDialog.BaseJSBridge {
        /**
         * Set only by setHostRef. Until then it is null, and both bridge methods return without
         * effect.
         */
        public WeakReference<H5PayWebDialog> hostRef;

        public void setHostRef(H5PayWebDialog w) {
            hostRef = new WeakReference<>(w);
        }

        public H5PayBridge(String name) {
            super(name);
        }

        /**
         * JS端告知支付状态
         */
        @JavascriptInterface
        public void setPayFlag(final String flag) {
            if (hostRef == null) {
                return;
            }
            H5PayWebDialog d = hostRef.get();
            if (d == null) {
                return;
            }
            // Only records the status string; the dialog stays open.
            d.setPayStatusCode(flag);
        }

        @JavascriptInterface
        public void exitPay(final String code) {
            if (hostRef == null) {
                return;
            }
            H5PayWebDialog d = hostRef.get();
            if (d == null) {
                return;
            }
            d.setPayStatusCode(code);
            // Stores the code first, so it is in place when onPageExit runs.
            d.onPageExit();
        }
    }

    public H5PayWebDialog(Activity activity) {
        super(activity, DialogType.FullScreen);
    }

    @Override
    public void initWidget() {
        initBackButton();
        initCloseButton();
    }

    @Override
    public void initData() {
        super.initData();
        loadPayPage();
    }

    @Override
    public BaseJSBridge getJSBridge() {
        // Each call makes a new bridge that points back at this dialog.
        H5PayBridge b = new H5PayBridge("qiqu_pay");
        b.setHostRef(this);
        return b;
    }

    @Override
    public int getTitleBarLayoutId() {
        return loadLayout("hg6kw_layout_common_dialog_title_bar");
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

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mCloseImageView) {
            onPageExit();
        }
    }

    @Override
    public void onPageExit() {
        try {
            // A null or non-numeric status code only prints a stack trace and does not block the
            // dismiss below.
            Integer.parseInt(this.payStatusCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dismiss();
    }

    public void setPayStatusCode(String payStatusCode) {
        this.payStatusCode = payStatusCode;
    }

    private void loadPayPage() {
        String url = this.orderInfo.getPayUrl();
        // The body is "&money=" followed by the price's string form. getBytes() with no argument
        // encodes it in the platform default charset.
        String postData = "&money=" + this.orderInfo.getPrice();
        mWebView.postUrl(url, postData.getBytes());
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }
}
