/*
 * Drives a phone-verification flow inside one dialog with four pages: phone entry, SMS code entry,
 * then either the last-login account page or a password reset page, chosen by customerServiceType.
 * Pages switch by toggling container visibility, and the Back handler reads that visibility to
 * decide where to go. Clicks and completed code input go to the presenter, whose success and
 * failure callbacks hide the loading dialog and move to the next page. phoneNumber remembers where
 * the last code went, so entering it again skips a new SMS. A one-thread scheduler drives the
 * resend countdown and is stopped only through resetCountdown.
 */
package com.obnofen.sdk.ui.retrieveservice;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.ui.CustomerServiceType;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.widget.UnderLineInputText;
import com.zennerel.extension.common.utils.CheckUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RetrieveServiceDialog extends AccountBaseDialog implements UnderLineInputText.OnTextChangeListener, RetrieveServiceContract.View {
    /**
     * Counted in seconds. The countdown shows 120 at once, reaches 0 (resend enabled) after 120
     * ticks, and shuts itself down on the next tick.
     */
    public static final int AUTH_CODE_INTERVAL = 120; // 验证码重试间隔

    /**
     * With DEFAULT the presenter's verifyAuthCode sends no request and onAuthCodeVerifySuccess
     * shows no page. A flow reaches a result page only after setCustomerServiceType sets
     * FIND_ACCOUNT or FIND_PASSWORD.
     */
    public CustomerServiceType customerServiceType = CustomerServiceType.DEFAULT;

    /**
     * The presenter's constructor calls setPresenter(this) on this view, so this field receives
     * the same object twice.
     */
    public RetrieveServiceContract.Presenter mPresenter;

    public View backView;

    public View phoneNumberInputContainer;
    public EditText phoneNumberEditText;
    public ImageView clearPhoneNumberImageView;
    public View openPhoneAuthPageView;

    public View authCodeInputContainer;
    public TextView phoneNumberDescTextView; //显示 验证码已发送至***
    public UnderLineInputText authCodeInputText;
    public TextView countdownTextView; // 等待时间显示

    public View accountHistoryContainer;
    public TextView lastLoginAccountTextView;
    public TextView lastLoginTimeTextView;
    public TextView loginTextView;
    public TextView accountNotFoundTextView;

    public View passwordModifyContainer;
    public EditText newPasswordEditText;
    public CheckBox newPasswordVisibleCheckbox;
    public EditText newPasswordConfirmEditText;
    public CheckBox newPasswordConfirmVisibleCheckbox;
    public TextView passwordModifyConfirmTextView;

    /**
     * Empty or null means no code is outstanding. It is set only in onSendAuthCodeSuccess and
     * cleared when Back leaves a result page.
     */
    public String phoneNumber; // 接受验证码的手机号（之前发送的验证码的手机号）
    public String currentPhoneNumber; // 输入框中的手机号（用于请求短信验证码）

    /**
     * Non-null exactly while a countdown is running; startCountdown and resetCountdown rely on
     * this.
     */
    public ScheduledExecutorService scheduledExecutorService;
    /**
     * Written on the scheduler thread. Each tick passes a copy to the UI thread through
     * updateAuthTimerState.
     */
    public int currentTime = 0;

    /**
     * Filled by onAuthCodeVerifySuccess. The password page reads its account and token, and the
     * login dialog is opened with it.
     */
    public LocalAccount localAccount;

    public void setCustomerServiceType(CustomerServiceType customerServiceType) {
        this.customerServiceType = customerServiceType;
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_retrieve_service");
    }


    public RetrieveServiceDialog(Activity activity) {
        super(activity);
        mPresenter = new RetrieveServicePresenter(this);
    }

    @Override
    public void initView() {
        backView = findViewById(getBackButtonId());

        phoneNumberInputContainer = findViewById(loadId("container_phone_number_input"));
        phoneNumberEditText = findViewById(loadId("et_phone_number"));
        clearPhoneNumberImageView = findViewById(loadId("iv_clear_phone_number"));
        openPhoneAuthPageView = findViewById(loadId("view_open_phone_auth_page"));

        authCodeInputContainer = findViewById(loadId("container_auth_code_input"));
        phoneNumberDescTextView = findViewById(loadId("tv_phone_number_desc"));
        authCodeInputText = findViewById(loadId("view_input_text_auth_code"));
        countdownTextView = findViewById(loadId("tv_countdown"));

        accountHistoryContainer = findViewById(loadId("container_account_history"));
        lastLoginAccountTextView = findViewById(loadId("tv_account"));
        lastLoginTimeTextView = findViewById(loadId("tv_last_login_time"));
        loginTextView = findViewById(loadId("tv_login"));
        accountNotFoundTextView = findViewById(loadId("tv_account_not_found"));

        passwordModifyContainer = findViewById(loadId("container_modify_password"));
        newPasswordEditText = findViewById(loadId("et_password_input"));
        newPasswordVisibleCheckbox = findViewById(loadId("checkbox_password_visible"));
        newPasswordConfirmEditText = findViewById(loadId("et_password_input_confirm"));
        newPasswordConfirmVisibleCheckbox = findViewById(loadId("checkbox_password_confirm_visible"));
        passwordModifyConfirmTextView = findViewById(loadId("tv_password_confirm_modify"));

        // The dialog itself is the click listener; onClick tells the views apart by identity.
        backView.setOnClickListener(this);
        phoneNumberEditText.addTextChangedListener(phoneNumberTextChangeListener);
        clearPhoneNumberImageView.setOnClickListener(this);
        authCodeInputText.setOnTextChangeListener(this);
        openPhoneAuthPageView.setOnClickListener(this);
        countdownTextView.setOnClickListener(this);
        passwordModifyConfirmTextView.setOnClickListener(this);
        loginTextView.setOnClickListener(this);
        accountNotFoundTextView.setOnClickListener(this);

        initPasswordInputWidget();

        passwordModifyConfirmTextView.setOnClickListener(this);
    }

    // 初始化密码输入框
    private void initPasswordInputWidget() {
        newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordVisibleCheckbox.setChecked(false);
        newPasswordVisibleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The caret is read before the transformation is swapped and restored afterwards,
                // so toggling visibility does not move it.
                int index = newPasswordEditText.getSelectionStart();
                if (isChecked) {
                    newPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                } else {
                    newPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
                newPasswordEditText.setSelection(index); // 设置光标位置
            }
        });

        newPasswordConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswordConfirmVisibleCheckbox.setChecked(false);
        newPasswordConfirmVisibleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = newPasswordConfirmEditText.getSelectionStart();
                if (isChecked) {
                    newPasswordConfirmEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                } else {
                    newPasswordConfirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
                newPasswordConfirmEditText.setSelection(index); // 设置光标位置
            }
        });
    }

    @Override
    public void initData() {
        // Every session starts on the phone entry page.
        showPhoneNumberInputPage();
    }

    // 显示 输入手机号 页面
    private void showPhoneNumberInputPage() {
        phoneNumberInputContainer.setVisibility(View.VISIBLE);
        authCodeInputContainer.setVisibility(View.GONE);
        accountHistoryContainer.setVisibility(View.GONE);
        passwordModifyContainer.setVisibility(View.GONE);

        // The logo follows the channel config only here; the code page always hides it.
        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());

        // 再进来如果手机号存在则 显示
        phoneNumberEditText.setText("");
        clearPhoneNumberImageView.setVisibility(View.INVISIBLE);

        // When returning from the code page, the previously used number is prefilled with the
        // caret at the end. Otherwise the field stays empty and the clear icon stays hidden.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberEditText.setText(phoneNumber);
            phoneNumberEditText.setSelection(phoneNumber.length());
            clearPhoneNumberImageView.setVisibility(View.VISIBLE);
        }
    }

    // 显示 密码修改 页面
    private void showPasswordModifyPage() {
        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.GONE);
        accountHistoryContainer.setVisibility(View.GONE);
        passwordModifyContainer.setVisibility(View.VISIBLE);

        // Both fields are emptied each time the page opens, so earlier input is not reused.
        newPasswordEditText.setText("");
        newPasswordConfirmEditText.setText("");
    }

    // 显示 上次登录账号历史 页面
    private void showLastAccountLoginHistoryPage() {
        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.GONE);
        accountHistoryContainer.setVisibility(View.VISIBLE);
        passwordModifyContainer.setVisibility(View.GONE);

        // A null account, or an empty field, is shown as "N/A" rather than filling the template.
        if (localAccount != null &&
                !TextUtils.isEmpty(localAccount.getAccount())) {
            lastLoginAccountTextView.setText(String.format(getString("hg6kw_template_last_login_account"), localAccount.getAccount()));
        } else {
            lastLoginAccountTextView.setText("N/A");
        }

        if (localAccount != null &&
                !TextUtils.isEmpty(localAccount.getDate())) {
            lastLoginTimeTextView.setText(String.format(getString("hg6kw_template_last_login_date"), localAccount.getDate()));
        } else {
            lastLoginTimeTextView.setText("N/A");
        }
    }

    // 显示 接受短信验证码 页面
    private void showPhoneAuthCodePage() {
        showLogo(false);

        // Only this page makes Back visible; the other page methods leave its visibility
        // unchanged.
        backView.setVisibility(View.VISIBLE);

        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.VISIBLE);
        accountHistoryContainer.setVisibility(View.GONE);
        passwordModifyContainer.setVisibility(View.GONE);

        // Shows the number the code was sent to, not the current contents of the input field.
        phoneNumberDescTextView.setText(String.format(getString("hg6kw_template_verification_code_sent"), phoneNumber));

        authCodeInputText.requestFocus();

        // If a countdown is still running (Back, then the same number again), the guard in
        // startCountdown keeps it instead of restarting at 120.
        startCountdown();
    }

    private void requestAuthCode(String phoneNumber) {
        // The loading dialog is hidden by onSendAuthCodeSuccess or onSendAuthCodeFailure.
        showLoading();
        mPresenter.requestAuthCode(phoneNumber);
    }

    private void verifyAuthCode(final String authCode) {
        // Runs 500 ms later on mainHandler. phoneNumber is read when the runnable executes, not
        // when it is posted.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.verifyAuthCode(phoneNumber, authCode, customerServiceType);
            }
        }, 500);
    }

    // 开始 重试时间 倒计时
    private void startCountdown() {
        // A running countdown is never doubled. Callers that want a fresh one call resetCountdown
        // first.
        if (scheduledExecutorService != null)
            return;

        // Resend stays disabled and without underline until updateAuthTimerState sees 0.
        countdownTextView.setClickable(false);
        countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG)); // 去除下划线

        // Ticks start immediately and then run every second. Worked example: 120 is shown at 0 s,
        // 0 at 120 s, and at 121 s currentTime is -1, which shuts the executor down.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        currentTime = AUTH_CODE_INTERVAL;
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (currentTime < 0) {
                    resetCountdown();
                    return;
                }
                updateAuthTimerState(currentTime);
                currentTime--;
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    // 停止 倒计时
    private void resetCountdown() {
        if (scheduledExecutorService != null) {
            // shutdown stops future ticks but does not interrupt one already running. Clearing the
            // field lets startCountdown begin again.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    // 更新 倒计时 文本显示
    private void updateAuthTimerState(final int time) {
        // Ticks arrive on the scheduler thread, so view changes are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At 0 resend is re-enabled, recolored and underlined. Any other value fills the
                // retry template with the remaining seconds.
                if (time == 0) {
                    countdownTextView.setClickable(true);
                    countdownTextView.setText(getString("hg6kw_sms_code_resend"));
                    countdownTextView.setTextColor(getContext().getResources().getColor(loadColor("theme_brown")));
                    countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 添加下划线
                } else {
                    countdownTextView.setText(String.format(getString("hg6kw_template_retry_interval"), time));
                }
            }
        });
    }

    // 验证码输入监听
    @Override
    public void onTextChange(String value, boolean isComplete) {
        // Partial input is ignored; verification starts only when the input widget reports the
        // code complete.
        if (isComplete) {
            showLoading();
            verifyAuthCode(value);
        }
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog(mActivity, "请稍后...");
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        // From the code page Back keeps phoneNumber, so the field is prefilled and the countdown
        // keeps running. From either result page phoneNumber is cleared, so the same number
        // triggers a new SMS. From the phone page Back closes the dialog.
        if (v == backView) {
            if (authCodeInputContainer.getVisibility() == View.VISIBLE) {
                showPhoneNumberInputPage();
            } else if (accountHistoryContainer.getVisibility() == View.VISIBLE) {
                phoneNumber = "";
                showPhoneNumberInputPage();
            } else if (passwordModifyContainer.getVisibility() == View.VISIBLE) {
                phoneNumber = "";
                showPhoneNumberInputPage();
            } else {
                UiManager.getInstance().dismissRetrieveServiceDialog();
            }
        } else if (v == clearPhoneNumberImageView) {
            phoneNumberEditText.setText("");
        } else if (v == openPhoneAuthPageView) {
            // The input is trimmed, then checked for emptiness and for the format CheckUtils
            // accepts, before anything is sent.
            currentPhoneNumber = phoneNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(currentPhoneNumber)) {
                showToast("手机号不能为空");
                return;
            }
            if (!CheckUtils.checkPhoneFormat(currentPhoneNumber)) {
                showToast("手机号格式错误");
                return;
            }
            // If the number matches the one that last received a code, the dialog goes straight to
            // the code page without a new SMS. phoneNumber changes only after a successful send.
            if (TextUtils.equals(currentPhoneNumber, phoneNumber)) {
                showPhoneAuthCodePage();
            } else {
                requestAuthCode(currentPhoneNumber);
            }
        } else if (v == countdownTextView) { // 重试
            // Resend reuses the last successful number; this view is clickable only once the
            // countdown reaches 0.
            requestAuthCode(phoneNumber);
        } else if (v == loginTextView) {
            showAccountLoginDialog();
        } else if (v == accountNotFoundTextView) {
            UiManager.getInstance().showFindAccountWebViewDialog();
        } else if (v == passwordModifyConfirmTextView) {
            String newPassword = newPasswordEditText.getText().toString().trim();
            String newPasswordConfirm = newPasswordConfirmEditText.getText().toString().trim();

            // localAccount was set by verification before this page could be shown. A password
            // equal to the account name is rejected before the format check.
            if (TextUtils.equals(newPassword, localAccount.getAccount())) {
                showToast("新密码不能与账号相同");
                return;
            }

            // A null result means the pair passes; any other value is an error message shown as a
            // toast.
            String passwordCheckResult = CheckUtils.verifyPasswordFormat(newPassword, newPasswordConfirm);
            if (passwordCheckResult != null) {
                showToast(passwordCheckResult);
                return;
            }

            showLoading();
            // The token from the verified account goes to the presenter together with the phone
            // number.
            mPresenter.resetPassword(phoneNumber, localAccount.getToken(), newPassword);
        }
    }

    @Override
    public void onSendAuthCodeSuccess() {
        hideLoading();
        // A failed send leaves the previous number in place, so only a delivered code changes
        // where it went.
        phoneNumber = currentPhoneNumber;

        // The countdown is stopped first so that the guard in startCountdown passes and the new
        // code gets a full 120 seconds.
        resetCountdown();

        showPhoneAuthCodePage();

        showToast(getString("hg6kw_toast_sms_code_sent"));
    }

    @Override
    public void onSendAuthCodeFailure(String msg) {
        hideLoading();

        showToast(msg);
    }

    @Override
    public void onAuthCodeVerifySuccess(LocalAccount localAccount) {
        hideLoading();

        // Once verified, the countdown stops and the code field is cleared, so Back and re-entry
        // start fresh.
        resetCountdown();

        authCodeInputText.setText("");

        this.localAccount = localAccount;

        // Any other type leaves the code page visible with no further step.
        if (customerServiceType == CustomerServiceType.FIND_ACCOUNT) {
            showLastAccountLoginHistoryPage();
        } else if (customerServiceType == CustomerServiceType.FIND_PASSWORD) {
            showPasswordModifyPage();
        }
    }

    @Override
    public void onAuthCodeVerifyFailure(String msg) {
        hideLoading();

        showToast(msg);

        // The shakeDialog override below also clears the code input, so the user can retype the
        // whole code.
        shakeDialog();
    }

    @Override
    public void shakeDialog() {
        super.shakeDialog();

        authCodeInputText.setText("");
    }

    private void showAccountLoginDialog() {
        // Closes this dialog, the FAQ dialog and any open login dialog before opening a new login
        // dialog prefilled from localAccount.
        UiManager.getInstance().dismissRetrieveServiceDialog();
        UiManager.getInstance().dismissAccountFAQDialog();
        UiManager.getInstance().dismissAccountLoginDialog();
        UiManager.getInstance().showAccountLoginDialog(localAccount);
    }

    @Override
    public void dismiss() {
        // Cleanup after closing: the loading dialog is hidden, the countdown thread is shut down,
        // and the presenter is detached, so late network answers are not delivered here.
        super.dismiss();

        hideLoading();
        resetCountdown();
        mPresenter.onDetached();
    }

    public final TextWatcher phoneNumberTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is shown only while the phone field has text. setText calls elsewhere
            // also pass through here.
            int visibility = TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE;
            clearPhoneNumberImageView.setVisibility(visibility);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onPasswordResetSuccess() {
        hideLoading();

        // showAccountLoginDialog repeats these dismissals; together they leave only the login
        // dialog open.
        UiManager.getInstance().dismissRetrieveServiceDialog();
        UiManager.getInstance().dismissAccountFAQDialog();
        showAccountLoginDialog();
    }

    @Override
    public void onPasswordResetFailure(String msg) {
        hideLoading();

        showToast(msg);
    }

    @Override
    public void setPresenter(RetrieveServiceContract.Presenter presenter) {
        // Called from the presenter's constructor during this dialog's construction.
        mPresenter = presenter;
    }
}
