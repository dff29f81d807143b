/*
 * Creates, shows and closes the SDK's dialogs and toasts, keeping track of them on one stored
 * Activity. Most show methods follow the same steps. They build a dialog on mActivity, give it its
 * inputs, close any earlier dialog stored under the same class-name key in mAccountDialogMap,
 * store the new dialog and show it. The matching dismiss methods look that key up, close the
 * dialog if it is showing and drop the entry. The loading and exit dialogs live in their own
 * fields instead and are driven by UiOperationCode through showUi and dismissUi, which run on the
 * Activity's UI thread. init must have stored an Activity before the overloads that take no
 * Activity are used, and the customer-service helpers report back through main-thread toasts.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.redbag.RedBagExchangeBean;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.models.ui.UiExtension;
import com.obnofen.sdk.models.ui.UiOperationCode;
import com.obnofen.sdk.ui.accountfaq.AccountFAQDialog;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.autologin.AutoLoginDialog;
import com.obnofen.sdk.ui.customerservice.CustomerServiceWebDialog;
import com.obnofen.sdk.ui.dialog.ExitDialog;
import com.obnofen.sdk.ui.floatwebview.FloatWindowWebViewDialog;
import com.obnofen.sdk.ui.iap.InAppPayDialog;
import com.obnofen.sdk.ui.phoneauth.PhoneSDKAuthDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthAlertDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;
import com.obnofen.sdk.ui.redbag.RedBagContract;
import com.obnofen.sdk.ui.redbag.RedBagDialog;
import com.obnofen.sdk.ui.redbag.RedBagMessageAlertDialog;
import com.obnofen.sdk.ui.redbag.pagegift.RedBagExchangeGiftDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagAccountCancellationAlertDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagDetailDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagExchangeDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagRealNameAuthAlertDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagResetAccountPasswordDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagSwitchLoginAlertDialog;
import com.obnofen.sdk.ui.redbag.pageprofile.RedBagWechatBindingAlertDialog;
import com.obnofen.sdk.ui.redbag.pageredbag.RedBagGameSharingDialog;
import com.obnofen.sdk.ui.retrieveservice.RetrieveServiceDialog;
import com.obnofen.sdk.ui.treaty.TreatyDialog;
import com.obnofen.sdk.ui.widget.FloatHideAreaAlertDialog;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.ui.LoadingDialog;
import com.zennerel.extension.common.ui.base.dialog.BaseDialog;
import com.zennerel.extension.common.utils.AppUtils;
import com.zennerel.extension.common.utils.CommonFunctionUtils;
import com.zennerel.extension.common.utils.DimensionsUtils;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.zennerel.extension.payment.models.OrderInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiManager {

    /**
     * Bound to the main looper, so anything posted through it (see showToast) runs on the UI
     * thread whichever thread posts it.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static UiManager instance;

    /**
     * Lazily creates the single shared instance. The unlocked null check skips the lock once the
     * instance exists. The second check inside the lock stops two threads that race on the first
     * call from each building one.
     */
    public static UiManager getInstance() {
        if (instance == null) {
            synchronized (UiManager.class) {
                if (instance == null) {
                    instance = new UiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Context for every overload that takes no Activity, and the target of the phone, QQ and
     * WeChat jumps; it stays null until init is called.
     */
    public Activity mActivity;

    /**
     * Holds at most one loading dialog. showLoadingDialog replaces it, while dismissLoadingDialog
     * closes it but keeps the reference.
     */
    public LoadingDialog mLoadingDialog;
    /**
     * Set by showUi with exitGame and closed by dismissUi with exitGame.
     */
    public ExitDialog mExitDialog;

    /**
     * Open dialogs keyed by their class's fully qualified name, so only one instance per dialog
     * class is tracked. A put replaces the old reference without closing it, which is why the show
     * methods dismiss the previous entry before storing a new one.
     */
    public final Map<String, Dialog> mAccountDialogMap = new HashMap<>();

    public final Map<String, Dialog> mWebDialogMap = new HashMap<>();

    /**
     * Posting through MAIN_HANDLER lets callers on any thread raise a toast. With no Activity
     * stored, the message is dropped.
     */
    private void showToast(String message) {
        if (mActivity == null) {
            return;
        }
        MAIN_HANDLER.post(() -> Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Closes the dialog only if it is still showing, then removes the key even when nothing was
     * stored or the dialog was already hidden. If dismiss throws, the exception is printed and the
     * entry stays in the map, because the remove comes after it inside the try.
     */
    public void dismissAccountDialog(String dialogName) {
        Dialog dialog = mAccountDialogMap.get(dialogName);
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            mAccountDialogMap.remove(dialogName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each keyed dismiss wrapper below passes its dialog's class name as the key, so it can only
     * find a dialog put there by the matching show method.
     */
    public void dismissAccountFAQDialog() {
        dismissAccountDialog(AccountFAQDialog.class.getName());
    }

    public void dismissAccountLoginDialog() {
        dismissAccountDialog(AccountLoginDialog.class.getName());
    }

    public void dismissAutoLoginDialog() {
        dismissAccountDialog(AutoLoginDialog.class.getName());
    }

    public void dismissCustomerServiceWebDialog() {
        dismissAccountDialog(CustomerServiceWebDialog.class.getName());
    }

    public void dismissFloatHideAreaAlertDialog() {
        dismissAccountDialog(FloatHideAreaAlertDialog.class.getName());
    }

    public void dismissFloatWindowWebDialog() {
        dismissAccountDialog(FloatWindowWebViewDialog.class.getName());
    }

    public void dismissInAppDialog() {
        dismissAccountDialog(InAppPayDialog.class.getName());
    }

    /**
     * Unlike the keyed dialogs, the reference is kept after dismissal. Calling this when nothing
     * is showing does nothing.
     */
    public void dismissLoadingDialog() {
        Logger.log("Dismiss Loading Dialog");
        try {
            if (mLoadingDialog != null) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from dismissAccountDialog in three ways: it calls dismiss without an isShowing
     * check, has no try/catch, and removes the key only when an entry was found.
     */
    public void dismissPhoneAuthLoginDialog() {
        Logger.log("dismissPhoneAuthLoginDialog");
        String dialogName = PhoneSDKAuthDialog.class.getName();
        Dialog dialog = mAccountDialogMap.get(dialogName);
        if (dialog != null) {
            dialog.dismiss();
            mAccountDialogMap.remove(dialogName);
        }
    }

    public void dismissPhoneBindingAlertDialog() {
        dismissAccountDialog(PhoneBindingAlertDialog.class.getName());
    }

    public void dismissPhoneBindingDialog() {
        dismissAccountDialog(PhoneBindingDialog.class.getName());
    }

    public void dismissPhoneLoginDialog() {
        dismissAccountDialog(PhoneLoginDialog.class.getName());
    }

    public void dismissRealNameAuthAlertDialog() {
        dismissAccountDialog(RealNameAuthAlertDialog.class.getName());
    }

    public void dismissRealNameAuthenticationDialog() {
        dismissAccountDialog(RealNameAuthenticationDialog.class.getName());
    }

    public void dismissRedBagAccountCancellationAlertDialog() {
        dismissAccountDialog(RedBagAccountCancellationAlertDialog.class.getName());
    }

    public void dismissRedBagDetailDialog() {
        dismissAccountDialog(RedBagDetailDialog.class.getName());
    }

    public void dismissRedBagDialog() {
        dismissAccountDialog(RedBagDialog.class.getName());
    }

    public void dismissRedBagExchangeDialog() {
        dismissAccountDialog(RedBagExchangeDialog.class.getName());
    }

    public void dismissRedBagExchangeGiftDialog() {
        dismissAccountDialog(RedBagExchangeGiftDialog.class.getName());
    }

    public void dismissRedBagGameSharingDialog() {
        dismissAccountDialog(RedBagGameSharingDialog.class.getName());
    }

    public void dismissRedBagMessageAlertDialog() {
        dismissAccountDialog(RedBagMessageAlertDialog.class.getName());
    }

    public void dismissRedBagRealNameAuthAlertDialog() {
        dismissAccountDialog(RedBagRealNameAuthAlertDialog.class.getName());
    }

    public void dismissRedBagResetAccountPasswordDialog() {
        dismissAccountDialog(RedBagResetAccountPasswordDialog.class.getName());
    }

    public void dismissRedBagSwitchLoginAlertDialog() {
        dismissAccountDialog(RedBagSwitchLoginAlertDialog.class.getName());
    }

    public void dismissRedBagWechatBindingAlertDialog() {
        dismissAccountDialog(RedBagWechatBindingAlertDialog.class.getName());
    }

    public void dismissRetrieveServiceDialog() {
        dismissAccountDialog(RetrieveServiceDialog.class.getName());
    }

    public void dismissTreatyDialog() {
        dismissAccountDialog(TreatyDialog.class.getName());
    }

    /**
     * Passes a null extension; the three-argument version only logs the extension, so null is fine
     * there.
     */
    public void dismissUi(Activity activity, UiOperationCode code) {
        dismissUi(activity, code, null);
    }

    /**
     * Stores the Activity that later dialogs, toasts and jumps use; call it before any method that
     * relies on mActivity.
     */
    public void init(Activity activity) {
        try {
            mActivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the telephone page for the given number with mActivity as context.
     */
    public void openPhoneCustomerService(String phone) {
        AppUtils.jumpToTelephonePage(mActivity, phone);
    }

    /**
     * The account is copied before the jump, so it is on the clipboard even if opening QQ fails.
     * Success shows the "copied" toast, while an exception from jumpToQQ shows the QQ-specific
     * toast instead.
     */
    public void openQQCustomerService(String qq) {
        CommonFunctionUtils.copyText(mActivity, qq);
        try {
            AppUtils.jumpToQQ(mActivity, qq);
            showToast(ResourceHelper.getString(mActivity, "hg6kw_toast_customer_service_account_copied"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(ResourceHelper.getString(mActivity, "hg6kw_toast_jump_to_qq"));
        }
    }

    /**
     * Same flow as the QQ helper, except that the WeChat account is only copied to the clipboard
     * and is not passed to jumpToWeChat.
     */
    public void openWechatCustomerService(String wechat) {
        CommonFunctionUtils.copyText(mActivity, wechat);
        try {
            AppUtils.jumpToWeChat(mActivity);
            showToast(ResourceHelper.getString(mActivity, "hg6kw_toast_customer_service_account_copied"));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(ResourceHelper.getString(mActivity, "hg6kw_toast_jump_to_wechat"));
        }
    }

    /**
     * Stores the dialog under its class name, replacing any earlier entry, then shows it.
     */
    public void showAccountFaqDialog() {
        AccountFAQDialog dialog = new AccountFAQDialog(mActivity);
        String dialogName = AccountFAQDialog.class.getName();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    public void showAccountLoginDialog() {
        showAccountLoginDialog(null);
    }

    /**
     * A null account comes from the no-argument overload. The order matters.
     * dismissAccountLoginDialog removes the key, so it has to run before the put; running it
     * afterwards would close the new dialog and drop it from the map.
     */
    public void showAccountLoginDialog(LocalAccount selectedAccount) {
        Logger.log("showAccountLogin invoke");
        AccountLoginDialog dialog = new AccountLoginDialog(mActivity);
        dialog.setSpecifiedLocalAccount(selectedAccount);
        String dialogName = AccountLoginDialog.class.getName();
        dismissAccountLoginDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    public void showAccountRetrieveServiceDialog() {
        showRetrieveServiceDialog(CustomerServiceType.FIND_ACCOUNT);
    }

    public void showAutoLoginDialog() {
        Logger.log("showAutoLoginDialog invoke");
        AutoLoginDialog dialog = new AutoLoginDialog(mActivity);
        String dialogName = AutoLoginDialog.class.getName();
        dismissAutoLoginDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * One dialog class serves FIND_ACCOUNT, FIND_PASSWORD, RED_BAG_SERVICE and
     * RED_BAG_REAL_NAME_AUTH_INFO through the wrappers. Because they share one key, opening any
     * type closes whichever type is currently open.
     */
    public void showCustomerServiceDialog(CustomerServiceType type) {
        CustomerServiceWebDialog dialog = new CustomerServiceWebDialog(mActivity);
        dialog.setCustomerServiceType(type);
        String dialogName = CustomerServiceWebDialog.class.getName();
        dismissCustomerServiceWebDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * Uses the stored Activity; the overload below takes one explicitly.
     */
    public void showDataSharingTreaty() {
        showDataSharingTreaty(mActivity);
    }

    public void showDataSharingTreaty(Activity activity) {
        showTreatyDialog(activity, TreatyDialog.DATA_SHARING);
    }

    public void showFindAccountWebViewDialog() {
        showCustomerServiceDialog(CustomerServiceType.FIND_ACCOUNT);
    }

    public void showFindPasswordWebViewDialog() {
        showCustomerServiceDialog(CustomerServiceType.FIND_PASSWORD);
    }

    /**
     * Held as BaseDialog because only the constructor is subclass-specific; show and the map entry
     * need only the Dialog type.
     */
    public void showFloatHideAreaAlertDialog() {
        BaseDialog dialog = new FloatHideAreaAlertDialog(mActivity);
        String dialogName = FloatHideAreaAlertDialog.class.getName();
        dismissFloatHideAreaAlertDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    public void showFloatWindowWebDialog() {
        FloatWindowWebViewDialog dialog = new FloatWindowWebViewDialog(mActivity);
        String dialogName = FloatWindowWebViewDialog.class.getName();
        dismissFloatWindowWebDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * The order is set on the dialog before show, and any earlier pay dialog is closed so only one
     * is tracked.
     */
    public void showInAppPayDialog(OrderInfo orderInfo) {
        InAppPayDialog dialog = new InAppPayDialog(mActivity);
        dialog.setOrderInfo(orderInfo);
        String dialogName = InAppPayDialog.class.getName();
        dismissInAppDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * Both overloads run on mActivity; the message-less one ends up passing an empty message.
     */
    public void showLoadingDialog() {
        showLoadingDialog(mActivity);
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog(mActivity, message);
    }

    /**
     * Marks the binding dialog as raised after a successful login; the red-bag profile uses
     * RedBagProfile instead.
     */
    public void showLoginSuccessPhoneBindingDialog() {
        showPhoneBindingDialog(InvokeSource.LoginSuccess);
    }

    /**
     * Shows a long custom toast at the top centre with the nickname highlighted. The position of
     * %s in the raw template is used as the span start, and the span runs for the nickname's
     * length. For example, a template "Hi %s" with "Ann" gives start 3 and a colour-plus-bold span
     * over 3..6. This holds only if nothing before %s changes length when formatted. If the
     * template has no %s, the text view keeps whatever the layout gives it.
     */
    public void showLoginSuccessToast(String nickName) {
        final Toast toast = new Toast(mActivity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DimensionsUtils.dp2px(0));
        View contentView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity, "hg6kw_toast_login_welcome"), null);
        TextView tvWelcomeContent = contentView.findViewById(ResourceHelper.getViewId(mActivity, "tv_welcome_content"));
        String welcomeTemplate = ResourceHelper.getString(mActivity, "hg6kw_template_login_welcome");
        int colorLight = ResourceHelper.getColor(mActivity, "theme_light");
        int start = welcomeTemplate.indexOf("%s");
        if (start > -1) {
            SpannableString spannableString = new SpannableString(String.format(welcomeTemplate, nickName));
            spannableString.setSpan(new ForegroundColorSpan(colorLight), start, start + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvWelcomeContent.setText(spannableString);
        }
        toast.setView(contentView);
        toast.show();
    }

    public void showPasswordRetrieveServiceDialog() {
        showRetrieveServiceDialog(CustomerServiceType.FIND_PASSWORD);
    }

    /**
     * Closes the previous phone-auth dialog through its own dismiss method, which skips the
     * isShowing check.
     */
    public void showPhoneAuthLoginDialog() {
        PhoneSDKAuthDialog dialog = new PhoneSDKAuthDialog(mActivity);
        String dialogName = PhoneSDKAuthDialog.class.getName();
        dismissPhoneAuthLoginDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * Calls dismissAccountDialog with the key directly, which has the same effect as the named
     * wrapper.
     */
    public void showPhoneBindingAlertDialog() {
        BaseDialog dialog = new PhoneBindingAlertDialog(mActivity);
        String dialogName = PhoneBindingAlertDialog.class.getName();
        dismissAccountDialog(dialogName);
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * The source tells the binding dialog where it was opened from. The wrappers use LoginSuccess
     * or RedBagProfile.
     */
    public void showPhoneBindingDialog(InvokeSource invokeSource) {
        PhoneBindingDialog dialog = new PhoneBindingDialog(mActivity);
        dialog.setInvokeSource(invokeSource);
        String dialogName = PhoneBindingDialog.class.getName();
        dismissPhoneBindingDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    public void showPhoneLoginDialog() {
        showPhoneLoginDialog(false);
    }

    /**
     * The no-argument overload passes false. The flag is set on the dialog before the old one is
     * closed and the new one is shown.
     */
    public void showPhoneLoginDialog(boolean isAuthSdkEnable) {
        PhoneLoginDialog dialog = new PhoneLoginDialog(mActivity);
        String dialogName = PhoneLoginDialog.class.getName();
        dialog.setAuthSdkEnable(isAuthSdkEnable);
        dismissPhoneLoginDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    public void showRealNameAuthAlertDialog() {
        BaseDialog dialog = new RealNameAuthAlertDialog(mActivity);
        String dialogName = RealNameAuthAlertDialog.class.getName();
        dismissAccountDialog(dialogName);
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * Defaults the source to LoginSuccess.
     */
    public void showRealNameAuthenticationDialog() {
        showRealNameAuthenticationDialog(InvokeSource.LoginSuccess);
    }

    /**
     * Any earlier real-name dialog is closed before the new one with the given source is stored
     * and shown.
     */
    public void showRealNameAuthenticationDialog(InvokeSource invokeSource) {
        RealNameAuthenticationDialog dialog = new RealNameAuthenticationDialog(mActivity);
        dialog.setInvokeSource(invokeSource);
        String dialogName = RealNameAuthenticationDialog.class.getName();
        dismissAccountDialog(dialogName);
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    public void showRedBagAccountCancellationAlertDialog() {
        BaseDialog dialog = new RedBagAccountCancellationAlertDialog(mActivity);
        String dialogName = RedBagAccountCancellationAlertDialog.class.getName();
        dismissRedBagAccountCancellationAlertDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * The red-bag profile dialogs receive the caller's presenter, so they share its state rather
     * than building their own.
     */
    public void showRedBagDetailDialog(RedBagContract.Presenter presenter) {
        RedBagDetailDialog dialog = new RedBagDetailDialog(mActivity);
        dialog.setPresenter(presenter);
        String dialogName = RedBagDetailDialog.class.getName();
        dismissRedBagDetailDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    public void showRedBagDialog() {
        BaseDialog dialog = new RedBagDialog(mActivity);
        String dialogName = RedBagDialog.class.getName();
        dismissRedBagDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * All exchange settings are pushed onto the dialog before it is shown: presenter, config list,
     * balance, daily exchange time text and maximum balance text.
     */
    public void showRedBagExchangeDialog(RedBagContract.Presenter presenter, float redBagBalance,
                                         String exchangeTimeEveryDay, String maxExchangeBalance,
                                         List<RedBagExchangeBean> exchangeConfigList) {
        RedBagExchangeDialog dialog = new RedBagExchangeDialog(mActivity);
        dialog.setPresenter(presenter);
        dialog.setExchangeConfigList(exchangeConfigList);
        dialog.setRedBagBalance(redBagBalance);
        dialog.setExchangeTimeEveryDay(exchangeTimeEveryDay);
        dialog.setMaxExchangeBalance(maxExchangeBalance);
        String dialogName = RedBagExchangeDialog.class.getName();
        dismissRedBagExchangeDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * The gift bean is handed over before show, then the usual dismiss-store-show sequence
     * follows.
     */
    public void showRedBagExchangeGiftDialog(RedBagGiftBean redBagGiftBean) {
        RedBagExchangeGiftDialog dialog = new RedBagExchangeGiftDialog(mActivity);
        dialog.setRedBagGiftBean(redBagGiftBean);
        String dialogName = RedBagExchangeGiftDialog.class.getName();
        dismissRedBagExchangeGiftDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * Both the QR code URL and the sharing URL are set before show.
     */
    public void showRedBagGameSharingDialog(String qrCodeUrl, String gameSharingUrl) {
        RedBagGameSharingDialog dialog = new RedBagGameSharingDialog(mActivity);
        dialog.setQrCodeUrl(qrCodeUrl);
        dialog.setGameSharingUrl(gameSharingUrl);
        String dialogName = RedBagGameSharingDialog.class.getName();
        dismissRedBagGameSharingDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * Title and message are set on a fresh alert; any alert of the same class still open is closed
     * first.
     */
    public void showRedBagMessageAlertDialog(String title, String message) {
        RedBagMessageAlertDialog dialog = new RedBagMessageAlertDialog(mActivity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        String dialogName = RedBagMessageAlertDialog.class.getName();
        dismissRedBagMessageAlertDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * The source is passed through to the red-bag real-name alert so it knows where it was
     * triggered.
     */
    public void showRedBagRealNameAuthAlertDialog(InvokeSource invokeSource) {
        RedBagRealNameAuthAlertDialog dialog = new RedBagRealNameAuthAlertDialog(mActivity);
        dialog.setInvokeSource(invokeSource);
        String dialogName = RedBagRealNameAuthAlertDialog.class.getName();
        dismissRedBagRealNameAuthAlertDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * Same top-centre long toast as the login welcome, but the layout is shown as inflated,
     * without any text changes.
     */
    public void showRedBagReceiveSuccessToast() {
        final Toast toast = new Toast(mActivity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DimensionsUtils.dp2px(0));
        View contentView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getLayoutId(mActivity, "hg6kw_toast_red_bag_receive_success"), null);
        toast.setView(contentView);
        toast.show();
    }

    /**
     * The flag tells the dialog whether the account already has a password.
     */
    public void showRedBagResetAccountPasswordDialog(RedBagContract.Presenter presenter, boolean isPasswordExists) {
        RedBagResetAccountPasswordDialog dialog = new RedBagResetAccountPasswordDialog(mActivity);
        dialog.setPresenter(presenter);
        dialog.setPasswordExists(isPasswordExists);
        String dialogName = RedBagResetAccountPasswordDialog.class.getName();
        dismissRedBagResetAccountPasswordDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    public void showRedBagSwitchLoginAlertDialog() {
        BaseDialog dialog = new RedBagSwitchLoginAlertDialog(mActivity);
        String dialogName = RedBagSwitchLoginAlertDialog.class.getName();
        dismissRedBagSwitchLoginAlertDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * Gives the binding alert the presenter, the customer-service account text and the binding
     * rule text before showing it.
     */
    public void showRedBagWechatBindingAlertDialog(RedBagContract.Presenter presenter,
                                                   String customerService, String bindingRule) {
        RedBagWechatBindingAlertDialog dialog = new RedBagWechatBindingAlertDialog(mActivity);
        dialog.setPresenter(presenter);
        dialog.setCustomerServiceAccount(customerService);
        dialog.setBindingRule(bindingRule);
        String dialogName = RedBagWechatBindingAlertDialog.class.getName();
        dismissRedBagWechatBindingAlertDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    public void showRedbagCustomerServiceWebDialog() {
        showCustomerServiceDialog(CustomerServiceType.RED_BAG_SERVICE);
    }

    public void showRedbagPhoneBindingDialog() {
        showPhoneBindingDialog(InvokeSource.RedBagProfile);
    }

    public void showRedbagRealNameAuthInfoWebDialog() {
        showCustomerServiceDialog(CustomerServiceType.RED_BAG_REAL_NAME_AUTH_INFO);
    }

    /**
     * Shared by FIND_ACCOUNT and FIND_PASSWORD through the two wrappers, so opening one type
     * closes the other under the common key.
     */
    public void showRetrieveServiceDialog(CustomerServiceType type) {
        RetrieveServiceDialog dialog = new RetrieveServiceDialog(mActivity);
        dialog.setCustomerServiceType(type);
        String dialogName = RetrieveServiceDialog.class.getName();
        dismissRetrieveServiceDialog();
        mAccountDialogMap.put(dialogName, dialog);
        dialog.show();
    }

    /**
     * Uses the passed Activity, not mActivity. All treaty types share one key, so opening another
     * treaty closes the current one. The type is set after that dismissal but before show.
     */
    public void showTreatyDialog(Activity activity, int treatyType) {
        TreatyDialog treatyDialog = new TreatyDialog(activity);
        String dialogName = TreatyDialog.class.getName();
        dismissTreatyDialog();
        treatyDialog.setTreatyType(treatyType);
        mAccountDialogMap.put(dialogName, treatyDialog);
        treatyDialog.show();
    }

    /**
     * Supplies a fresh UiExtension because the loading case calls extension.getMessage(), which
     * would fail on null.
     */
    public void showUi(Activity activity, UiOperationCode code) {
        showUi(activity, code, new UiExtension());
    }

    public void showUserInfoManifestTreaty(Activity activity) {
        showTreatyDialog(activity, TreatyDialog.USER_INFO_MANIFEST);
    }

    public void showUserInfoManifestTreaty() {
        showUserInfoManifestTreaty(mActivity);
    }

    public void showUserPrivacy() {
        showUserPrivacy(mActivity);
    }

    public void showUserTreaty() {
        showUserTreaty(mActivity);
    }

    /**
     * The switch runs inside runOnUiThread. When called on the UI thread the lambda runs at once
     * and its exceptions reach this catch; from other threads it is posted, and they do not. Codes
     * other than loading and exitGame are ignored.
     */
    public void dismissUi(Activity activity, UiOperationCode code, UiExtension extension) {
        Logger.log("Dismiss Ui --> " + activity + " , Code : " + code + " , Extension : " + extension);
        try {
            activity.runOnUiThread(() -> {
                switch (code) {
                    case loading:
                        dismissLoadingDialog();
                        break;
                    case exitGame:
                        if (mExitDialog != null) {
                            if (mExitDialog.isShowing()) {
                                mExitDialog.dismiss();
                            }
                        }
                        break;
                    default:
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses an empty message.
     */
    public void showLoadingDialog(Activity activity) {
        showLoadingDialog(activity, "");
    }

    /**
     * Dismisses any loading dialog still showing before building a new one for the given Activity
     * and message, so only one is on screen and tracked. Exceptions, for example from a finishing
     * Activity, are printed and swallowed.
     */
    public void showLoadingDialog(Activity activity, String message) {
        Logger.log("Show Loading Dialog , " + message);
        try {
            if (mLoadingDialog != null) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
            mLoadingDialog = new LoadingDialog(activity, message);
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors dismissUi. The loading case takes its message from the extension, and exitGame
     * builds a new ExitDialog on each call and keeps it in mExitDialog so dismissUi can close it.
     * Other codes do nothing.
     */
    public void showUi(Activity activity, UiOperationCode code, UiExtension extension) {
        Logger.log("Show Ui --> " + activity + " , Code : " + code + " , Extension : " + extension);
        try {
            activity.runOnUiThread(() -> {
                switch (code) {
                    case loading:
                        showLoadingDialog(activity, extension.getMessage());
                        break;
                    case exitGame:
                        mExitDialog = new ExitDialog(activity);
                        mExitDialog.show();
                        break;
                    default:
                        break;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the privacy treaty on the given Activity through the shared treaty key.
     */
    public void showUserPrivacy(Activity activity) {
        showTreatyDialog(activity, TreatyDialog.USER_PRIVACY);
    }

    /**
     * Opens the user treaty on the given Activity through the shared treaty key.
     */
    public void showUserTreaty(Activity activity) {
        showTreatyDialog(activity, TreatyDialog.USER_TREATY);
    }
}
