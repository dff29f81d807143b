package com.obnofen.sdk.ui.accountfaq;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.zennerel.extension.common.utils.CommonFunctionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Account help dialog with four panels: main, phone-bound question, local account history and
 * customer service. The show methods keep exactly one panel visible at a time. Find account asks
 * the presenter for the device's account history. On success the list panel opens, and tapping a
 * row copies that account. On failure the phone-bound panel opens as a find-account request.
 * retrieveServiceType records whether the user is recovering a password or an account, and it
 * decides which UiManager dialog the bound and unbound buttons open. The back button returns to
 * the main panel, or from the main panel swaps this dialog for the login dialog. The presenter is
 * created in initData and detached on dismiss.
 */
public class AccountFAQDialog extends AccountBaseDialog implements AccountFAQContract.View {

    public TextView contactCustomerServiceTextView;
    public TextView wechatCustomerServiceTextView;
    public TextView qqCustomerServiceTextView;

    /**
     * 主容器
     */
    public View mainContainer;
    /**
     * 找回密码
     */
    public TextView findPasswordTextView;
    /**
     * 找回账号
     */
    public TextView findAccountTextView;

    /**
     * 手机绑定状态容器
     */
    public View phoneBoundStatusContainer;
    /**
     * 已绑定
     */
    public TextView phoneBoundTextView;
    /**
     * 未绑定
     */
    public TextView phoneUnboundTextView;

    /**
     * 本地账号容器
     */
    public View localAccountContainer;
    /**
     * 本地账号列表
     */
    public ListView localAccountListView;
    /**
     * 本地账号中未找到要找回的账号
     */
    public TextView accountNotFoundTextView;

    /**
     * 联系客服容器
     */
    public View customerServiceContainer;
    /**
     * 客服电话容器
     */
    public View phoneCustomerServiceContainer;
    /**
     * 客服电话
     */
    public TextView phoneCustomerServiceTextView;
    /**
     * QQ客服容器
     */
    public View qqCustomerServiceContainer;
    /**
     * 微信客服容器
     */
    public View wechatCustomerServiceContainer;

    /**
     * 返回按钮
     */
    public View backView;

    /**
     * Contact values are read from channel config in initData. An empty value hides its row, and
     * the click handlers pass these values on to UiManager.
     */
    public String mPhoneNumber;
    public String mQQAccount;
    public String mWechatAccount;

    /**
     * Set in initData. dismiss calls onDetached on it, so it must be assigned before dismiss runs.
     */
    public AccountFAQContract.Presenter mAccountFAQPresenter;
    /**
     * 当前操作的找回类型
     */
    public CustomerServiceType retrieveServiceType;

    /**
     * The adapter starts empty and receives rows only in onFetchAccountHistorySuccess.
     */
    public FAQAccountListAdapter mLocalAccountAdapter;
    /**
     * The same final list instance is handed to the adapter on each success. Clearing and
     * refilling it replaces the shown rows in place.
     */
    public final List<LocalAccount> mLocalAccountList = new ArrayList<>();

    public AccountFAQDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Detaching after the dialog closes clears the presenter's view reference. A history
        // request still in flight then drops its result instead of calling back into this dialog.
        mAccountFAQPresenter.onDetached();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void initData() {
        // The presenter's constructor calls setPresenter(this) back on this dialog, so this field
        // ends up holding the same object either way. The method uses fields that initView fills,
        // so initView must already have run.
        mAccountFAQPresenter = new AccountFAQPresenter(this);
        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());
        showMainContainer();

        // 客服联系方式
        mPhoneNumber = ChannelManager.getInstance().getConfigInfo().getCustomerServicePhoneNumber();
        mQQAccount = ChannelManager.getInstance().getConfigInfo().getCustomerServiceQQAccount();
        mWechatAccount = ChannelManager.getInstance().getConfigInfo().getCustomerServiceWeChatAccount();
        // Each template is a string resource looked up by name, with the contact value inserted by
        // String.format.
        phoneCustomerServiceTextView.setText(String.format(getString("hg6kw_template_customer_service_phone"),
                mPhoneNumber));
        qqCustomerServiceTextView.setText(String.format(getString("hg6kw_template_customer_service_qq"),
                mQQAccount));
        wechatCustomerServiceTextView.setText(String.format(getString("hg6kw_template_customer_service_wechat"),
                mWechatAccount));
        // 根据是否有联系方式显示
        phoneCustomerServiceContainer.setVisibility(TextUtils.isEmpty(mPhoneNumber) ? View.GONE : View.VISIBLE);
        qqCustomerServiceContainer.setVisibility(TextUtils.isEmpty(mQQAccount) ? View.GONE : View.VISIBLE);
        wechatCustomerServiceContainer.setVisibility(TextUtils.isEmpty(mWechatAccount) ? View.GONE : View.VISIBLE);

