/*
 * Shows one legal-text web page inside a dialog, choosing the page from treatyType when initData
 * runs. The type picks a domain-config key, getInitialUrl fills the shared URL template with that
 * address plus the SDK name and company, and loadUrl opens the result. Page start and page finish
 * show and dismiss the loading dialog through UiManager, while the close button and page exit both
 * dismiss this dialog through UiManager. Only the value of treatyType at the time initData runs
 * decides the page, since nothing else calls loadTreatyContent.
 */
package com.obnofen.sdk.ui.treaty;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.Constants;
import com.zennerel.extension.common.ui.base.BaseWebViewDialog;

public class TreatyDialog extends BaseWebViewDialog {

    @Deprecated
    public static final int UNION_TREATY = 0;
    public static final int USER_TREATY = 1;
    public static final int USER_PRIVACY = 2;
    public static final int USER_INFO_MANIFEST = 3;
    public static final int DATA_SHARING = 4;

    /**
     * Read only by loadTreatyContent; 0 or any value other than 1 to 4 matches no branch, so no
     * page is loaded.
     */
    public int treatyType;

    public void setTreatyType(int treatyType) {
        this.treatyType = treatyType;
    }    

    public TreatyDialog(Activity activity) {
        super(activity);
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
    public void initData() {
        super.initData();

        loadTreatyContent();
    }

    @Override
    public void initWidget() {
        initBackButton();
        initTitleTextView();
        initCloseButton();

        // INVISIBLE rather than GONE keeps the back button's space in the title bar, so the bar's
        // layout stays the same while the button cannot be seen.
        mBackImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; the close button then also leaves the page through onPageExit.
        super.onClick(v);
        if (v == mCloseImageView) {
            onPageExit();
        }
    }

    @Override
    public void onPageExit() {
        UiManager.getInstance().dismissTreatyDialog();
    }

    @Override
    public void onPageFinished() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onPageStarted() {
        UiManager.getInstance().showLoadingDialog(mActivity);
    }

    @Override
    public BaseJSBridge getJSBridge() {
        return new TreatyJSBridge("treaty_bridge");
    }

    private String getInitialUrl(String url) {
        String sdkName = ChannelManager.getInstance().getConfigInfo().getSdkName();
        String showPlatform = "0";
        String company = ChannelManager.getInstance().getConfigInfo().getCompany();
        // The arguments fill the template's placeholders in this order: page address, the fixed
        // show-platform value "0", SDK name, company. Swapping them changes the resulting URL.
        return String.format(Constants.TREATY_URL_TEMPLATE, url, showPlatform, sdkName, company);
    }

    private void loadTreatyContent() {
        if (treatyType == USER_TREATY) {
            loadUserTreaty();
        } else if (treatyType == USER_PRIVACY) {
            loadUserPrivacy();
        } else if (treatyType == USER_INFO_MANIFEST) {
            loadUserInfoManifestTreaty();
        } else if (treatyType == DATA_SHARING) {
            loadDataSharingTreaty();
        }
    }

    private void loadUserTreaty() {
        String url = getInitialUrl(ChannelManager.getInstance().getDomainConfig("userTreatyUrl"));
        loadUrl(url);
    }

    private void loadUserPrivacy() {
        String url = getInitialUrl(ChannelManager.getInstance().getDomainConfig("userPrivacyUrl"));
        loadUrl(url);
    }

    private void loadUserInfoManifestTreaty() {
        String url = getInitialUrl(ChannelManager.getInstance().getDomainConfig("userInfoManifestUrl"));
        loadUrl(url);
    }

    private void loadDataSharingTreaty() {
        String url = getInitialUrl(ChannelManager.getInstance().getDomainConfig("dataSharingUrl"));
        loadUrl(url);
    }

    public static class TreatyJSBridge extends BaseJSBridge {

        public TreatyJSBridge(String name) {
            super(name);
        }

        @JavascriptInterface
        public void kkk() {

        }
    }
}
