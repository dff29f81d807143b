/*
 * Runs the account-and-password login dialog, with a popup of previously saved accounts, a
 * password visibility toggle and a required terms checkbox. initView binds the views, builds the
 * popup, toggle and terms text, and then creates AccountLoginPresenter, whose constructor calls
 * setPresenter to fill accountLoginPresenter. initView must therefore run before initData, which
 * asks that presenter for saved accounts. Those accounts arrive in onAccountDataLoaded and fill
 * mLocalAccountList, the list the history adapter shows newest first. Login taps are checked here,
 * then sent to the presenter, whose answer comes back through onLoginSuccess or onLoginFailure.
 * dismiss detaches the presenter so that late callbacks are dropped.
 */
package com.obnofen.sdk.ui.accountlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.ui.base.AccountBaseDialog;
import com.obnofen.sdk.ui.base.HgBaseListAdapter;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.ui.widget.PopupBackgroundDrawable;
import com.zennerel.extension.common.utils.DimensionsUtils;
import com.zennerel.extension.common.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an implementation of {@link AccountLoginContract.View}
 */
public class AccountLoginDialog extends AccountBaseDialog implements AccountLoginContract.View {
    // ListPopupWindow 弹窗
    public ListPopupWindow accountHistoryPopupWindow;
    public EditText accountInputEditText;
    public View accountInputBackground;
    public ImageView accountHistoryImageView;
    public EditText passwordInputEditText;
    public CheckBox passwordVisibleCheckbox;
    public CheckBox treatyCheckBox;
    public TextView treatyTextView;
    public View loginImageView;
    public TextView faqView;
    public View backButton;
    public AccountLoginContract.Presenter accountLoginPresenter;
    /**
     * Saved accounts in stored order, with the last element treated as the most recent:
     * onAccountDataLoaded fills the inputs from it, and selecting an entry moves that entry to the
     * end. The same instance is given to the adapter and to the presenter's deleteLocalAccount,
     * which removes the entry from it directly.
     */
    public List<LocalAccount> mLocalAccountList = new ArrayList<>();

    /**
     * Shows mLocalAccountList in reverse: its getItem reads index size-1-position, so the most
     * recent account appears first in the popup.
     */
    public AccountLoginHistoryAdapter accountLoginHistoryAdapter;

    // 强制显示账号信息
    public LocalAccount specifiedLocalAccount;

    /**
     * show() puts specifiedAccount into the account field and clears the password. An empty or
     * null account is ignored there.
     */
    public AccountLoginDialog(Activity activity, String specifiedAccount) {
        super(activity);
        specifiedLocalAccount = new LocalAccount();
        specifiedLocalAccount.setAccount(specifiedAccount);
    }

    /**
     * Here specifiedLocalAccount stays null until setSpecifiedLocalAccount is called, so show()
     * leaves the inputs as the loaded data set them.
     */
    public AccountLoginDialog(Activity activity) {
        super(activity);
    }

    /**
     * Fetch data for account widget.
     */
    private void fetchDataForAccountWidget() {
        // The presenter answers at once through onAccountDataLoaded, passing on only the stored
        // accounts that have a non-empty password.
        accountLoginPresenter.fetchLocalAccount();
    }

    /**
     * Init account input widget.
     */
    private void initAccountInputWidget() {
        accountHistoryPopupWindow = new ListPopupWindow(getContext());

        // 账号输入框尺寸
        PopupBackgroundDrawable drawable = new PopupBackgroundDrawable();
        int et_height = ResourceHelper.getDimen(getContext(), "hg6kw_login_input_text_height");
        // The 20dp top padding leaves room for the -20dp vertical offset below, which pulls the
        // popup up over the bottom edge of the input background.
        drawable.setPadding(DimensionsUtils.dp2px(10), DimensionsUtils.dp2px(20),
                DimensionsUtils.dp2px(10), DimensionsUtils.dp2px(10));
        // Half the input height gives corners that match the input. For example, a height of 44px
        // gives a radius of 22px.
        drawable.setRadius(et_height / 2);
        accountHistoryPopupWindow.setBackgroundDrawable(drawable);

        accountHistoryPopupWindow.setAnchorView(accountInputBackground);

        accountHistoryPopupWindow.setVerticalOffset(DimensionsUtils.dp2px(-20));
        // The height is fixed at 200dp whatever the number of accounts, so a long history scrolls
        // inside the popup.
        accountHistoryPopupWindow.setHeight(DimensionsUtils.dp2px(200));

        // account History
        accountLoginHistoryAdapter = new AccountLoginHistoryAdapter(getContext());
        // The adapter reports its display position, which is reversed, so
        // processAccountHistoryListClick maps it back to an index in mLocalAccountList.
        accountLoginHistoryAdapter.setItemClickListener(new HgBaseListAdapter.OnItemClickListener<LocalAccount>() {
            @Override
            public void onItemClick(int action, View view, int position, LocalAccount extraData) {
                processAccountHistoryListClick(action, view, position);
            }
        });
        int anim_id = ResourceHelper.getStyleId(mActivity, "HgAccountPopupWindowAnim");
        accountHistoryPopupWindow.setAnimationStyle(anim_id);
        accountHistoryPopupWindow.setAdapter(accountLoginHistoryAdapter);

        // In modal mode the popup takes all touch input and closes on a touch outside it, so the
        // dialog behind it gets no stray taps.
        accountHistoryPopupWindow.setModal(true);
    }

