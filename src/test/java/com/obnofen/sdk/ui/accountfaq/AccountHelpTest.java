/*
 * Drives the account help dialog, reached from the login dialog's FAQ link, through the taps and
 * waits of ScreenTestSupport, and checks which dialogs and toasts appear as the server answers.
 * boundAccount builds an account with a password and a bound phone through the binding flow, then
 * logs out and clears heard so each test sees only its own events. Resetting the password and
 * finding a lost account both go through the retrieve dialog's SMS code request. Holding the
 * server's monitor shows that closing a dialog with a request still pending leaves the next one
 * working.
 */
package com.obnofen.sdk.ui.accountfaq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.ui.ScreenTestSupport;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.customerservice.CustomerServiceWebDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingDialog;
import com.obnofen.sdk.ui.retrieveservice.RetrieveServiceDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account login's help link leads to finding the account or resetting its password with
 * an SMS code sent to the bound phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHelpTest extends ScreenTestSupport {

    /**
     * The phone every bound account here uses; requestCode reads the code sent to it back from
     * ChannelAccountApi.
     */
    private static final String PHONE = "13700000001";

    /** An account with a password and a bound phone, logged in once on this device, then out. */
    private void boundAccount(String name) {
        PhoneBindingDialog binding = loginToBinding(name, "abc123");
        enterCode(binding, requestCode(binding, PHONE));
        await(() -> heard.contains("login:" + name));
        // Logging out keeps the account in this device's history for the find-account list, and
        // clearing heard makes later "login:" waits see only the test's own login.
        HgAccountManager.getInstance().logout();
        heard.clear();
    }

    /**
     * The FAQ link replaces the login dialog rather than stacking on it, which the null check
     * confirms before the help dialog is returned.
     */
    private AccountFAQDialog openHelp() {
        UiManager.getInstance().showAccountLoginDialog();
        click(dialog(AccountLoginDialog.class), "view_faq");
        assertNull(dialog(AccountLoginDialog.class));
        return dialog(AccountFAQDialog.class);
    }

    @Test
    public void resetsThePasswordBySmsAndLogsInWithTheNewOne() {
        boundAccount("finder01");
        AccountFAQDialog help = openHelp();
        // Finding the password first shows the bound or unbound phone choice; the bound option
        // opens the retrieve dialog.
        click(help, "tv_find_password");
        assertTrue(shown(help, "container_phone_bound_status"));
        click(help, "tv_phone_bound");
        RetrieveServiceDialog retrieve = dialog(RetrieveServiceDialog.class);

        String code = requestCode(retrieve, PHONE);
        // A wrong code leaves the code input showing, so the right code can still be typed into
        // the same dialog.
        enterWrongCode(retrieve, code);
        assertTrue(shown(retrieve, "container_auth_code_input"));
        enterCode(retrieve, code);
        await(() -> shown(retrieve, "container_modify_password"));

        // Each refusal is asserted straight after the click with no await, so a password equal to
        // the account name and a mismatched confirmation are both caught before any server round
        // trip.
        type(retrieve, "et_password_input", "finder01");
        type(retrieve, "et_password_input_confirm", "finder01");
        click(retrieve, "tv_password_confirm_modify");
        assertEquals("新密码不能与账号相同", ShadowToast.getTextOfLatestToast());
        type(retrieve, "et_password_input", "new456");
        type(retrieve, "et_password_input_confirm", "new457");
        click(retrieve, "tv_password_confirm_modify");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(retrieve, "et_password_input_confirm", "new456");
        click(retrieve, "tv_password_confirm_modify");

        // After the change the retrieve and help dialogs are both closed and the login dialog
        // comes back with the account name already filled in.
        await(() -> dialog(AccountLoginDialog.class) != null);
        assertNull(dialog(RetrieveServiceDialog.class));
        assertNull(dialog(AccountFAQDialog.class));
        AccountLoginDialog login = dialog(AccountLoginDialog.class);
        assertEquals("finder01", text(login, "et_account_input"));
        // The old password now fails with the server's toast and only the new one logs in.
        loginWith(login, "finder01", "abc123");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        loginWith(login, "finder01", "new456");
        await(() -> heard.contains("login:finder01"));
    }

    @Test
    public void findsTheAccountFromTheDeviceHistoryOrByTheBoundPhone() {
        boundAccount("finder02");
        AccountFAQDialog help = openHelp();
        click(help, "tv_find_account");
        await(() -> shown(help, "container_account_history"));
        ListView accounts = view(help, "listview_local_account");
        // The history lists the one account boundAccount logged in; tapping its row copies the
        // name to the clipboard.
        assertEquals(1, accounts.getAdapter().getCount());
        accounts.getAdapter().getView(0, null, accounts).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("finder02", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // When the account is not in the list, the phone route finds the accounts bound to PHONE
        // after its code, and its login button returns to the login dialog with that name filled
        // in.
        click(help, "tv_account_not_found");
        click(help, "tv_phone_bound");
        RetrieveServiceDialog retrieve = dialog(RetrieveServiceDialog.class);
        enterCode(retrieve, requestCode(retrieve, PHONE));
        await(() -> shown(retrieve, "container_account_history"));
        assertTrue(text(retrieve, "tv_account").contains("finder02"));
        click(retrieve, "tv_login");
        assertNull(dialog(AccountFAQDialog.class));
        assertEquals("finder02", text(dialog(AccountLoginDialog.class), "et_account_input"));
    }

    @Test
    public void aPhoneWithoutAnAccountIsRefusedAndBackReturnsToTheLogin() {
        AccountFAQDialog help = openHelp();
        // Each dialog is closed while the stand-in server holds its request back.
        synchronized (server) {
            click(help, "tv_find_account");
            click(help, "container_back");
        }
        help = openHelp();
        click(help, "tv_find_password");
        click(help, "tv_phone_bound");
        RetrieveServiceDialog retrieve = dialog(RetrieveServiceDialog.class);
        // A seven-digit number fails the format check at once, with no request made.
        type(retrieve, "et_phone_number", "1370000");
        click(retrieve, "view_open_phone_auth_page");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        type(retrieve, "et_phone_number", "13700000009");
        // The code request is left pending while the dialog closes; reopening it afterwards must
        // still reach the server's answer.
        synchronized (server) {
            click(retrieve, "view_open_phone_auth_page");
            click(retrieve, "container_back");
        }
        click(help, "tv_phone_bound");
        retrieve = dialog(RetrieveServiceDialog.class);
        type(retrieve, "et_phone_number", "13700000009");
        click(retrieve, "view_open_phone_auth_page");
        // 13700000009 has no account, so once the server answers, the dialog stays on the phone
        // input page.
        await(() -> "该手机号未绑定账号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(retrieve, "container_phone_number_input"));
        click(retrieve, "container_back");
        assertNull(dialog(RetrieveServiceDialog.class));

        // The first back returns the help to its main page; the second closes it and shows the
        // login dialog again.
        click(help, "container_back");
        assertTrue(shown(help, "container_main"));
        click(help, "container_back");
        assertNull(dialog(AccountFAQDialog.class));
        assertNotNull(dialog(AccountLoginDialog.class));
    }

    @Test
    public void withoutTheHistoryTheAccountIsStillLookedForByPhone() {
        AccountFAQDialog help = openHelp();
        // With the server stopped the history lookup fails; the help falls back to the phone
        // choice and must not leave the loading dialog showing.
        server.stop();
        click(help, "tv_find_account");
        await(() -> shown(help, "container_phone_bound_status"));
        assertFalse(UiManager.getInstance().mLoadingDialog.isShowing());
        // With no phone the only route left is the customer service web page titled for finding
        // the account.
        click(help, "tv_phone_unbound");
        CustomerServiceWebDialog web = dialog(CustomerServiceWebDialog.class);
        assertNotNull("no phone: the find-account web page", web);
        assertEquals("找回账号", text(web, "tv_title"));
    }
}
