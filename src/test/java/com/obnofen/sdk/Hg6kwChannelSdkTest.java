/*
 * Robolectric tests of the channel SDK's public calls (init, account, SMS and one-tap logins,
 * logout, exit, role report and pay), made in the same order its caller would make them. The
 * listener's messages are collected in the inherited heard list as "init", "login:<account>",
 * "logout", "exit", "pay:<order id>" or "<code>:<message>", and the tests assert on these. Because
 * initAtStart returns false, each test calls init() itself, which leaves room to test failed init
 * and calls made before it. Server replies arrive asynchronously and are waited for with await.
 * Delayed steps such as the auto-login only run once the main looper is advanced. Blocks
 * synchronized on server keep a request pending while a screen is closed.
 */
package com.obnofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.extraData.ChannelExtraDataType;
import com.obnofen.sdk.ui.ScreenTestSupport;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.autologin.AutoLoginDialog;
import com.obnofen.sdk.ui.iap.InAppPayDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.obnofen.sdk.ui.phonelogin.PhoneLoginDialog;
import com.zennerel.extension.payment.models.PayChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.phone.auth.PhoneAuthManager;

/**
 * Init, logins, logout, exit, role report and pay through the SDK's public calls, as its caller
 * (the channel plug-in) makes them, against the stand-in server. Each test notes the calls the caller's listener heard.
 */
@RunWith(RobolectricTestRunner.class)
public class Hg6kwChannelSdkTest extends ScreenTestSupport {

    /** The init tests start before it; the others call init() themselves. */
    @Override
    protected boolean initAtStart() {
        // False skips the automatic init, so a test can stop the server first or call the SDK
        // before init.
        return false;
    }

    // ---- init ----

    @Test
    public void initFetchesTheConfigAndReportsTheActivation() {
        init();
        // The name and app id come from the config the server returned during init.
        assertEquals("Stand-in", ChannelManager.getInstance().getConfigInfo().getSdkName());
        assertEquals("app1", ChannelManager.getInstance().getConfigInfo().getAppId());
        // The activation report is sent in the background, and its flag only turns false once the
        // report has gone out, so it has to be awaited.
        await(() -> !activity.getSharedPreferences("Base6kw", Context.MODE_PRIVATE)
                .getBoolean("isFirstActiveAppReport", true));
    }

    @Test
    public void initWithTheServerDownFailsWithCode1() {
        // With the server stopped, the config fetch fails; the listener gets a "1:" entry and
        // never "init".
        server.stop();
        sdk.initSdk(activity, "app1", "key1");
        await(() -> heard.stream().anyMatch(s -> s.startsWith("1:")));
        assertFalse(heard.contains("init"));
    }

    // ---- account login ----

    @Test
    public void registeredAccountLogsInThenAutoLogsInFromHistory() {
        init();
        // Creates the account on the server so that the later login has something to match.
        register("player01", "abc123");

        // No saved account and no SIM number: the phone login, whose link opens the account login.
        sdk.showLogin();
        click(dialog(PhoneLoginDialog.class), "view_account_login");
        loginWith(dialog(AccountLoginDialog.class), "player01", "abc123");

        // A new account with no phone is asked to bind one; "later" finishes the login.
        await(() -> dialog(PhoneBindingAlertDialog.class) != null);
        click(dialog(PhoneBindingAlertDialog.class), "tv_binding_cancel");
        await(() -> heard.contains("login:player01"));
        // The history keeps the password exactly as it was typed, and the auto-login later reuses
        // it.
        LocalAccount saved = SqlManager.getInstance().loadAccountData().get(0);
        assertEquals("player01", saved.getAccount());
        assertEquals("abc123", saved.getPassword());

        sdk.showLogout();
        assertTrue(heard.contains("logout"));
        assertFalse(HgAccountManager.getInstance().hasLogin());

        // The saved account logs in by itself after a second, with the password from the history.
        heard.clear();
        sdk.showLogin();
        // With a saved account, showLogin opens the auto-login dialog rather than the phone login.
        assertTrue(UiManager.getInstance().mAccountDialogMap.get(AutoLoginDialog.class.getName()).isShowing());
        // One second of looper time fires the delayed auto-login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> heard.contains("login:player01"));
        assertNull("no binding prompt for a known account", dialog(PhoneBindingAlertDialog.class));

        // "Switch" within the second stops the auto-login and opens the account login instead.
        sdk.showLogout();
        heard.clear();
        sdk.showLogin();
        // Switching within the delay cancels the auto-login, and the extra two seconds show it
        // does not fire later.
        click(UiManager.getInstance().mAccountDialogMap.get(AutoLoginDialog.class.getName()), "tv_switch_login");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The account login opens with the saved account already filled in.
        assertEquals("player01", text(dialog(AccountLoginDialog.class), "et_account_input"));
        assertFalse(heard.contains("login:player01"));
    }

