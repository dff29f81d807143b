package com.obnofen.sdk.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obnofen.sdk.Hg6kwChannelSdk;
import com.obnofen.sdk.interfaces.callback.IApiCallback;
import com.obnofen.sdk.interfaces.listener.IChannelListener;
import com.obnofen.sdk.manager.ApiManager;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.FloatViewManager;
import com.obnofen.sdk.manager.FloatWindowManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.PaymentManager;
import com.obnofen.sdk.manager.ShakeSensorManager;
import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.models.account.ResultAccount;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingDialog;
import com.zennerel.extension.common.utils.ResourceHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.phone.auth.PhoneAuthManager;
import stubserver.ChannelAccountApi;
import stubserver.StandInServer;

/**
 * The SDK started in a plain activity against the stand-in server, as the channel plug-in starts
 * it, with what its listener heard, and the taps and waits the SDK's tests share.
 */
public abstract class ScreenTestSupport {

    protected StandInServer server;
    protected Activity activity;
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected final Hg6kwChannelSdk sdk = Hg6kwChannelSdk.getInstance();

    @Before
    public void startSdk() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("stand.in.host", server.baseUrl());
        ChannelAccountApi.setTrueNameType(1);
        ChannelAccountApi.setRedBagStatus("1");
        // The SDK's managers are process-wide: each test starts from a fresh set.
        ChannelManager.instance = null;
        ApiManager.instance = null;
        SqlManager.instance = null;
        UiManager.instance = null;
        PaymentManager.SingletonHolder.instance = new PaymentManager();
        PhoneAuthManager.InstanceHolder.instance = new PhoneAuthManager();
        HgAccountManager.getInstance().mUserAccount = null;
        HgAccountManager.getInstance().userExtraData = null;
        HgAccountManager.getInstance().switchLoginFlag = false;
        FloatViewManager floats = FloatViewManager.getInstance();
        floats.mWindowManager = null;
        floats.mFloatView = null;
        floats.mFloatHideAreaView = null;
        floats.mFloatHideAreaLayoutParams = null;
        floats.isShow = false;
        ShakeSensorManager.getInstance().mSensorManager = null;
        ShakeSensorManager.getInstance().isRegisterSuccess = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setSdkListener(new IChannelListener() {
            @Override public void onInit() { heard.add("init"); }
            @Override public void onLoginResult(ResultAccount account) { heard.add("login:" + account.getUserName()); }
            @Override public void onLogout() { heard.add("logout"); }
            @Override public void onExitResult() { heard.add("exit"); }
            @Override public void onPayResult(String orderId) { heard.add("pay:" + orderId); }
            @Override public void onEnterGameResult() { heard.add("enterGame"); }
            @Override public void onRealNameResult() { heard.add("realName"); }
            @Override public void onResult(int code, String msg) { heard.add(code + ":" + msg); }
        });
        if (initAtStart()) {
            init();
        }
    }

    /** Whether each test starts with the SDK initialised. */
    protected boolean initAtStart() {
        return true;
    }

    /** Initialises the SDK as the channel plug-in does and waits for its listener to hear it. */
    protected void init() {
        sdk.initSdk(activity, "app1", "key1");
        await(() -> heard.contains("init"));
    }

    @After
    public void stopSdk() {
        HgAccountManager.getInstance().logout();
        FloatWindowManager.getInstance().hideFloatView(activity);
        server.stop();
        System.clearProperty("stand.in.host");
        ChannelAccountApi.setTrueNameType(1);
        ChannelAccountApi.setRedBagStatus("1");
    }

    /** Registers an account through the SDK's API call. */
    protected void register(String name, String password) {
        boolean[] registered = {false};
        ApiManager.getInstance().register(name, password, new IApiCallback() {
            @Override public void onFailed(String message) { }
            @Override public void onSuccess(String response) { registered[0] = true; }
        });
        await(() -> registered[0]);
    }

    /** Types the account and password into the account login dialog and taps login. */
    protected void loginWith(AccountLoginDialog login, String name, String password) {
        type(login, "et_account_input", name);
        type(login, "et_password_input", password);
        check(login, "checkbox_treaty");
        click(login, "tv_login");
    }

    /** A new account's first login, whose binding alert binds the phone with its SMS code. */
    protected PhoneBindingDialog loginToBinding(String name, String password) {
        register(name, password);
        UiManager.getInstance().showAccountLoginDialog();
        loginWith(dialog(AccountLoginDialog.class), name, password);
        await(() -> dialog(PhoneBindingAlertDialog.class) != null);
        click(dialog(PhoneBindingAlertDialog.class), "tv_binding");
        return dialog(PhoneBindingDialog.class);
    }

    /** A new account's first login, binding skipped with "later". */
    protected void loginWithoutBinding(String name) {
        click(loginToBinding(name, "abc123"), "container_back");
        await(() -> heard.contains("login:" + name));
    }

    /** Taps the float icon. */
    protected static void tapFloatIcon() {
        View icon = FloatViewManager.getInstance().mFloatView;
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for the SMS code on a phone-and-code page and waits for the code page. */
    protected String requestCode(Dialog dialog, String phone) {
        type(dialog, "et_phone_number", phone);
        click(dialog, "view_open_phone_auth_page");
        await(() -> ChannelAccountApi.lastSmsCode(phone) != null
                && dialog.findViewById(id("container_auth_code_input")).getVisibility() == View.VISIBLE);
        return ChannelAccountApi.lastSmsCode(phone);
    }

    /** Types the SMS code; the dialog sends it half a second after the last digit. */
    protected void enterCode(Dialog dialog, String code) {
        type(dialog, "view_input_text_auth_code", code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Types a code other than the one sent and waits for the server's refusal. */
    protected void enterWrongCode(Dialog dialog, String code) {
        enterCode(dialog, code.equals("000000") ? "111111" : "000000");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T dialog(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = UiManager.getInstance().mAccountDialogMap.get(type.getName());
        return dialog != null && dialog.isShowing() ? (T) dialog : null;
    }

    protected int id(String name) {
        return ResourceHelper.getViewId(activity, name);
    }

    protected <T extends View> T view(Dialog dialog, String name) {
        T view = dialog.findViewById(id(name));
        assertNotNull(name, view);
        return view;
    }

    protected void click(Dialog dialog, String view) {
        view(dialog, view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Dialog dialog, String view, String text) {
        ((EditText) view(dialog, view)).setText(text);
    }

    protected String text(Dialog dialog, String view) {
        return ((TextView) view(dialog, view)).getText().toString();
    }

    protected boolean shown(Dialog dialog, String view) {
        return view(dialog, view).getVisibility() == View.VISIBLE;
    }

    protected void check(Dialog dialog, String view) {
        ((CheckBox) view(dialog, view)).setChecked(true);
    }

    /** Runs the main looper until the condition holds; the server answers on its own threads. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
