/*
 * Builds the red-bag account page: it finds its views, registers this class as the click listener
 * for the interactive ones, and fills them from SDK config, the stored user account and the
 * ProfileView callbacks. initData reads the config and calls loadProfilePageData. That method
 * shows the loading dialog, asks the presenter to fetch profile info, and fills the
 * customer-service text and real-name state locally. setAccountInfo, setRedbagInfo and
 * setWechatInfo fill the rest of the page, and the success and failure callbacks close the loading
 * dialog. Balance, exchange limits, WeChat binding state and the user account are cached in fields
 * so the exchange and binding buttons can act on them later without a new request.
 */
package com.obnofen.sdk.ui.redbag.pageprofile;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.SdkConfigInfo;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.redbag.RedBagExchangeBean;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.zennerel.extension.common.ui.base.BaseFrameLayout;
import com.zennerel.extension.common.utils.AppUtils;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ProfilePageLayout extends BaseFrameLayout implements RedBagContract.ProfileView {

    // UI控件
    public ImageView profileImageView; // 账号头像
    public TextView accountTextView; // 账号名称
    public TextView phoneBindingTextView; // 绑定手机
    public TextView modifyPasswordTextView; // 修改密码
    public TextView switchLoginTextView; // 切换账号
    public TextView redbagDetailTextView; // 余额明细
    public TextView redbagBalanceTextView; // 余额
    public TextView exchangeTextView; // 兑换

    // 微信账号相关
    public ImageView wechatProfileImageView; // 微信头像
    public TextView wechatAccountTextView; // 微信账号名称
    public TextView wechatBindingTextView; // 微信绑定

    // 客服相关
    public View customerServiceToggleView; // 展开/关闭客服方式
    public ImageView customerServiceStatusImageView; // 展开/关闭状态
    public View containerCustomerService; // 客服方式容器
    public TextView customerServiceInfoTextView; // 客服的信息
    public TextView contactCustomerServiceTextView; // 联系客服

    // 实名认证
    public View realNameAuthView;
    public TextView realNameAuthStatusTextView;
    public ImageView realNameAuthArrowImageView;

    // 政策条款
    public View userTreatyView;
    public View userPrivacyView;
    public View userInfoManifestView;
    public View dataSharingView;
    public View accountCancellationView; // 注销账号

    // SDK配置信息
    public SdkConfigInfo sdkConfigInfo;

    // 是否已绑定微信账号
    public boolean hasWechatBound;

    /**
     * Tracks whether the customer-service container is expanded. toggleCustomerService flips it
     * after each change so it matches the arrow icon.
     */
    public boolean containerCustomerServiceVisible; // 是否显示客服方式容器


    /**
     * Must be set through setPresenter before initData runs, because loadProfilePageData calls it
     * right away.
     */
    public RedBagContract.Presenter mPresenter;

    // 用户账号信息
    public UserAccount userAccount;

    // 微信绑定配置
    public String wechatBindingRule;
    public String wechatCustomerServiceAccount;

    // 红包余额相关
    public float redBagBalance = 0f; // 余额
    public String exchangeTimeEveryDay; // 每天可兑换的次数
    public String maxExchangeBalance; // 可兑换的最大金额
    /**
     * Empty until setRedbagInfo supplies a list. While it is empty, exchangeRedBag shows a toast
     * and opens nothing.
     */
    public List<RedBagExchangeBean> redbagExchangeConfigList = new ArrayList<>();

    public ProfilePageLayout(@NonNull Activity activity) {
        super(activity);
    }


    @Override
    public void initData() {
        // Read before loadProfilePageData, because that method dereferences sdkConfigInfo to build
        // the customer-service text.
        sdkConfigInfo = ChannelManager.getInstance().getConfigInfo();
        // 更新层页面信息(刷新)
        loadProfilePageData();
    }

    /**
     * 提供布局文件
     *
     * @return 布局文件ID
     */
    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_layout_page_profile");
    }


    /**
     * 初始化控件
     */
    @Override
    public void initView() {

        // 账号信息
        profileImageView = findViewById(loadId("iv_profile"));
        accountTextView = findViewById(loadId("tv_account"));
        phoneBindingTextView = findViewById(loadId("tv_phone_binding"));
        modifyPasswordTextView = findViewById(loadId("tv_modify_password"));
        switchLoginTextView = findViewById(loadId("tv_switch_login"));
        // 红包余额
        redbagDetailTextView = findViewById(loadId("tv_red_bag_detail"));
        redbagBalanceTextView = findViewById(loadId("tv_red_bag_balance"));
        exchangeTextView = findViewById(loadId("tv_exchange"));
        // 微信信息
        wechatProfileImageView = findViewById(loadId("iv_wechat_profile"));
        wechatAccountTextView = findViewById(loadId("tv_wechat_account"));
        wechatBindingTextView = findViewById(loadId("tv_wechat_binding"));
        // 客服部分
        customerServiceToggleView = findViewById(loadId("view_toggle_customer_service"));
        customerServiceStatusImageView = findViewById(loadId("iv_customer_service_status"));
        containerCustomerService = findViewById(loadId("container_customer_service"));
        customerServiceInfoTextView = findViewById(loadId("tv_customer_service_info"));
        contactCustomerServiceTextView = findViewById(loadId("tv_contact_customer_service"));
        // 实名认证
        realNameAuthView = findViewById(loadId("view_real_name_auth"));
        realNameAuthStatusTextView = findViewById(loadId("tv_real_name_auth_status"));
        realNameAuthArrowImageView = findViewById(loadId("iv_real_name_auth_arrow"));
        // 政策条约
        userTreatyView = findViewById(loadId("view_user_treaty"));
        userPrivacyView = findViewById(loadId("view_user_privacy"));
        userInfoManifestView = findViewById(loadId("view_user_info_manifest"));
        dataSharingView = findViewById(loadId("view_data_sharing"));
        accountCancellationView = findViewById(loadId("view_account_cancellation"));

        // 账号区
        phoneBindingTextView.setOnClickListener(this);
        modifyPasswordTextView.setOnClickListener(this);
        switchLoginTextView.setOnClickListener(this);
        // 红包区
        redbagDetailTextView.setOnClickListener(this);
        exchangeTextView.setOnClickListener(this);
        // 微信区
        wechatBindingTextView.setOnClickListener(this);
        // 客服区
        customerServiceToggleView.setOnClickListener(this);
        contactCustomerServiceTextView.setOnClickListener(this);
        // 实名
        realNameAuthView.setOnClickListener(this);
        // 政策条约
        userTreatyView.setOnClickListener(this);
        userPrivacyView.setOnClickListener(this);
        userInfoManifestView.setOnClickListener(this);
        dataSharingView.setOnClickListener(this);
        accountCancellationView.setOnClickListener(this);
    }

    /**
     * 展示Loading
     */
    @Override
    public void showLoading() {
        // 显示弹窗
        UiManager.getInstance().showLoadingDialog();
    }

    /**
     * 隐藏Loading
     */
    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void setPresenter(RedBagContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * 请求账号信息，并加载账号页面信息
     */
    public void loadProfilePageData() {
        // 显示loading
        showLoading();
        // 请求API
        mPresenter.fetchProfileInfo(this);

        // 读取配置信息
        userAccount = HgAccountManager.getInstance().getUserAccount();
        // 组成客服内容
        StringBuilder customerServiceInfoStringBuilder = new StringBuilder();
        // Each non-empty contact (WeChat, QQ, phone) adds one formatted line ending in a newline,
        // and the service-time line is always appended last with no newline. With only QQ set, the
        // text is the QQ line followed by the time line.
        if (!TextUtils.isEmpty(sdkConfigInfo.getCustomerServiceWeChatAccount())) {
            customerServiceInfoStringBuilder.append(String.format(getString("hg6kw_template_customer_service_wechat"), sdkConfigInfo.getCustomerServiceWeChatAccount())).append("\n");
        }
        if (!TextUtils.isEmpty(sdkConfigInfo.getCustomerServiceQQAccount())) {
            customerServiceInfoStringBuilder.append(String.format(getString("hg6kw_template_customer_service_qq"), sdkConfigInfo.getCustomerServiceQQAccount())).append("\n");
        }
        if (!TextUtils.isEmpty(sdkConfigInfo.getCustomerServicePhoneNumber())) {
            customerServiceInfoStringBuilder.append(String.format(getString("hg6kw_template_customer_service_phone"), sdkConfigInfo.getCustomerServicePhoneNumber())).append("\n");
        }
        customerServiceInfoStringBuilder.append(getString("hg6kw_template_customer_service_time"));
        customerServiceInfoTextView.setText(customerServiceInfoStringBuilder);

        // 实名认证
        if (userAccount.isTrueName()) {
            // 已实名
            realNameAuthArrowImageView.setVisibility(View.GONE);
            // A verified account shows the status text and hides the arrow, and an unverified one
            // shows the arrow instead. This matches startRealNameAuth, which opens the info page
            // for verified accounts and the verification dialog otherwise.
            realNameAuthStatusTextView.setVisibility(View.VISIBLE);
        } else {
            // 未实名
            realNameAuthArrowImageView.setVisibility(View.VISIBLE);
            realNameAuthStatusTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView, and a view not listed
        // here is ignored.
        if (v == phoneBindingTextView) {
            // 手机绑定
            UiManager.getInstance().showRedbagPhoneBindingDialog();
        } else if (v == modifyPasswordTextView) {
            // 修改密码
            modifyPassword();
        } else if (v == switchLoginTextView) {
            // 切换登录
            switchLogin();
        } else if (v == redbagDetailTextView) {
            // 查看明细
            UiManager.getInstance().showRedBagDetailDialog(mPresenter);
        } else if (v == exchangeTextView) {
            // 进行兑换
            exchangeRedBag();
        } else if (v == wechatBindingTextView) {
            // 绑定微信号
            bindWechatAccount();
        } else if (v == customerServiceToggleView) {
            // 切换显隐
            toggleCustomerService();
        } else if (v == contactCustomerServiceTextView) {
            // 联系客服
            contactCustomerService();
        } else if (v == realNameAuthView) {
            // 实名认证
            startRealNameAuth();
        } else if (v == userTreatyView) {
            // 使用许可协议
            UiManager.getInstance().showUserTreaty();
        } else if (v == userPrivacyView) {
            // 隐私协议
            UiManager.getInstance().showUserPrivacy();
        } else if (v == userInfoManifestView) {
            // 个人信息收集清单
            UiManager.getInstance().showUserInfoManifestTreaty();
        } else if (v == dataSharingView) {
            // 数据共享清单
            UiManager.getInstance().showDataSharingTreaty();
        } else if (v == accountCancellationView) {
            // 注销账号
            UiManager.getInstance().showRedBagAccountCancellationAlertDialog();
        }
    }

    @Override
    public void fetchProfileInfoSuccess() {
        // Only closes the loading dialog; the page content comes from the separate setAccountInfo,
        // setRedbagInfo and setWechatInfo calls.
        hideLoading();
    }


    @Override
    public void fetchProfileInfoFailure(String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void setAccountInfo(String username, String bindingPhone) {
        // Masks the username. Four or more characters keep the first two and last two around six
        // asterisks, so "player01" becomes "pl******01". One to three characters keep only the
        // first, so "abc" becomes "a******". An empty name leaves the text as it was.
        int usernameLength = username.length();
        if (usernameLength >= 4) {
            accountTextView.setText(String.format("%s******%s", username.substring(0, 2), username.substring(usernameLength - 2, usernameLength)));
        } else if (usernameLength > 0) {
            accountTextView.setText(String.format("%s******", username.charAt(0)));
        }
        // With no bound phone the row stays enabled and invites binding. With one, it shows the
        // number and is disabled, so clicking it no longer opens the binding dialog.
        if (TextUtils.isEmpty(bindingPhone)) {
            phoneBindingTextView.setEnabled(true);
            phoneBindingTextView.setText("请点击绑定手机");
        } else {
            phoneBindingTextView.setEnabled(false);
            phoneBindingTextView.setText(bindingPhone);
        }
    }

    @Override
    public void setRedbagInfo(String balance, String exchangeTimeEveryDay, String maxExchangeBalance, List<RedBagExchangeBean> redBagExchangeBeanList) {
        // A non-numeric balance only logs the error: redBagBalance keeps its previous value while
        // the text view still shows the raw string.
        try {
            redBagBalance = Float.parseFloat(balance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        redbagBalanceTextView.setText(String.format(getString("hg6kw_template_price"), balance));
        // The given list reference replaces the previous one, and exchangeRedBag checks it for
        // emptiness.
        this.redbagExchangeConfigList = redBagExchangeBeanList;

        this.exchangeTimeEveryDay = exchangeTimeEveryDay;
        this.maxExchangeBalance = maxExchangeBalance;
    }


    @Override
    public void setWechatInfo(String headerUrl, String accountName, String bindingRule, String customerServiceAccount) {
        // 是否已绑定微信账号
        hasWechatBound = !TextUtils.isEmpty(accountName);

        // Kept for the WeChat binding dialog, which both exchangeRedBag and bindWechatAccount
        // open.
        this.wechatBindingRule = bindingRule;
        this.wechatCustomerServiceAccount = customerServiceAccount;

        if (hasWechatBound) {
            // Only a bound account loads its avatar, with a placeholder drawable shown until the
            // image arrives. The unbound branch leaves the avatar image untouched.
            Glide.with(mActivity.getApplicationContext()).load(headerUrl).placeholder(loadDrawable("hg6kw_pic_wechat_pay")).into(wechatProfileImageView);

            // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so the row
            // does not shift between the two states.
            wechatBindingTextView.setVisibility(View.INVISIBLE);
            wechatAccountTextView.setVisibility(View.VISIBLE);
            wechatAccountTextView.setText(accountName);
        } else {
            wechatBindingTextView.setVisibility(View.VISIBLE);
            wechatAccountTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ends the loading started in modifyPassword and opens the reset-password dialog, telling it
     * whether the account already has a password.
     */
    @Override
    public void checkAccountPasswordExistsSuccess(boolean isExists) {
        // 隐藏
        hideLoading();
        // 展示修改密码弹窗
        UiManager.getInstance().showRedBagResetAccountPasswordDialog(mPresenter, isExists);
    }

    @Override
    public void checkAccountPasswordExistsFailure(String message) {
        // 隐藏
        hideLoading();
        showToast(message);
    }


    /**
     * 修改密码
     */
    private void modifyPassword() {
        // 显示Loading指示框
        showLoading();
        // 检查账号是否已设置密码
        mPresenter.checkAccountPasswordExists(this);
    }

    /**
     * 切换登录状态
     */
    private void switchLogin() {
        UiManager.getInstance().showRedBagSwitchLoginAlertDialog();
    }

    /**
     * 进行兑换
     */
    private void exchangeRedBag() {

        // The checks run in a fixed order: exchange config present, account verified, per-user
        // confirmation flag stored, then WeChat bound. The first failing check shows its own
        // dialog or toast and stops, and only when all pass does the exchange dialog open.
        if (redbagExchangeConfigList.isEmpty()) {
            // 数据异常
            showToast("获取兑换红包配置失败，请重新登录账号后重试");
            return;
        }

        if (!userAccount.isTrueName()) {
            UiManager.getInstance().showRealNameAuthenticationDialog(InvokeSource.RedBagProfile);
            return;
        }

        // 先判断已经进行了实名认证确认
        boolean realNameConfirmed = SharedPreferencesUtils.loadCacheData(mActivity, "Base6kw", "rb_exchange_real_name_confirmed" + userAccount.getUserName(), Boolean.FALSE);
        // The flag lives in the Base6kw preferences under a key suffixed with the username, so
        // each account on the device confirms separately, and it defaults to false. The key
        // differs from the one bindWechatAccount reads, so confirming for exchange does not count
        // for binding.
        if (!realNameConfirmed) {
            UiManager.getInstance().showRedBagRealNameAuthAlertDialog(InvokeSource.RedBagProfileExchangeRedbag);
            return;
        }

        // An unbound account goes to the same WeChat binding dialog as bindWechatAccount, without
        // checking the binding-specific confirmation flag.
        if (!hasWechatBound) {
            // 绑定微信号
            UiManager.getInstance().showRedBagWechatBindingAlertDialog(mPresenter, wechatCustomerServiceAccount, wechatBindingRule);
        } else {
            // 弹出框
            UiManager.getInstance().showRedBagExchangeDialog(mPresenter, redBagBalance, exchangeTimeEveryDay, maxExchangeBalance, redbagExchangeConfigList);
        }
    }

    /**
     * 微信账号绑定
     */
    private void bindWechatAccount() {

        // Binding needs the same verification as exchanging but checks its own confirmation key
        // and invoke source. It then opens the binding dialog whatever hasWechatBound says.
        if (!userAccount.isTrueName()) {
            UiManager.getInstance().showRealNameAuthenticationDialog(InvokeSource.RedBagProfile);
            return;
        }

        boolean realNameConfirmed = SharedPreferencesUtils.loadCacheData(mActivity, "Base6kw", "rb_wechat_binding_real_name_confirmed" + userAccount.getUserName(), Boolean.FALSE);
        if (!realNameConfirmed) {
            UiManager.getInstance().showRedBagRealNameAuthAlertDialog(InvokeSource.RedBagProfileBindingWechat);
            return;
        }

        // 显示微信绑定的Dialog
        UiManager.getInstance().showRedBagWechatBindingAlertDialog(mPresenter, wechatCustomerServiceAccount, wechatBindingRule);
    }

    /**
     * 展开/关闭客服方式
     */
    private void toggleCustomerService() {
        if (containerCustomerServiceVisible) {
            containerCustomerService.setVisibility(View.GONE);
            customerServiceStatusImageView.setImageDrawable(loadDrawableResource("hg6kw_arrow_down_gray"));
        } else {
            containerCustomerService.setVisibility(View.VISIBLE);
            customerServiceStatusImageView.setImageDrawable(loadDrawableResource("hg6kw_arrow_up_gray"));
        }
        // Flipped after the views change, so the flag names the state now on screen.
        containerCustomerServiceVisible = !containerCustomerServiceVisible;
    }

    /**
     * 与客服联系
     */
    private void contactCustomerService() {
        // A null config counts as having no QQ account and falls back to the web dialog.
        String customerServiceQQAccount = sdkConfigInfo == null ? null : sdkConfigInfo.getCustomerServiceQQAccount();
        if (TextUtils.isEmpty(customerServiceQQAccount)) {
            // 显示客服网页
            UiManager.getInstance().showRedbagCustomerServiceWebDialog();
        } else {
            // Any exception from launching QQ is reported as QQ possibly not being installed, via
            // a toast.
            try {
                // 拉起QQ
                AppUtils.jumpToQQ(mActivity, customerServiceQQAccount);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("请检查是否已安装QQ");
            }
        }
    }

    /**
     * 进行实名认证
     */
    private void startRealNameAuth() {
        if (userAccount.isTrueName()) {
            UiManager.getInstance().showRedbagRealNameAuthInfoWebDialog();
        } else {
            UiManager.getInstance().showRealNameAuthenticationDialog(InvokeSource.RedBagProfile);
        }
    }
}