    @Test
    public void wrongPasswordIsRefusedAndASavedAccountCanBeDeleted() {
        init();
        register("player03", "abc123");
        // Two saved accounts; player03's saved password is out of date.
        HgAccountManager.getInstance().saveLocalAccount("player02", "abc123", "t2", "0");
        HgAccountManager.getInstance().saveLocalAccount("player03", "old999", "t3", "1");

        // The auto-login with the old password is refused, and the caller hears of it.
        sdk.showLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The refusal reaches the caller as code 257 together with the server's message.
        await(() -> heard.contains("257:账号或密码错误"));
        assertFalse(HgAccountManager.getInstance().hasLogin());

        // So is the account login with it.
        sdk.showLogin();
        click(UiManager.getInstance().mAccountDialogMap.get(AutoLoginDialog.class.getName()), "tv_switch_login");
        AccountLoginDialog login = dialog(AccountLoginDialog.class);
        assertEquals("player03", text(login, "et_account_input"));
        assertEquals("old999", text(login, "et_password_input"));
        check(login, "checkbox_treaty");
        // The count is taken first so that the await waits for a new toast, not for one already
        // shown.
        int toasts = ShadowToast.shownToastCount();
        click(login, "tv_login");
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // After a refusal the dialog stays open, so the player can correct the password.
        assertTrue(login.isShowing());
        assertFalse(HgAccountManager.getInstance().hasLogin());

        // The history list shows the newest first: delete player03 and confirm.
        View item = login.accountLoginHistoryAdapter.getView(0, null, new ListView(activity));
        item.findViewById(id("iv_delete")).performClick();
        // Deleting asks for confirmation in a new dialog, which is the latest one shown.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id("tv_confirm")).performClick();
        List<LocalAccount> left = SqlManager.getInstance().loadAccountData();
        assertEquals(1, left.size());
        assertEquals("player02", left.get(0).getAccount());
        // Deleting the account shown in the field also clears that field.
        assertEquals("", text(login, "et_account_input"));
    }

    // ---- phone login ----

    @Test
    public void smsCodeIsSentAndLogsTheNumberIn() {
        init();
        sdk.showLogin();
        PhoneLoginDialog phone = dialog(PhoneLoginDialog.class);
        check(phone, "checkbox_treaty");
        click(phone, "view_open_phone_auth_page");
        // With no number entered, asking for a code only shows a toast.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        // requestCode has the server send a code to the number and returns it; enterCode submits
        // it.
        enterCode(phone, requestCode(phone, "13800000002"));
        await(() -> heard.contains("login:13800000002"));
        // An SMS login saves its account with an empty password.
        assertEquals("", SqlManager.getInstance().loadAccountData().get(0).getPassword());
    }

    @Test
    public void wrongSmsCodeIsRefusedAndClearsTheBox() {
        init();
        sdk.showLogin();
        PhoneLoginDialog first = dialog(PhoneLoginDialog.class);
        sdk.showLogin();
        assertFalse("a second login call replaces the open dialog", first.isShowing());
        PhoneLoginDialog phone = dialog(PhoneLoginDialog.class);
        check(phone, "checkbox_treaty");
        enterWrongCode(phone, requestCode(phone, "13800000003"));
        // A wrong code empties the code box and leaves the player logged out.
        assertEquals("", text(phone, "view_input_text_auth_code"));
        assertFalse(HgAccountManager.getInstance().hasLogin());
    }

    // ---- one-tap login ----

