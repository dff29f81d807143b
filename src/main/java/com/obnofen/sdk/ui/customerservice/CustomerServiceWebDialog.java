/*
 * Web dialog that opens one service page chosen by customerServiceType: find account, find
 * password, service, or real-name info. initData picks the page and sets the title. It then posts
 * the current user, app and device details with a signature to a server-side redirect page. The
 * loading dialog follows the page start and finish events. Leaving goes through onPageExit, which
 * asks the page whether a work order was submitted and then either just closes or returns to
 * account login. initData reads the type once, so it must be set before then.
 */
package com.obnofen.sdk.ui.customerservice;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.ui.base.BaseWebViewDialog;
import com.zennerel.extension.common.utils.CommonFunctionUtils;
import com.zennerel.extension.common.utils.DeviceUtils;

public class CustomerServiceWebDialog extends BaseWebViewDialog {

    /**
     * DEFAULT matches none of the branches in initData, so a dialog left on it loads no page.
     */
    public CustomerServiceType customerServiceType = CustomerServiceType.DEFAULT;

    public CustomerServiceWebDialog(Activity activity) {
        super(activity);
    }

    private void loadFindAccountPage() {
        setTitle(getString("hg6kw_find_account"));
        loadPage("findAccount");
    }

    private void loadFindPasswordPage() {
        setTitle(getString("hg6kw_find_password"));
        loadPage("findPwd");
    }

    private void loadPage(String type) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        // With no logged-in user, both user name and sid become empty strings rather than null, so
        // the request still carries every parameter.
        String userName = userAccount == null ? "" : userAccount.getUserName();
        String sid = userAccount == null? "" : userAccount.getSid();
        String appId = ChannelManager.getInstance().getConfigInfo().getAppId();
        String deviceId = DeviceUtils.getDeviceId(mActivity);
        // Example: for type "findPwd" with no user, the signature is computed from "findPwd", ""
        // and "", and params read "&username=&sid=&appid=…&deviceId=…&sign=…".
        String sign = CommonFunctionUtils.getSignFloat(type, userName, sid);
        String params = String.format("&username=%s&sid=%s&appid=%s&deviceId=%s&sign=%s", userName, sid, appId, deviceId, sign);
        // Only the page type goes into the URL; the remaining values are passed separately as
        // params.
        String url = String.format("https://qd.sdk-service.example/sdk_turn_url.php?type=%s", type);
        postRequest(url, params);
    }

    private void loadRedBagRealNameAuthInfoPage() {
        setTitle(getString("hg6kw_real_name_auth"));
        loadPage("showTrueName");
    }

    private void loadRedbagServicePage() {
        setTitle(getString("hg6kw_custom_service"));
        loadPage("services");
    }

    public CustomerServiceType getCustomerServiceType() {
        return customerServiceType;
    }

    @Override
    public BaseJSBridge getJSBridge() {
        return new CustomerServiceJSBridge("jsbridge_customer_service");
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
        // Each branch sets the title from a string resource before the request, so the title shows
        // while the page loads.
        if (customerServiceType == CustomerServiceType.FIND_PASSWORD) {
            loadFindPasswordPage();
        } else if (customerServiceType == CustomerServiceType.FIND_ACCOUNT) {
            loadFindAccountPage();
        } else if (customerServiceType == CustomerServiceType.RED_BAG_SERVICE) {
            loadRedbagServicePage();
        } else if (customerServiceType == CustomerServiceType.RED_BAG_REAL_NAME_AUTH_INFO) {
            loadRedBagRealNameAuthInfoPage();
        }
    }

    @Override
    public void initWidget() {
        initBackButton();
        initCloseButton();
        // INVISIBLE hides the back icon but keeps its space in the title bar, unlike GONE.
        mBackImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only the close icon then goes through the exit check.
        super.onClick(v);
        if (v == mCloseImageView) {
            onPageExit();
        }
    }

    /**
     * 处理返回事件
     */
    @Override
    public void onPageExit() {
        // evaluateJavascript returns the script result asynchronously as a JSON string. A JS
        // number 1 arrives as "1", while a JS string "1" arrives quoted and an undefined result
        // arrives as "null"; both of those take the else branch.
        mWebView.evaluateJavascript("javascript:isSubmitWorkOrder()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.log("onReceiveValue --> value : " + value);
                // The two red-bag types always take the else branch, so only the find pages can
                // send the user back to account login.
                if (TextUtils.equals(value, "1")
                        && customerServiceType != CustomerServiceType.RED_BAG_SERVICE
                        && customerServiceType != CustomerServiceType.RED_BAG_REAL_NAME_AUTH_INFO) {
                    // 当返回值为1的时候，表示提交了工单，返回账号登录界面
                    UiManager.getInstance().dismissLoadingDialog();
                    // Closes the whole retrieval chain before showing account login, so none of
                    // those dialogs stays open behind it.
                    UiManager.getInstance().dismissCustomerServiceWebDialog();
                    UiManager.getInstance().dismissAccountFAQDialog();
                    UiManager.getInstance().dismissRetrieveServiceDialog();
                    UiManager.getInstance().showAccountLoginDialog();
                } else {
                    // The loading dialog is closed on both branches, so an exit while the page is
                    // still loading leaves no spinner behind.
                    UiManager.getInstance().dismissLoadingDialog();
                    UiManager.getInstance().dismissCustomerServiceWebDialog();
                }
            }
        });
    }

    @Override
    public void onPageFinished() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onPageStarted() {
        // Shows loading with this activity at each page start; onPageFinished closes it.
        UiManager.getInstance().showLoadingDialog(mActivity);
    }

    public void setCustomerServiceType(CustomerServiceType customerServiceType) {
        this.customerServiceType = customerServiceType;
    }

    /**
     * Adds nothing to BaseJSBridge; getJSBridge creates a new one on each call under the name
     * jsbridge_customer_service.
     */
    public static class CustomerServiceJSBridge extends BaseJSBridge {

        public CustomerServiceJSBridge(String bridgeName) {
            super(bridgeName);
        }
    }
}
