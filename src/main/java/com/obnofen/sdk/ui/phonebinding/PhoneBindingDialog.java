/*
 * Two-page dialog that binds a phone number to the logged-in account. The first page takes a
 * number and asks PhoneBindingPresenter to send an SMS code. onSendCodeSuccess then switches to
 * the second page, where a complete code triggers requestPhoneBinding and a one-second countdown
 * controls when a resend is allowed. Pages are swapped by toggling container visibility, and
 * phoneNumber remembers the number the last code went to. Results go to HgAccountManager with
 * invokeSource, and dismiss stops the countdown and detaches the presenter.
 */
package com.obnofen.sdk.ui.phonebinding;

import android.app.Activity;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.widget.UnderLineInputText;
import com.zennerel.extension.common.utils.CheckUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PhoneBindingDialog extends AccountBaseDialog
        implements UnderLineInputText.OnTextChangeListener, PhoneBindingContract.View {
    public PhoneBindingContract.Presenter mPresenter;
    public View phoneNumberInputContainer;
    public EditText phoneNumberEditText;
    public ImageView clearPhoneNumberImageView;
    public View openPhoneAuthPageView;
    public View authCodeInputContainer;
    public TextView phoneNumberDescTextView;
    public UnderLineInputText authCodeInputText;
    public TextView countdownTextView;
    public View backView;

    /**
     * Non-null only while a countdown runs; startCountdown returns early while it is set, so a
     * second countdown never starts.
     */
    public ScheduledExecutorService scheduledExecutorService;
    public int authCodeInterval = 120;
    /**
     * Number the last successful SMS code was sent to, as opposed to currentPhoneNumber, the
     * number last submitted from the input page; it changes only in onSendCodeSuccess.
     */
    public String phoneNumber;
    public String currentPhoneNumber;
    /**
     * Seconds left, counted down on the executor thread from authCodeInterval until it drops below
     * zero.
     */
    public int currentTime = 0;

    public static final int SOURCE_LOGIN_BINDING = 0;
    public static final int SOURCE_REDBAG_BINDING = 1;
    /**
     * Passed to HgAccountManager on success or cancel; it stays LoginSuccess unless
     * setInvokeSource is called.
     */
    public InvokeSource invokeSource = InvokeSource.LoginSuccess;

    public final TextWatcher phoneNumberTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // INVISIBLE hides the clear icon while the field is empty but keeps its layout space.
            int visibility = TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE;
            clearPhoneNumberImageView.setVisibility(visibility);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public PhoneBindingDialog(@NonNull Activity activity) {
        super(activity);
        // The presenter's constructor calls setPresenter, which assigns the same instance again.
        mPresenter = new PhoneBindingPresenter(this);
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_phone_binding");
    }

    @Override
    public void initView() {
        phoneNumberInputContainer = findViewById(loadId("container_phone_number_input"));
        phoneNumberEditText = findViewById(loadId("et_phone_number"));
        clearPhoneNumberImageView = findViewById(loadId("iv_clear_phone_number"));
        openPhoneAuthPageView = findViewById(loadId("view_open_phone_auth_page"));
        authCodeInputContainer = findViewById(loadId("container_auth_code_input"));
        phoneNumberDescTextView = findViewById(loadId("tv_phone_number_desc"));
        authCodeInputText = findViewById(loadId("view_input_text_auth_code"));
        countdownTextView = findViewById(loadId("tv_countdown"));
        backView = findViewById(getBackButtonId());

        authCodeInputText.setOnTextChangeListener(this);
        phoneNumberEditText.addTextChangedListener(phoneNumberTextChangeListener);

        clearPhoneNumberImageView.setOnClickListener(this);
        openPhoneAuthPageView.setOnClickListener(this);
        countdownTextView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        showPhoneNumberInputPage();
    }

    @Override
    public void setPresenter(PhoneBindingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void setInvokeSource(InvokeSource invokeSource) {
        this.invokeSource = invokeSource;
    }

    @Override
    public void dismiss() {
        // The countdown is stopped and the presenter detached, so later timer ticks and network
        // callbacks no longer reach this dialog.
        super.dismiss();
        hideLoading();
        resetCountdown();
        mPresenter.onDetached();
    }

    @Override
    public void onClick(View v) {
        if (v == clearPhoneNumberImageView) {
            phoneNumberEditText.setText("");
        } else if (v == openPhoneAuthPageView) {
            // check phone number is valid
            currentPhoneNumber = phoneNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(currentPhoneNumber)) {
                showToast("手机号不能为空");
                return;
            }
            if (!CheckUtils.checkPhoneFormat(currentPhoneNumber)) {
                showToast("手机号格式错误");
                return;
            }
            // Entering the number a code was already sent to skips a new request. The running
            // countdown is kept, because startCountdown returns early while an executor exists.
            if (TextUtils.equals(currentPhoneNumber, phoneNumber)) {
                showPhoneAuthCodePage();
                return;
            }
            requestAuthCode(currentPhoneNumber);
        } else if (v == countdownTextView) {
            // A resend goes to the number the last code was sent to, not to whatever is in the
            // input field now.
            requestAuthCode(phoneNumber);
        } else if (v == backView) {
            // On the code page, back returns to number entry; on the number page, it closes the
            // dialog and reports cancellation.
            if (authCodeInputContainer.getVisibility() == View.VISIBLE) {
                showPhoneNumberInputPage();
            } else {
                UiManager.getInstance().dismissPhoneBindingDialog();
                HgAccountManager.getInstance().onBindingCancel(invokeSource);
            }
        }
    }

    @Override
    public void onTextChange(String code, boolean complete) {
        if (complete) {
            showLoading();
            // Loading appears at once, and the binding request follows 500 ms later on
            // mainHandler, using phoneNumber, the number the code was sent to.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.requestPhoneBinding(phoneNumber, code);
                }
            }, 500);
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
    public void onSendCodeSuccess() {
        hideLoading();
        // The submitted number becomes the binding target only once the code is sent.
        // resetCountdown clears any running timer first, so showPhoneAuthCodePage starts a fresh
        // 120-second countdown.
        phoneNumber = currentPhoneNumber;
        resetCountdown();
        showPhoneAuthCodePage();
        showToast(getString("hg6kw_toast_sms_code_sent"));
    }

    @Override
    public void onPhoneBindingSuccess() {
        UiManager.getInstance().dismissPhoneBindingDialog();
        HgAccountManager.getInstance().onBindingSuccess(invokeSource);
    }

    @Override
    public void onSendCodeFailure(String failReason) {
        hideLoading();
        showToast(failReason);
    }

    @Override
    public void onPhoneBindingFailure(String failReason) {
        hideLoading();
        showToast(failReason);
        // shakeDialog is overridden to also empty the code input, so a rejected code is cleared
        // for retyping.
        shakeDialog();
    }

    @Override
    public void shakeDialog() {
        super.shakeDialog();
        authCodeInputText.setText("");
    }

    private void requestAuthCode(String phoneNumber) {
        showLoading();
        mPresenter.requestAuthCode(phoneNumber);
    }

    private void resetCountdown() {
        if (scheduledExecutorService != null) {
            // shutdown stops further scheduled ticks, and nulling the field lets startCountdown
            // create a new executor next time.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    private void showPhoneNumberInputPage() {
        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());
        backView.setVisibility(View.VISIBLE);

        clearPhoneNumberImageView.setVisibility(View.INVISIBLE);
        // The field is refilled with the number the last code went to, the cursor placed at the
        // end and the clear icon shown to match.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberEditText.setText(phoneNumber);
            phoneNumberEditText.setSelection(phoneNumber.length());
            clearPhoneNumberImageView.setVisibility(View.VISIBLE);
        }

        phoneNumberInputContainer.setVisibility(View.VISIBLE);
        authCodeInputContainer.setVisibility(View.GONE);
    }

    private void showPhoneAuthCodePage() {
        showLogo(false);
        backView.setVisibility(View.VISIBLE);

        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.VISIBLE);

        phoneNumberDescTextView.setText(String.format(getString("hg6kw_template_verification_code_sent"), phoneNumber));
        authCodeInputText.requestFocus();
        startCountdown();
    }

    private void startCountdown() {
        if (scheduledExecutorService != null) return;
        countdownTextView.setClickable(false);
        // Resend stays unclickable and un-underlined until the countdown reaches zero.
        countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        currentTime = authCodeInterval;
        // The first tick runs at once, then one runs every second. With authCodeInterval 120, the
        // label shows 120 down to 0 over 121 ticks, and at 0 resend is enabled. The next tick sees
        // currentTime at -1 and shuts the executor down.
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

    private void updateAuthTimerState(int time) {
        // Ticks arrive on the executor thread, so the view updates are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At zero the label becomes the resend text, takes the theme colour, gains an
                // underline and is clickable again. Otherwise it shows the seconds left through
                // the retry template.
                if (time == 0) {
                    countdownTextView.setClickable(true);
                    countdownTextView.setText(getString("hg6kw_sms_code_resend"));
                    countdownTextView.setTextColor(getContext().getResources().getColor(loadColor("theme_brown")));
                    countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
                } else {
                    countdownTextView.setText(String.format(getString("hg6kw_template_retry_interval"), time));
                }
            }
        });
    }
}