    @Test
    public void oneTapLoginWithTheSimNumber() {
        // Granting the permission and setting the SIM number lets init prepare the one-tap login,
        // which is awaited next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("13900000004");
        init();
        await(() -> PhoneAuthManager.getInstance().isLoginSucceeded());

        // The carrier page's "phone" link goes to the SMS login, whose back leads to the page again.
        sdk.showLogin();
        // The link sits on the latest dialog, the carrier page that showLogin opened.
        ShadowDialog.getLatestDialog().findViewById(id("rv_phone_sign_in")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PhoneLoginDialog phone = dialog(PhoneLoginDialog.class);
        // The back button is only shown when the SMS login was opened from the carrier page.
        assertEquals(View.VISIBLE, phone.findViewById(id("container_back")).getVisibility());
        click(phone, "container_back");

        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The agreement box and the login button are the first CheckBox and the first Button in
        // the page's view tree.
        first(page.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        first(page.getWindow().getDecorView(), Button.class).performClick();
        await(() -> heard.contains("login:13900000004"));
        assertFalse(page.isShowing());
    }

    @Test
    public void aLoginScreenClosedWhileItsRequestIsPendingStillLogsIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("13900000005");
        init();
        await(() -> PhoneAuthManager.getInstance().isLoginSucceeded());

        // Each screen is closed while the stand-in server holds its request back.
        sdk.showLogin();
        Dialog page = ShadowDialog.getLatestDialog();
        first(page.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        // Holding the server's monitor keeps the request waiting while the dialog is dismissed;
        // the login must still complete once the monitor is released.
        synchronized (server) {
            first(page.getWindow().getDecorView(), Button.class).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            UiManager.getInstance().dismissPhoneAuthLoginDialog();
        }
        await(() -> heard.contains("login:13900000005"));

        sdk.showLogout();
        heard.clear();
        sdk.showLogin();
        synchronized (server) {
            // The delayed auto-login fires inside the held section, so its request is pending when
            // its dialog is closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            UiManager.getInstance().dismissAutoLoginDialog();
        }
        await(() -> heard.contains("login:13900000005"));

        sdk.showLogout();
        UiManager.getInstance().showPhoneLoginDialog(false);
        PhoneLoginDialog phone = dialog(PhoneLoginDialog.class);
        check(phone, "checkbox_treaty");
        String code = requestCode(phone, "13800000009");
        synchronized (server) {
            enterCode(phone, code);
            UiManager.getInstance().dismissPhoneLoginDialog();
        }
        await(() -> heard.contains("login:13800000009"));

        sdk.showLogout();
        register("player04", "abc123");
        UiManager.getInstance().showAccountLoginDialog();
        synchronized (server) {
            loginWith(dialog(AccountLoginDialog.class), "player04", "abc123");
            UiManager.getInstance().dismissAccountLoginDialog();
        }
        // A new account without a phone ends at the binding prompt, which proves the login went
        // through after the dialog closed.
        await(() -> dialog(PhoneBindingAlertDialog.class) != null);
    }

    // ---- logout and exit ----

    @Test
    public void logoutBeforeInitIsRefusedWithCode513() {
        // Before init the call is refused, and the first entry starts with 513.
        sdk.showLogout();
        assertTrue(heard.get(0).startsWith("513:"));
    }

    @Test
    public void logoutAndExit() {
        init();
        loginByPhone("13800000005");
        sdk.showLogout();
        assertEquals("logout", heard.get(heard.size() - 1));
        assertFalse(HgAccountManager.getInstance().hasLogin());

        sdk.showExitGame(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Cancel closes the exit dialog without telling the caller.
        exit.findViewById(id("hg6kw_cancel_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(heard.contains("exit"));

        sdk.showExitGame(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming reports "exit" to the caller.
        ShadowDialog.getLatestDialog().findViewById(id("hg6kw_submit_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("exit"));
        // After the exit the SDK takes no more calls until it is initialised again.
        sdk.showLogout();
        // After the exit, calls are refused with 513, just as before init.
        assertTrue(heard.get(heard.size() - 1).startsWith("513:"));
    }

    // ---- role report ----

    @Test
    public void roleReportReachesTheServerWithItsVipLevel() {
        // Before init the role report is refused with a 1025 entry.
        sdk.submitExtraData(ChannelExtraDataType.EnterGame, "s1", "Server 1", "r1", "Role", "10", "3", "1700000000", "x");
        assertTrue(heard.get(0).startsWith("1025:"));
        init();
        loginByPhone("13800000006");

        // An empty server id is refused with its message, and no extra data is stored.
        sdk.submitExtraData(ChannelExtraDataType.EnterGame, "", "Server 1", "r1", "Role", "10", "3", "1700000000", "x");
        await(() -> heard.contains("1025:区服不能为空"));
        assertNull(HgAccountManager.getInstance().getUserExtraData());

        sdk.submitExtraData(ChannelExtraDataType.EnterGame, "s1", "Server 1", "r1", "Role", "10", "3", "1700000000", "x");
        await(() -> HgAccountManager.getInstance().getUserExtraData() != null);
        assertEquals("s1", HgAccountManager.getInstance().getUserExtraData().getServerId());
        // The seventh argument, "3", is stored as the recharge level.
        assertEquals("3", HgAccountManager.getInstance().getUserExtraData().getRechargeLevel());
    }

    // ---- in-app pay ----

    @Test
    public void payBeforeLoginFails() {
        init();
        sdk.showPay("6", "Server 1", "s1", "Role", "r1", "10", "Gems", "g1", "cp-1", "x");
        // Paying while logged out gives 769 with a not-logged-in message.
        assertEquals("769:账号未登录", heard.get(heard.size() - 1));
    }

    @Test
    public void orderPlacedAndUnpaidIsReportedAsNotPaidAndRecheckedAtNextInit() {
        init();
        loginByPhone("13800000007");
        choosePayChannelAndConfirm(PayChannel.IPayNowAlipayApp);
        await(() -> heard.stream().anyMatch(s -> s.startsWith("769:")));
        // An order that was placed but not paid gives a 769 entry, no "pay:" entry, and closes the
        // pay dialog.
        assertFalse(heard.stream().anyMatch(s -> s.startsWith("pay:")));
        assertNull(dialog(InAppPayDialog.class));

        // The order stays on record until the next init asks the server about it.
        String orderId = SqlManager.getInstance().getLastOrderId();
        // Local order ids start with "SO".
        assertTrue(orderId.startsWith("SO"));
        heard.clear();
        // The second init asks the server about each stored order and then removes it, so the
        // store ends up empty.
        init();
        await(() -> SqlManager.getInstance().getLocalStoredOrderIds().isEmpty());
    }

    @Test
    public void paidOrderIsReportedWithTheServersOrderId() {
        init();
        loginByPhone("13800000008");
        // Makes the pay plugin report the next payment as paid.
        IpaynowPlugin.answerNextPaid();
        choosePayChannelAndConfirm(PayChannel.IPayNowAlipayApp);
        await(() -> heard.stream().anyMatch(s -> s.startsWith("pay:")));
        // The pay entry carries the id of the order just placed.
        assertEquals("pay:" + SqlManager.getInstance().getLastOrderId(), heard.get(heard.size() - 1));
        assertNull(dialog(InAppPayDialog.class));
    }

    // ---- helpers ----

    /** Pays 6 for "Gems" through the pay dialog, which lists the server's six channels. */
    private void choosePayChannelAndConfirm(PayChannel chosen) {
        // Uses the same arguments as payBeforeLoginFails; the server offers six channels and the
        // price is shown with its unit.
        sdk.showPay("6", "Server 1", "s1", "Role", "r1", "10", "Gems", "g1", "cp-1", "x");
        await(() -> dialog(InAppPayDialog.class) != null);
        InAppPayDialog pay = dialog(InAppPayDialog.class);
        RadioGroup channels = pay.findViewById(id("radio_group_pay_channels"));
        assertEquals(6, channels.getChildCount());
        assertEquals("6元", text(pay, "tv_price"));
        for (int i = 0; i < channels.getChildCount(); i++) {
            RadioButton channel = (RadioButton) channels.getChildAt(i);
            // Each button's tag holds its PayChannel, and enum constants can be compared by
            // identity.
            if (channel.getTag() == chosen) {
                channel.setChecked(true);
            }
        }
        click(pay, "tv_pay_confirm");
    }

    /** Logs a phone number in with the SMS code the stand-in server sent to it. */
    private void loginByPhone(String number) {
        sdk.showLogin();
        PhoneLoginDialog phone = dialog(PhoneLoginDialog.class);
        check(phone, "checkbox_treaty");
        enterCode(phone, requestCode(phone, number));
        // Returns only when the caller has heard the login, so later calls in the test run while
        // logged in.
        await(() -> heard.contains("login:" + number));
    }

    /**
     * Depth-first, pre-order search: the root itself if it matches, otherwise the first match
     * among the children in order, or null if there is none.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
