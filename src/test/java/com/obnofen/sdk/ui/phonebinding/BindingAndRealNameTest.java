/*
 * Runs a new account's first login up to the phone binding dialog through loginToBinding, after
 * setting ChannelAccountApi's true-name type to choose the real-name policy. With type 4 a real
 * name must be verified before the listener hears the login; with type 2 the login goes through
 * and the real-name dialog, reached from the pay alert, can be left with back. heard is checked
 * for the login's absence between steps, since it arrives only after binding and any real name are
 * done. Blocks holding the server's monitor close a dialog while its request waits, showing its
 * result still lands.
 */
package com.obnofen.sdk.ui.phonebinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.ui.ScreenTestSupport;
import com.obnofen.sdk.ui.realname.RealNameAuthAlertDialog;
import com.obnofen.sdk.ui.realname.RealNameAuthenticationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ChannelAccountApi;

/**
 * After a new account's first login the SDK offers to bind a phone, then asks for the real
 * name where the server's policy wants it, and only then reports the login.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingAndRealNameTest extends ScreenTestSupport {

    /**
     * An ID number the server accepts as an adult's; used wherever verification must succeed.
     */
    private static final String ADULT_ID = "11010519491231002X";

    @Test
    public void bindsThePhoneThenTheRealNameCompletesTheLogin() {
        ChannelAccountApi.setTrueNameType(4);
        PhoneBindingDialog binding = loginToBinding("binder01", "abc123");
        String code = requestCode(binding, "13900000001");

        // A wrong code keeps the binding dialog and clears its code input for another try.
        enterWrongCode(binding, code);
        assertNotNull("a wrong code keeps the binding dialog", dialog(PhoneBindingDialog.class));
        assertEquals("", text(binding, "view_input_text_auth_code"));

        enterCode(binding, code);
        // Under type 4 the right code closes the binding dialog and its loading dialog and opens
        // the real name, with the login still unreported.
        await(() -> dialog(RealNameAuthenticationDialog.class) != null);
        assertNull(dialog(PhoneBindingDialog.class));
        assertFalse("loading closed with the binding dialog", UiManager.getInstance().mLoadingDialog.isShowing());
        assertFalse(heard.contains("login:binder01"));

        RealNameAuthenticationDialog realName = dialog(RealNameAuthenticationDialog.class);
        type(realName, "et_name", "张三");
        // A five-digit number is refused by a local check with no await; the 18-character one
        // passes that check and is refused by the server, the dialog staying open.
        type(realName, "et_id_number", "12345");
        click(realName, "tv_verify");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

        type(realName, "et_id_number", "110105194912310021");
        click(realName, "tv_verify");
        await(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(dialog(RealNameAuthenticationDialog.class));

        type(realName, "et_id_number", ADULT_ID);
        click(realName, "tv_verify");
        // The adult ID reports both the real name and the login; the stored true name comes back
        // masked, "**三" for "张三".
        await(() -> heard.contains("login:binder01"));
        assertNull(dialog(RealNameAuthenticationDialog.class));
        assertTrue(heard.contains("realName"));
        assertEquals("**三", HgAccountManager.getInstance().getUserAccount().getTrueName());
    }

    @Test
    public void laterGoesStraightToTheLoginAndAPhoneOfAnotherAccountIsRefused() {
        PhoneBindingDialog first = loginToBinding("binder02", "abc123");
        // binder02 takes this phone first, so the same phone is refused for binder03 with no login
        // reported.
        enterCode(first, requestCode(first, "13900000002"));
        await(() -> heard.contains("login:binder02"));
        HgAccountManager.getInstance().logout();

        PhoneBindingDialog second = loginToBinding("binder03", "abc123");
        enterCode(second, requestCode(second, "13900000002"));
        await(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(heard.contains("login:binder03"));

        // The first back leaves the code page and the second closes the dialog, which counts as
        // binding later, so the login is reported.
        click(second, "container_back");
        click(second, "container_back");
        assertNull(dialog(PhoneBindingDialog.class));
        await(() -> heard.contains("login:binder03"));
    }

    @Test
    public void aMinorIsRefusedTheLogin() {
        ChannelAccountApi.setTrueNameType(4);
        PhoneBindingDialog binding = loginToBinding("binder04", "abc123");
        // Skipping the binding under type 4 leads straight to the real-name dialog, which hides
        // its back button.
        click(binding, "container_back");
        RealNameAuthenticationDialog realName = dialog(RealNameAuthenticationDialog.class);
        assertFalse("the login-time real name has no way back", shown(realName, "container_back"));
        type(realName, "et_name", "李四");
        type(realName, "et_id_number", "110105201501010017");
        click(realName, "tv_verify");
        // A minor's ID is reported through onResult as code 257 with the server's message; no
        // login is heard and no account is kept.
        await(() -> heard.contains("257:该账号未成年，处于不可登录时间段"));
        assertFalse(heard.contains("login:binder04"));
        assertNull(HgAccountManager.getInstance().getUserAccount());
    }

    @Test
    public void theAlertBeforePayOpensTheRealNameDialog() {
        // Type 2 lets the login through without a real name, which the alert before pay then asks
        // for.
        ChannelAccountApi.setTrueNameType(2);
        loginWithoutBinding("binder05");

        UiManager.getInstance().showRealNameAuthAlertDialog();
        click(dialog(RealNameAuthAlertDialog.class), "tv_real_name_auth");
        assertNull(dialog(RealNameAuthAlertDialog.class));
        RealNameAuthenticationDialog realName = dialog(RealNameAuthenticationDialog.class);
        assertTrue("loose policy lets the payer go back", shown(realName, "container_back"));
        click(realName, "container_back");
        assertNull(dialog(RealNameAuthenticationDialog.class));
    }

    @Test
    public void aDialogClosedWhileItsRequestIsPendingKeepsTheResult() {
        ChannelAccountApi.setTrueNameType(2);
        PhoneBindingDialog binding = loginToBinding("binder06", "abc123");
        type(binding, "et_phone_number", "13900000006");
        // Each dialog is closed while the stand-in server holds its request back.
        synchronized (server) {
            // Closing the dialog while the code request waits still ends in the login, as with
            // "later".
            click(binding, "view_open_phone_auth_page");
            click(binding, "container_back");
        }
        await(() -> heard.contains("login:binder06"));

        // Reopened from the red bag profile; the code is sent and the dialog closed before the
        // bind answer, yet the account's mobile is updated once it arrives.
        UiManager.getInstance().showPhoneBindingDialog(InvokeSource.RedBagProfile);
        PhoneBindingDialog again = dialog(PhoneBindingDialog.class);
        String code = requestCode(again, "13900000006");
        synchronized (server) {
            enterCode(again, code);
            click(again, "container_back");
            click(again, "container_back");
        }
        await(() -> "13900000006".equals(HgAccountManager.getInstance().getUserAccount().getMobile()));

        UiManager.getInstance().showRealNameAuthAlertDialog();
        click(dialog(RealNameAuthAlertDialog.class), "tv_real_name_auth");
        RealNameAuthenticationDialog realName = dialog(RealNameAuthenticationDialog.class);
        type(realName, "et_name", "张三");
        type(realName, "et_id_number", ADULT_ID);
        synchronized (server) {
            // Verifying and closing before the answer still reports the real name to the listener.
            click(realName, "tv_verify");
            click(realName, "container_back");
        }
        await(() -> heard.contains("realName"));
    }
}
