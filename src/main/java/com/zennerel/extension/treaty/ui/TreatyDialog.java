/*
 * Full-screen dialog that loads one agreement page into a web view. The constructor stores the
 * agreement type and the app id. initView wires the close icon and wraps the layout's WebView in
 * TreatyWebView. initData fills the template for the type with the SDK and company short names
 * from TreatyConfigs and loads the result. The close icon clears the web cache and dismisses the
 * dialog. TreatyManager forwards the host activity's lifecycle and result callbacks through the
 * public onActivity methods, each of which does nothing until the web view wrapper exists.
 */
package com.zennerel.extension.treaty.ui;

import static com.zennerel.extension.treaty.models.Constants.DATA_SHARING_URL;
import static com.zennerel.extension.treaty.models.Constants.UNION_TREATY_URL;
import static com.zennerel.extension.treaty.models.Constants.USER_INFO_MANIFEST_URL;
import static com.zennerel.extension.treaty.models.Constants.USER_PRIVACY_URL;
import static com.zennerel.extension.treaty.models.Constants.USER_TREATY_URL;
import static com.zennerel.extension.treaty.models.Constants.VIRTUAL_CURRENCY_URL;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zennerel.extension.common.models.DialogType;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.treaty.manager.TreatyConfigs;
import com.zennerel.extension.treaty.models.TreatyType;
import com.zennerel.extension.treaty.utils.Logger;

public class TreatyDialog extends BaseDialog {

    /**
     * Empty when the two-argument constructor is used; only the UNION_TREATY template reads it.
     */
    private final String appId;
    private final TreatyType type;

    /**
     * Stays null if initView throws, which is why each lifecycle forwarder checks it before use.
     */
    private TreatyWebView mWebView;
    private ImageView closeImg;

    public TreatyDialog(Activity ctx, TreatyType type) {
        this(ctx, "", type);
    }

    public TreatyDialog(Activity ctx, String appId, TreatyType type) {
        super(ctx, DialogType.FullScreen);
        this.appId = appId;
        this.type = type;
    }

    @Override
    protected int initLayoutId() {
        return loadLayout("treaty_dialog");
    }

    @Override
    protected void initView() {
        try {
            // Resource ids are resolved by name through loadId, not through the R constants.
            closeImg = rootView.findViewById(loadId("treaty_close_img"));
            WebView webView = rootView.findViewById(loadId("treaty_web"));
            // The wrapper gets the hosting activity together with the layout's WebView.
            mWebView = new TreatyWebView(mActivity, webView);
            closeImg.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        try {
            // This placeholder is kept and loaded if the type matches no case; a null type throws
            // in the switch and is caught below, so nothing is loaded.
            String url = "blank";
            String sdkName = TreatyConfigs.getSdkName(mActivity);
            String companyName = TreatyConfigs.getCompany(mActivity);
            switch (type) {
                case UNION_TREATY:
                    // Arguments fill the placeholders in order and are inserted as they are; for
                    // example, sdkName "Foo", company "Bar" and appId "7" give showBack=0,
                    // short_name=Foo, company=Bar and appid=7.
                    url = String.format(UNION_TREATY_URL, "0", sdkName, companyName, appId);
                    break;
                case USER_TREATY:
                    // The remaining templates take only the first three arguments, so appId is not
                    // used here.
                    url = String.format(USER_TREATY_URL, "0", sdkName, companyName);
                    break;
                case USER_PRIVACY:
                    url = String.format(USER_PRIVACY_URL, "0", sdkName, companyName);
                    break;
                case VIRTUAL_CURRENCY:
                    url = String.format(VIRTUAL_CURRENCY_URL, "0", sdkName, companyName);
                    break;
                case DATA_SHARING:
                    url = String.format(DATA_SHARING_URL, "0", sdkName, companyName);
                    break;
                case USER_INFO_MANIFEST:
                    url = String.format(USER_INFO_MANIFEST_URL, "0", sdkName, companyName);
                    break;
            }
            // Reached for every type that passed the switch, including the "blank" fallback.
            mWebView.show(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // If initView failed, closeImg is null and clicks are ignored.
        if (closeImg != null && v.getId() == closeImg.getId()) {
            // The web cache is cleared before the dialog is dismissed.
            mWebView.clearWebCache();
            dismiss();
        }
    }

    /**
     * Called from TreatyManager when the host activity resumes, so the page resumes with it.
     */
    public void onActivityResume() {
        Logger.log("Treaty --> onActivityResume");
        try {
            if (mWebView != null) {
                mWebView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the web view together with the host activity.
     */
    public void onActivityPause() {
        Logger.log("Treaty --> onActivityPause");
        try {
            if (mWebView != null) {
                mWebView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys the web view when the host activity is destroyed; the dialog reference in
     * TreatyManager is left in place.
     */
    public void onActivityDestroy() {
        Logger.log("Treaty --> onActivityDestroy");
        try {
            if (mWebView != null) {
                mWebView.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the activity result on to the web view wrapper and logs the codes and the Intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("Treaty --> onActivityResult , " + requestCode + " , " + resultCode + " , " + data);
        try {
            if (mWebView != null) {
                mWebView.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
