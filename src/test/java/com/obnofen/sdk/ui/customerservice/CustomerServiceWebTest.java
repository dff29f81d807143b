/*
 * Opens the customer service web dialog from the account help's unbound-phone choice or from the
 * red bag real-name entry, and closes it. A close tap makes the dialog evaluate
 * isSubmitWorkOrder() in its page; close() then plays the page's reply through the callback the
 * shadow WebView kept, so each test decides whether a ticket was sent. A reply of "1" from the
 * find-password page closes both the page and the help and brings back the login, the string
 * "null" closes only the page, and the red bag page never opens the login. The last test covers
 * the help's contact page.
 */
package com.obnofen.sdk.ui.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.ui.ScreenTestSupport;
import com.obnofen.sdk.ui.accountfaq.AccountFAQDialog;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The customer service web pages, opened from the account help for an account without a
 * phone; after the page says a ticket was sent, closing goes back to the account login.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceWebTest extends ScreenTestSupport {

    /**
     * The help dialog the page was opened from; openFindPasswordPage assigns it.
     */
    private AccountFAQDialog help;

    private CustomerServiceWebDialog openFindPasswordPage() {
        UiManager.getInstance().showAccountLoginDialog();
        click(dialog(AccountLoginDialog.class), "view_faq");
        help = dialog(AccountFAQDialog.class);
        click(help, "tv_find_password");
        click(help, "tv_phone_unbound");
        return dialog(CustomerServiceWebDialog.class);
    }

    /** Taps close and answers the page's isSubmitWorkOrder() as the page would. */
    private void close(CustomerServiceWebDialog web, String pageAnswer) {
        // The tap only evaluates the script; its effect follows when the stored callback gets the
        // page's reply.
        click(web, "iv_close");
        WebView page = view(web, "webview");
        assertEquals("javascript:isSubmitWorkOrder()", shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer);
        // Called only to idle the main looper, so the work posted by the reply runs before the
        // caller's checks.
        dialog(CustomerServiceWebDialog.class);
    }

    @Test
    public void afterATicketClosingReturnsToTheAccountLogin() {
        CustomerServiceWebDialog web = openFindPasswordPage();
        assertNotNull(web);
        assertEquals("找回密码", text(web, "tv_title"));
        // The find-password page hides its back button, leaving close as the only way out, and
        // registers the jsbridge_customer_service interface.
        assertEquals(View.INVISIBLE, view(web, "iv_back").getVisibility());
        assertNotNull(shadowOf((WebView) view(web, "webview")).getJavascriptInterface("jsbridge_customer_service"));

        close(web, "1");
        assertNull(dialog(CustomerServiceWebDialog.class));
        assertNull(dialog(AccountFAQDialog.class));
        assertNotNull(dialog(AccountLoginDialog.class));
    }

    @Test
    public void withoutATicketOnlyThePageCloses() {
        // The string "null", not a Java null, is what a page reply without a ticket looks like
        // here.
        close(openFindPasswordPage(), "null");
        assertNull(dialog(CustomerServiceWebDialog.class));
        assertNotNull(dialog(AccountFAQDialog.class));
        assertNull(dialog(AccountLoginDialog.class));
    }

    @Test
    public void theRedBagPagesNeverLeadToTheLogin() {
        // Even with a ticket reply of "1", this entry point closes the page without showing the
        // login.
        UiManager.getInstance().showRedbagRealNameAuthInfoWebDialog();
        CustomerServiceWebDialog web = dialog(CustomerServiceWebDialog.class);
        assertEquals("实名认证", text(web, "tv_title"));
        close(web, "1");
        assertNull(dialog(CustomerServiceWebDialog.class));
        assertNull(dialog(AccountLoginDialog.class));
    }

    @Test
    public void theHelpListsTheContactsAndCopiesTheQqAccount() {
        UiManager.getInstance().showAccountFaqDialog();
        AccountFAQDialog help = dialog(AccountFAQDialog.class);
        click(help, "tv_contact_custom_service");
        assertTrue(shown(help, "container_customer_service"));
        assertEquals("客服电话：4000000000", text(help, "tv_custom_service_phone"));
        assertEquals("客服微信：standin_kf", text(help, "tv_custom_service_wechat"));
        // The QQ row copies the number to the clipboard and confirms it with a toast.
        click(help, "container_customer_service_qq");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("客服QQ号已复制，请打开QQ添加", ShadowToast.getTextOfLatestToast());
    }
}