        mLocalAccountAdapter = new FAQAccountListAdapter(mActivity);
        localAccountListView.setAdapter(mLocalAccountAdapter);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_account_faq");
    }

    @Override
    public void initView() {
        // Every view is looked up by resource name through loadId. A listener is attached to each
        // one straight after, so a lookup that returns null would fail here.
        backView = findViewById(getBackButtonId());
        mainContainer = findViewById(loadId("container_main"));
        findPasswordTextView = findViewById(loadId("tv_find_password"));
        findAccountTextView = findViewById(loadId("tv_find_account"));
        contactCustomerServiceTextView = findViewById(loadId("tv_contact_custom_service"));

        phoneBoundStatusContainer = findViewById(loadId("container_phone_bound_status"));
        phoneBoundTextView = findViewById(loadId("tv_phone_bound"));
        phoneUnboundTextView = findViewById(loadId("tv_phone_unbound"));

        localAccountContainer = findViewById(loadId("container_account_history"));
        localAccountListView = findViewById(loadId("listview_local_account"));
        accountNotFoundTextView = findViewById(loadId("tv_account_not_found"));

        customerServiceContainer = findViewById(loadId("container_customer_service"));
        phoneCustomerServiceContainer = findViewById(loadId("container_customer_service_phone"));
        phoneCustomerServiceTextView = findViewById(loadId("tv_custom_service_phone"));
        qqCustomerServiceContainer = findViewById(loadId("container_customer_service_qq"));
        qqCustomerServiceTextView = findViewById(loadId("tv_custom_service_qq"));
        wechatCustomerServiceContainer = findViewById(loadId("container_customer_service_wechat"));
        wechatCustomerServiceTextView = findViewById(loadId("tv_custom_service_wechat"));

        // This dialog is the single click listener for all these views, and onClick tells them
        // apart by identity.
        backView.setOnClickListener(this);
        findPasswordTextView.setOnClickListener(this);
        phoneBoundTextView.setOnClickListener(this);
        phoneUnboundTextView.setOnClickListener(this);
        findAccountTextView.setOnClickListener(this);
        accountNotFoundTextView.setOnClickListener(this);
        contactCustomerServiceTextView.setOnClickListener(this);
        phoneCustomerServiceContainer.setOnClickListener(this);
        qqCustomerServiceContainer.setOnClickListener(this);
        wechatCustomerServiceContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backView) {
            // From the main panel, back closes this dialog and opens the login dialog. From any
            // other panel, back only returns to the main panel.
            if (mainContainer.getVisibility() == View.VISIBLE) {
                UiManager.getInstance().dismissAccountFAQDialog();
                UiManager.getInstance().showAccountLoginDialog();
            } else {
                showMainContainer();
            }
        } else if (view == findPasswordTextView) {
            // 显示容器
            retrieveServiceType = CustomerServiceType.FIND_PASSWORD;
            // Sets the type that the bound and unbound buttons read. While it is still null, for
            // example right after opening, those buttons fall through both checks and do nothing.
            showPhoneBoundStatusContainer();
        } else if (view == phoneBoundTextView) {
            // 已绑定
            if (retrieveServiceType == CustomerServiceType.FIND_ACCOUNT) {
                // 绑定手机找回账号
                UiManager.getInstance().showAccountRetrieveServiceDialog();
            } else if (retrieveServiceType == CustomerServiceType.FIND_PASSWORD) {
                // 绑定手机找回密码
                UiManager.getInstance().showPasswordRetrieveServiceDialog();
            }
        } else if (view == phoneUnboundTextView) {
            // 未绑定、没有手机
            if (retrieveServiceType == CustomerServiceType.FIND_PASSWORD) {
                // 网页找回密码
                UiManager.getInstance().showFindPasswordWebViewDialog();
            } else if (retrieveServiceType == CustomerServiceType.FIND_ACCOUNT) {
                // 网页找回账号
                UiManager.getInstance().showFindAccountWebViewDialog();
            }
        } else if (view == findAccountTextView) {
            // The loading dialog opens before the asynchronous request. Both result callbacks call
            // hideLoading.
            showLoading();
            mAccountFAQPresenter.fetchAccountHistory();
        } else if (view == accountNotFoundTextView) {
            // 显示容器
            retrieveServiceType = CustomerServiceType.FIND_ACCOUNT;
            // Reached from the history panel when the wanted account is not listed. The flow then
            // joins the same phone-bound path used for a fetch failure.
            showPhoneBoundStatusContainer();
        } else if (view == contactCustomerServiceTextView) {
            showCustomerServiceContainer();
        } else if (view == phoneCustomerServiceContainer) {
            UiManager.getInstance().openPhoneCustomerService(mPhoneNumber);
        } else if (view == qqCustomerServiceContainer) {
            UiManager.getInstance().openQQCustomerService(mQQAccount);
        } else if (view == wechatCustomerServiceContainer) {
            UiManager.getInstance().openWechatCustomerService(mWechatAccount);
        }
    }

    @Override
    public void onFetchAccountHistoryFailure(String error) {
        hideLoading();
        // A failed fetch takes the user to the same phone-bound question as tapping
        // accountNotFound, with the type set to find account.
        retrieveServiceType = CustomerServiceType.FIND_ACCOUNT;
        showPhoneBoundStatusContainer();
    }

    @Override
    public void onFetchAccountHistorySuccess(List<LocalAccount> localAccountList) {
        hideLoading();

        showLocalAccountContainer();
        // Clears the list before refilling it, so rows from an earlier fetch do not pile up when
        // the user opens the history panel again.
        mLocalAccountList.clear();
        mLocalAccountList.addAll(localAccountList);
        mLocalAccountAdapter.setData(mLocalAccountList);
        mLocalAccountAdapter.notifyDataSetChanged();
        // The listener ignores the action code. A row with an empty account is skipped with no
        // toast. Otherwise the account goes to CommonFunctionUtils.copyText and a toast confirms
        // it.
        mLocalAccountAdapter.setItemClickListener(new HgBaseListAdapter.OnItemClickListener<LocalAccount>() {
            @Override
            public void onItemClick(int action, View view, int position, LocalAccount localAccount) {
                String account = localAccount.getAccount();
                if (TextUtils.isEmpty(account)) {
                    return;
                }
                CommonFunctionUtils.copyText(mActivity, account);
                showToast(getString("hg6kw_toast_account_copied"));
            }
        });
    }

    @Override
    public void showCustomerServiceContainer() {
        // Each show method sets all four containers explicitly, which keeps exactly one panel
        // visible whatever the previous state was.
        mainContainer.setVisibility(View.GONE);
        phoneBoundStatusContainer.setVisibility(View.GONE);
        localAccountContainer.setVisibility(View.GONE);
        customerServiceContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog(mActivity,
                getString("hg6kw_toast_wait_for_record_loading"));
    }

    @Override
    public void showLocalAccountContainer() {
        mainContainer.setVisibility(View.GONE);
        phoneBoundStatusContainer.setVisibility(View.GONE);
        localAccountContainer.setVisibility(View.VISIBLE);
        customerServiceContainer.setVisibility(View.GONE);
    }

    @Override
    public void showMainContainer() {
        mainContainer.setVisibility(View.VISIBLE);
        phoneBoundStatusContainer.setVisibility(View.GONE);
        localAccountContainer.setVisibility(View.GONE);
        customerServiceContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPhoneBoundStatusContainer() {
        mainContainer.setVisibility(View.GONE);
        phoneBoundStatusContainer.setVisibility(View.VISIBLE);
        localAccountContainer.setVisibility(View.GONE);
        customerServiceContainer.setVisibility(View.GONE);
    }

    @Override
    public void setPresenter(AccountFAQContract.Presenter presenter) {
        // Called from the AccountFAQPresenter constructor during initData.
        this.mAccountFAQPresenter = presenter;
    }
}
