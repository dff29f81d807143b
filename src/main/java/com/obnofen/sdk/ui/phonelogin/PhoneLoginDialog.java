/*
 * Runs the phone login dialog as two pages, number entry and code entry, switched by toggling
 * their containers' visibility. A valid number with the terms box ticked is passed to the
 * presenter as a code request. When that succeeds, the number is recorded, the code page opens and
 * a countdown starts that gates the resend link. A completed code is sent to the presenter after a
 * short delay, and login success closes the dialog through UiManager. Dismissing stops the
 * countdown and detaches the presenter, so late network callbacks are dropped.
 */
package com.obnofen.sdk.ui.phonelogin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.widget.UnderLineInputText;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.common.utils.ResourceHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PhoneLoginDialog extends AccountBaseDialog implements UnderLineInputText.OnTextChangeListener,
        PhoneLoginContract.View {

    public PhoneLoginContract.Presenter mPhoneLoginPresenter;
    public View mainContainerView;

    public EditText phoneNumberEditText;
    public ImageView clearPhoneNumberImageView;
    public TextView phoneNumberDescTextView;

    public View backView;
    public View phoneNumberInputContainer;
    public View authCodeInputContainer;

    public UnderLineInputText authCodeInputText;
    public TextView countdownTextView;

    public CheckBox treatyCheckBox;
    public TextView treatyTextView;

    public View openPhoneAuthPageView;
    public TextView openAccountLoginView;
    public TextView openUserTreatyView;

    /**
     * Decides whether the back button is visible on the number page; it is read only in
     * showPhoneNumberInputPage.
     */
    public boolean authSdkEnable;

    /**
     * Seconds the resend countdown starts from; with 120, the resend link becomes clickable about
     * 120 seconds after the code page opens.
     */
    public int authCodeInterval = 120;
    /**
     * Number the last code was successfully sent to, or null before any send succeeds; login,
     * resend and the skip-resend check all use it.
     */
    public String phoneNumber;
    /**
     * Trimmed number from the last valid next click; it becomes phoneNumber only in
     * onSendCodeSuccess, so a failed send keeps the earlier number.
     */
    public String currentPhoneNumber;
    /**
     * Non-null exactly while a countdown is running; startCountdown uses it as its guard and
     * resetCountdown clears it.
     */
    public ScheduledExecutorService scheduledExecutorService;
    /**
     * Remaining seconds, read and decremented by the scheduler thread on each tick.
     */
    public int currentTime = 0;

    public PhoneLoginDialog(Activity activity) {
        super(activity);
        // The presenter's constructor calls setPresenter with itself, so this field is assigned
        // the same object twice.
        mPhoneLoginPresenter = new PhoneLoginPresenter(this);
    }

    /**
     * Keeps the clear icon visible only while the number field has text, including text set by
     * code.
     */
    public final TextWatcher phoneNumberTextChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            int visibility = TextUtils.isEmpty(charSequence) ? View.INVISIBLE : View.VISIBLE;
            clearPhoneNumberImageView.setVisibility(visibility);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
        // Closes any loading dialog, stops the countdown scheduler and detaches the presenter; its
        // callbacks then find a null view and do nothing.
        hideLoading();
        resetCountdown();
        mPhoneLoginPresenter.onDetached();

    }

    @Override
    public void initData() {
        // The terms box is unchecked here, so it must be ticked again each time initData runs.
        initTreatyWidget();
        showPhoneNumberInputPage();
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_phone_login");
    }

    @Override
    public void initView() {
        mainContainerView = rootView;
        phoneNumberInputContainer = findViewById(loadId("container_phone_number_input"));
        phoneNumberEditText = findViewById(loadId("et_phone_number"));
        clearPhoneNumberImageView = findViewById(loadId("iv_clear_phone_number"));
        openPhoneAuthPageView = findViewById(loadId("view_open_phone_auth_page"));
        authCodeInputContainer = findViewById(loadId("container_auth_code_input"));
        phoneNumberDescTextView = findViewById(loadId("tv_phone_number_desc"));
        authCodeInputText = findViewById(loadId("view_input_text_auth_code"));
        countdownTextView = findViewById(loadId("tv_countdown"));
        backView = findViewById(getBackButtonId());

        openUserTreatyView = findViewById(loadId("view_user_treaty"));
        openAccountLoginView = findViewById(loadId("view_account_login"));

        treatyCheckBox = findViewById(loadId("checkbox_treaty"));
        treatyTextView = findViewById(loadId("tv_treaty"));

        setTextViewUnderLine(openAccountLoginView);

        phoneNumberEditText.addTextChangedListener(phoneNumberTextChangeListener);

        // All these views share one onClick, which tells them apart by identity.
        clearPhoneNumberImageView.setOnClickListener(this);
        authCodeInputText.setOnTextChangeListener(this);
        openPhoneAuthPageView.setOnClickListener(this);
        countdownTextView.setOnClickListener(this);
        backView.setOnClickListener(this);
        openAccountLoginView.setOnClickListener(this);
        openUserTreatyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == clearPhoneNumberImageView) {
            phoneNumberEditText.setText("");
        } else if (view == openPhoneAuthPageView) {
            // Checks run in order (terms box, empty, format); the first one that fails shows a
            // toast and stops the click.
            if (!treatyCheckBox.isChecked()) {
                showToast("\u8bf7\u540c\u610f\u670d\u52a1\u6761\u6b3e");
                return;
            }
            // Trimming happens before the checks, so surrounding spaces never reach the format
            // check or the request.
            currentPhoneNumber = phoneNumberEditText.getText().toString().trim();
            if (TextUtils.isEmpty(currentPhoneNumber)) {
                showToast("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                return;
            }

            if (!CheckUtils.checkPhoneFormat(currentPhoneNumber)) {
                showToast("\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef");
                return;
            }

            // 输入的手机号与已发送验证码的手机号一致，直接跳转到验证码页面
            if (TextUtils.equals(currentPhoneNumber, phoneNumber)) {
                showPhoneAuthCodePage();
            } else {
                // The code page opens only after onSendCodeSuccess, not here.
                requestAuthCode(currentPhoneNumber);
            }
        } else if (view == countdownTextView) {
            // Resend uses the stored phoneNumber, not the edit text; the link is clickable only
            // once the countdown has reached 0.
            requestAuthCode(phoneNumber);
        } else if (view == openUserTreatyView) {
            showUserTreatyPage();
        } else if (view == openAccountLoginView) {
            showAccountLoginPage();
        } else if (view == backView) {
            // On the code page, back returns to number entry, which refills the field from
            // phoneNumber; on the number page, it swaps to the phone-auth login dialog.
            if (authCodeInputContainer.getVisibility() == View.VISIBLE) {
                showPhoneNumberInputPage();
            } else {
                UiManager.getInstance().dismissPhoneLoginDialog();
                UiManager.getInstance().showPhoneAuthLoginDialog();
            }
        }
    }

    @Override
    public void onPhoneLoginFailure(String errorMsg) {
        hideLoading();
        showToast(errorMsg);
        // The overridden shakeDialog also clears the entered code.
        shakeDialog();
    }

    @Override
    public void onPhoneLoginSuccess() {
        hideLoading();
        UiManager.getInstance().dismissPhoneLoginDialog();
    }

    @Override
    public void onSendCodeFailure(String errorMsg) {
        hideLoading();
        showToast(errorMsg);
    }

    @Override
    public void onSendCodeSuccess() {
        hideLoading();
        phoneNumber = currentPhoneNumber;
        // Clearing the scheduler first lets startCountdown's guard pass, so each newly sent code
        // gets a full countdown.
        resetCountdown();
        showPhoneAuthCodePage();
        showToast(getString("hg6kw_toast_sms_code_sent"));
    }

    @Override
    public void onTextChange(final String code, boolean isInputCompleted) {
        // Partial input does nothing; only a complete code starts a login.
        if (isInputCompleted) {
            showLoading();
            // Login runs 500 ms later with phoneNumber and the captured code; the loading dialog
            // stays up until a presenter callback hides it.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPhoneLoginPresenter.requestLoginWithCode(phoneNumber, code);
                }
            }, 500);
        }
    }

    /**
     * Only stores the flag; it takes effect the next time showPhoneNumberInputPage runs.
     */
    public void setAuthSdkEnable(boolean authSdkEnable) {
        this.authSdkEnable = authSdkEnable;
    }

    @Override
    public void shakeDialog() {
        super.shakeDialog();
        authCodeInputText.setText("");
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog(mActivity, "\u8bf7\u7a0d\u540e...");
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void setPresenter(PhoneLoginContract.Presenter presenter) {
        // Called from the presenter's constructor, which binds the two sides.
        this.mPhoneLoginPresenter = presenter;
    }

    private void initTreatyWidget() {
        treatyCheckBox.setChecked(false);

        final int themeBrownColor = ResourceHelper.getColor(mActivity, "theme_brown");

        // The template is split on '#' and rebuilt as splits[0], user link, splits[1], privacy
        // link; for "A#B#C" the text is A, link, B, link, and C is not shown.
        String[] splits = getString("hg6kw_template_login_treaty_content").split("#");
        SpannableString userSpanText = new SpannableString(getString("hg6kw_text_user_treaty"));
        SpannableString privacySpanText = new SpannableString(getString("hg6kw_text_user_privacy"));

        // Each span covers its whole link text; updateDrawState removes the default underline and
        // paints the link in the theme brown colour.
        userSpanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                UiManager.getInstance().showUserTreaty();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
                paint.setColor(themeBrownColor);
            }
        }, 0, userSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        privacySpanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                UiManager.getInstance().showUserPrivacy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
                paint.setColor(themeBrownColor);
            }
        }, 0, privacySpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder treatySpan = new SpannableStringBuilder()
                .append(splits[0])
                .append(userSpanText)
                .append(splits[1])
                .append(privacySpanText);

        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the press background.
        treatyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        treatyTextView.setHighlightColor(Color.TRANSPARENT);
        treatyTextView.setText(treatySpan);
    }

    private void requestAuthCode(String phoneNumber) {
        // Either send callback hides this loading dialog.
        showLoading();
        mPhoneLoginPresenter.requestAuthCode(phoneNumber);
    }

    private void resetCountdown() {
        // 关闭倒计时线程池
        if (scheduledExecutorService != null) {
            // Shutdown stops the periodic task from running again; nulling the field allows the
            // next startCountdown to create a new scheduler. The scheduler thread itself also
            // calls this when time runs out.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * 跳转到帐号登录
     */
    private void showAccountLoginPage() {
        UiManager.getInstance().dismissPhoneLoginDialog();
        UiManager.getInstance().showAccountLoginDialog();
    }

    /**
     * 显示验证码输入界面
     */
    private void showPhoneAuthCodePage() {
        // The code page always shows back and hides the logo, whatever authSdkEnable is.
        showLogo(false);
        backView.setVisibility(View.VISIBLE);
        phoneNumberInputContainer.setVisibility(View.GONE);
        authCodeInputContainer.setVisibility(View.VISIBLE);

        // The description is formatted from phoneNumber, which the send callback has already set.
        phoneNumberDescTextView.setText(String.format(getString("hg6kw_template_verification_code_sent"), phoneNumber));
        authCodeInputText.requestFocus();

        // If a countdown is still running, for example when the same number is entered again, it
        // continues with its remaining time. Once it has finished, a fresh one starts.
        startCountdown();
    }

    /**
     * 显示手机号输入界面
     */
    private void showPhoneNumberInputPage() {
        // The logo follows the channel's config on this page only.
        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());
        if (authSdkEnable) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.INVISIBLE);
        }
        clearPhoneNumberImageView.setVisibility(View.INVISIBLE);

        // The clear icon is hidden above and shown again only when the field is refilled; the
        // cursor is placed at the end of the number.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberEditText.setText(phoneNumber);
            phoneNumberEditText.setSelection(phoneNumber.length());
            clearPhoneNumberImageView.setVisibility(View.VISIBLE);
        }

        phoneNumberInputContainer.setVisibility(View.VISIBLE);
        authCodeInputContainer.setVisibility(View.GONE);
    }

    /**
     * 显示用户协议页面
     */
    private void showUserTreatyPage() {
        UiManager.getInstance().showUserTreaty();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        if (scheduledExecutorService != null) {
            return;
        }

        // 不可点击，去掉下划线
        countdownTextView.setClickable(false);
        // Masking with ~UNDERLINE_TEXT_FLAG clears only the underline bit and keeps the other
        // paint flags.
        countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        
        // A single thread runs the ticks one after another, each reading and decrementing
        // currentTime.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        currentTime = authCodeInterval;

        // 每秒执行一次，时间减1，减到0以下时停止任务
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // 回收定时器
                if (currentTime < 0) {
                    resetCountdown();
                } else {
                    updateAuthTimerState(currentTime);
                    currentTime--;
                }

            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 更新倒计时状态
     */
    private void updateAuthTimerState(final int time) {
        // Ticks arrive on the scheduler thread, so view updates are posted to the UI thread with a
        // final copy of the time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // At 0 the link becomes clickable, says resend, turns theme brown and is
                // underlined; other values fill the retry template with the seconds left.
                if (time == 0) {
                    // 可点击，棕色
                    countdownTextView.setClickable(true);
                    countdownTextView.setText(getString("hg6kw_sms_code_resend"));

                    countdownTextView.setTextColor(getContext().getResources().getColor(loadColor("theme_brown")));
                    countdownTextView.setPaintFlags(countdownTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    countdownTextView.setText(String.format(getString("hg6kw_template_retry_interval"), time));
                }
            }
        });
    }

}