    /**
     * Init password input widget.
     */
    private void initPasswordInputWidget() {
        // Set A Default Password Transformation Method
        passwordInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Unchecked matches the masked transformation set just above, so the checkbox and the
        // field start out in agreement.
        passwordVisibleCheckbox.setChecked(false);
        passwordVisibleCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Swapping the transformation method moves the cursor, so its position is saved
                // here and restored after the swap.
                int oldCursorSelection = passwordInputEditText.getSelectionStart();

                if (isChecked) {
                    // HideReturnsTransformationMethod shows the password characters as plain text.
                    passwordInputEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInputEditText.setSelection(oldCursorSelection);
            }
        });
    }

    /**
     * Init treaty widget.
     */
    private void initTreatyWidget() {
        // The checkbox is also unchecked in every show(), so the terms must be accepted again each
        // time the dialog opens.
        treatyCheckBox.setChecked(false);
        int themeBrownColor = ResourceHelper.getColor(getContext(), "theme_brown");

        // The template needs at least one '#'. The text before the first '#' precedes the treaty
        // link, and the text between the first and second '#' precedes the privacy link; anything
        // after a second '#' is not used. For example, "A#B" gives A, then the treaty link, then
        // B, then the privacy link.
        String[] splitTreatyResult = getString("hg6kw_template_login_treaty_content").split("#");

        SpannableString userTreatySpannableStr = new SpannableString(getString("hg6kw_text_user_treaty"));
        SpannableString userPrivacySpannableStr = new SpannableString(getString("hg6kw_text_user_privacy"));
        // The span covers the whole treaty label, so a tap anywhere on it opens the treaty through
        // UiManager.
        userTreatySpannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                UiManager.getInstance().showUserTreaty();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The super call applies the default link styling first, and the two lines after
                // it override that styling: no underline, and the theme brown color.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(themeBrownColor);
            }
        }, 0, userTreatySpannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same styling as the treaty link, but a tap opens the privacy page instead.
        userPrivacySpannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                UiManager.getInstance().showUserPrivacy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(themeBrownColor);
            }
        }, 0, userPrivacySpannableStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spBuilder = new SpannableStringBuilder();


        spBuilder.append(splitTreatyResult[0]).append(userTreatySpannableStr)
                .append(splitTreatyResult[1]).append(userPrivacySpannableStr);
        // ClickableSpan gets its taps only through LinkMovementMethod. The transparent highlight
        // stops a colored box from flashing behind a tapped link.
        treatyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        treatyTextView.setHighlightColor(Color.TRANSPARENT);
        treatyTextView.setText(spBuilder);
    }

    /**
     * Presenter common logic for click on a item of the account list item view.
     *
     * <p>This method will be invoked when the click event happened on the list item view.</p>
     *
     * @param action   The action of the view that was clicked (1 = delete, 4 = select).
     * @param view     The view that was clicked.
     * @param position The position of the view in the adapter.
     */
    private void processAccountHistoryListClick(int action, View view, int position) {
        // The adapter shows the list in reverse order
        int reversePositionInList = mLocalAccountList.size() - 1 - position;
        // Worked example: with list [A, B, C] the popup shows C, B, A, so tapping position 0 gives
        // index 3-1-0=2, which is C.
        LocalAccount account = mLocalAccountList.get(reversePositionInList);

        // Any action other than select or delete is ignored.
        switch (action) {
            case HgBaseListAdapter.OnItemClickListener.ACTION_SELECT:
                processAccountHistoryListSelected(account, reversePositionInList);
                break;
            case HgBaseListAdapter.OnItemClickListener.ACTION_DELETE:
                processAccountHistoryListDelete(account, reversePositionInList);
                break;
        }
    }

    /**
     * Presenter the delete action on a position of the account list item view.
     * This method will be invoked when the delete event happened on the list item view.
     *
     * @param item      The account item.
     * @param position  The index of the account in the local account list.
     */
    private void processAccountHistoryListDelete(final LocalAccount item, final int position) {
        // A confirmation dialog that cannot be cancelled, so only its confirm and cancel views
        // close it.
        final AlertDialog localDialog = new AlertDialog.Builder(getContext()).create();
        localDialog.setCancelable(false);

        View dialogContentView = getLayoutInflater().inflate(ResourceHelper.getLayoutId(getContext(),
                "hg6kw_dialog_delete_local_account"), null);

        View cancel = dialogContentView.findViewById(ResourceHelper.getViewId(getContext(), "tv_cancel"));
        View confirm = dialogContentView.findViewById(ResourceHelper.getViewId(getContext(), "tv_confirm"));

        // The window's size and content view are set after show(). If there is no window, the
        // method returns before any content or listeners are attached.
        localDialog.show();
        Window window = localDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = DimensionsUtils.dp2px(130);
        layoutParams.width = DimensionsUtils.dp2px(320);
        window.setAttributes(layoutParams);

        window.setContentView(dialogContentView);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter removes the account from stored accounts and the database, removes
                // index position from mLocalAccountList itself, and then calls onAccountDeleted
                // with a copy.
                accountLoginPresenter.deleteLocalAccount(mLocalAccountList, item, position);
                localDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localDialog.dismiss();
            }
        });
    }

    /**
     * Presenter the select action on a position of the account list item view.
     * This method will be invoked when the select event happened on the list item view.
     *
     * @param item     The account item.
     * @param position The index of the account in the local account list.
     */
    private void processAccountHistoryListSelected(LocalAccount item, int position) {
        // Moving the chosen account to the end marks it as most recent, so it appears first the
        // next time the popup opens.
        mLocalAccountList.remove(position);
        mLocalAccountList.add(item);
        accountLoginHistoryAdapter.setData(mLocalAccountList);
        accountInputEditText.setText(item.getAccount());
        // Accounts in the history always come with a stored password, because the presenter
        // filters out the others.
        passwordInputEditText.setText(item.getPassword());
        accountHistoryPopupWindow.dismiss();
    }

    /**
     * Toggle to show/hidden account history pop-window.
     */
    private void toggleAccountPopWindow() {
        if (accountHistoryPopupWindow.isShowing()) {
            accountHistoryPopupWindow.dismiss();
        } else {
            // Force to show the IME for the Fullscreen Dialog.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard for the account field is shown and then hidden at once, so it is
            // closed when the popup list appears.
            imm.showSoftInput(accountInputEditText, InputMethodManager.SHOW_FORCED);
            // Force to hide the keyboard for the Fullscreen Dialog.
            imm.hideSoftInputFromWindow(accountInputEditText.getWindowToken(), 0);
            accountHistoryPopupWindow.show();
        }
    }

    @Override
    public void dismiss() {
        // The dialog is closed first and the presenter detached after. The presenter then nulls
        // its view, so a login result that arrives later is dropped.
        super.dismiss();
        accountLoginPresenter.onDetached();
    }

    @Override
    public void hideLoading() {
        UiManager.getInstance().dismissLoadingDialog();
    }

    @Override
    public void initData() {
        setTextViewUnderLine(faqView);
        // Whether the SDK logo is shown comes from the channel configuration.
        showLogo(ChannelManager.getInstance().getConfigInfo().getShowSdkLogo());
        fetchDataForAccountWidget();
    }

    @Override
    public int initLayoutId() {
        return loadLayout("hg6kw_dialog_account_login");
    }

    @Override
    public void initView() {
        Logger.debug("AccountLoginDialog initView");
        accountInputBackground = findViewById(loadId("iv_account_input_bg"));
        accountInputEditText = findViewById(loadId("et_account_input"));
        accountHistoryImageView = findViewById(loadId("iv_account_history"));

        passwordInputEditText = findViewById(loadId("et_password_input"));
        passwordVisibleCheckbox = findViewById(loadId("checkbox_password_visible"));

        treatyCheckBox = findViewById(loadId("checkbox_treaty"));
        treatyTextView = findViewById(loadId("tv_treaty"));

        loginImageView = findViewById(loadId("tv_login"));
        faqView = findViewById(loadId("view_faq"));

        // The id of the back button comes from the base dialog rather than a name lookup.
        backButton = findViewById(getBackButtonId());

        faqView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        loginImageView.setOnClickListener(this);
        accountHistoryImageView.setOnClickListener(this);

        initAccountInputWidget();
        initPasswordInputWidget();
        initTreatyWidget();

        // The constructor calls setPresenter(this), and so assigns accountLoginPresenter. This
        // line stores the same object again. It comes after the widget setup so that the views
        // exist before the presenter does.
        accountLoginPresenter = new AccountLoginPresenter(this);
    }

    @Override
    public void onAccountDataLoaded(List<LocalAccount> accountList) {
        mLocalAccountList.clear();
        mLocalAccountList.addAll(accountList);

        accountLoginHistoryAdapter.setData(mLocalAccountList);
        // With no saved accounts the history toggle is hidden. Otherwise the last, most recent
        // account fills both fields, and the cursor goes to the end of the account text.
        if (mLocalAccountList == null || mLocalAccountList.isEmpty()) {
            accountHistoryImageView.setVisibility(View.INVISIBLE);
        } else {
            String lastAccount = mLocalAccountList.get(mLocalAccountList.size() - 1).getAccount();
            accountInputEditText.setText(lastAccount);
            accountInputEditText.setSelection(lastAccount.length());

            passwordInputEditText.setText(mLocalAccountList.get(mLocalAccountList.size() - 1).getPassword());
        }
    }

    @Override
    public void onAccountDeleted(List<LocalAccount> accountList, String delAccount) {
        // The trimmed account field is compared with the deleted account. If they match, both
        // inputs are cleared so that the deleted credentials are not left in the fields.
        if (TextUtils.equals(delAccount, accountInputEditText.getText().toString().trim())) {
            accountInputEditText.setText("");
            passwordInputEditText.setText("");
        }
        // update data
        mLocalAccountList.clear();
        mLocalAccountList.addAll(accountList);

        accountLoginHistoryAdapter.setData(mLocalAccountList);
        // Once the last account is deleted, the toggle is hidden and the open popup is closed,
        // since no entries remain.
        if (mLocalAccountList.isEmpty()) {
            accountHistoryImageView.setVisibility(View.INVISIBLE);
            accountHistoryPopupWindow.dismiss();
        } else {
            accountLoginHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * User click reaction.
     *
     * @param v the view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Clicks are dispatched by comparing view identity with the stored fields.
        if (v == faqView) {
            UiManager.getInstance().dismissAccountLoginDialog();
            UiManager.getInstance().showAccountFaqDialog();
        } else if (v == backButton) {
            UiManager.getInstance().dismissAccountLoginDialog();
            UiManager.getInstance().showPhoneAuthLoginDialog();
        } else if (v == loginImageView) {
            // The checks run in this order: terms, then empty account, then empty password. The
            // first failure shows a toast and stops the login.
            if (!treatyCheckBox.isChecked()) {
                showToast("请同意服务条款");
                return;
            }
            // The values are sent as typed, without trimming.
            final String accountStr = accountInputEditText.getText().toString();
            final String passwordStr = passwordInputEditText.getText().toString();
            if (TextUtils.isEmpty(accountStr)) {
                showToast(getString("hg6kw_toast_account_empty"));
                return;
            }
            if (TextUtils.isEmpty(passwordStr)) {
                showToast(getString("hg6kw_toast_password_empty"));
                return;
            }
            // The loading dialog stays up until onLoginSuccess or onLoginFailure calls
            // hideLoading.
            showLoading();
            accountLoginPresenter.requestLogin(accountStr, passwordStr);
        } else if (v == accountHistoryImageView) {
            toggleAccountPopWindow();
        }
    }

    @Override
    public void onLoginFailure(String errorMessage) {
        hideLoading();
        showToast(errorMessage);
    }

    @Override
    public void onLoginSuccess(UserAccount resultData) {
        hideLoading();
        // By the time this runs, the presenter has already saved the account locally and finished
        // the pre-login step.
        UiManager.getInstance().dismissAccountLoginDialog();
    }

    /**
     * A new value takes effect at the next show().
     */
    public void setSpecifiedLocalAccount(LocalAccount specifiedLocalAccount) {
        this.specifiedLocalAccount = specifiedLocalAccount;
    }

    @Override
    public void show() {
        // After the base show(), a specified account overrides the loaded one with an empty
        // password. The terms checkbox is reset on every opening, but only once its view has been
        // bound.
        super.show();
        if (specifiedLocalAccount != null && !TextUtils.isEmpty(specifiedLocalAccount.getAccount())) {
            accountInputEditText.setText(specifiedLocalAccount.getAccount());
            passwordInputEditText.setText("");
        }
        if (treatyCheckBox != null) {
            treatyCheckBox.setChecked(false);
        }
    }

    @Override
    public void showLoading() {
        UiManager.getInstance().showLoadingDialog(mActivity, "登录中...");
    }

    @Override
    public void setPresenter(AccountLoginContract.Presenter presenter) {
        // AccountLoginPresenter's constructor calls this to link itself to the dialog.
        accountLoginPresenter = presenter;
    }

}
