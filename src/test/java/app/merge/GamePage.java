package app.merge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.obnofen.sdk.interfaces.callback.IApiCallback;
import com.obnofen.sdk.manager.ChannelManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.PaymentManager;
import com.obnofen.sdk.manager.SqlManager;
import com.obnofen.sdk.manager.UiManager;
import com.obnofen.sdk.ui.phonebinding.PhoneBindingAlertDialog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.zennerel.channel.hg6kw.Hg6kwSdk;
import com.zennerel.channel.xiaomi.XiaoMiSdk;
import com.zennerel.sdk.manager.ApiManager;
import com.zennerel.sdk.manager.MergeManager;
import com.zennerel.sdk.plugin.PluginAdvertise;
import com.zennerel.sdk.plugin.PluginFactory;
import com.zennerel.sdk.plugin.PluginPay;
import com.zennerel.sdk.plugin.PluginShare;
import com.zennerel.sdk.plugin.PluginUser;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import app.webclient.GameActivity;
import app.webclient.GameShellTest;
import stubserver.MergeApi;
import stubserver.StandInServer;

/**
 * The game page's side of the bridge for tests: starts the stand-in server, a fresh SDK and the
 * game activity, sends the page's bridge calls through the app's JavaScript interface and reads
 * the replies the app evaluates in the page.
 */
public class GamePage {

    /** Keeps every script the app evaluates in a web view, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so every shadow instance and the harness share one list, which each new GamePage
         * clears.
         */
        static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /**
     * Matches _iceberg_android_onmessage('<event>', <digit>, '<data>'). Group 1 is the event,
     * group 2 the one-digit status and group 3 the still-encoded data, which cannot contain a
     * quote. For example, _iceberg_android_onmessage('on_init', 0, '') gives on_init, 0 and an
     * empty string.
     */
    private static final Pattern REPLY = Pattern.compile("_iceberg_android_onmessage\\('([^']*)', (\\d), '([^']*)'\\)");

    public final StandInServer server;
    public final MergeApi api;
    public ActivityController<GameActivity> controller;
    public GameActivity activity;
    /**
     * Index in scripts just past the last reply returned. Each reply is consumed once, and a
     * repeated action's later reply is the one found next.
     */
    private int read;

    public GamePage() throws Exception {
        server = StandInServer.start(0);
        api = MergeApi.last;
        System.setProperty("stand.in.host", server.baseUrl());
        RecordingWebView.scripts.clear();
        MiCommplatform.setPayResult(MiCommplatform.PAY_FAILED);
        // Each singleton kept in a static field named instance is nulled, and PaymentManager's
        // holder and the account manager's fields are reset, so a test does not start from state
        // left by an earlier one. getDeclaredField throws NoSuchFieldException for a listed class
        // without that field.
        for (Class<?> type : new Class<?>[]{MergeManager.class, ApiManager.class, PluginUser.class, PluginPay.class,
                PluginShare.class, PluginAdvertise.class, XiaoMiSdk.class, Hg6kwSdk.class,
                com.obnofen.sdk.manager.ApiManager.class, ChannelManager.class, SqlManager.class, UiManager.class}) {
            set(type, null, "instance", null);
        }
        PaymentManager.SingletonHolder.instance = new PaymentManager();
        HgAccountManager.getInstance().mUserAccount = null;
        HgAccountManager.getInstance().switchLoginFlag = false;
    }

    /**
     * A null owner addresses a static field. setAccessible lets private fields be written.
     */
    static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** The manifest's meta-data, as the SDK reads it. */
    public static Bundle metaData() throws Exception {
        // Tests change this Bundle in place and remove their keys again in finally, since later
        // tests read the same meta-data.
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData;
    }

    /** A build of another channel: the plug-in classes its merge_plugin_config.xml would list. */
    @SuppressWarnings("unchecked")
    public static void usePlugins(String user, String pay) throws Exception {
        // Rewrites the factory's private supportedPlugins map in place: key 1 gets the user class
        // name, key 2 the pay class name, and key 3 is removed.
        Field field = PluginFactory.class.getDeclaredField("supportedPlugins");
        field.setAccessible(true);
        Map<Integer, String> plugins = (Map<Integer, String>) field.get(PluginFactory.getInstance());
        plugins.put(1, user);
        plugins.put(2, pay);
        plugins.remove(3);
    }

    public GameActivity open() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    public void close() {
        // When open was never called, controller is null and only the logout, server stop and
        // property clear run.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        HgAccountManager.getInstance().logout();
        server.stop();
        System.clearProperty("stand.in.host");
    }

    /** Opens the game and has the page init the SDK with app1/key1. */
    public void initGame() throws Exception {
        open();
        call("init", "appId=app1&appKey=key1");
        // A successful init replies with status 0 and empty data, so the decoded reply is "0 "
        // with its trailing space.
        assertEquals("0 ", reply("init"));
    }

    /**
     * An account registered on the hg6kw channel server and kept in the channel's account history,
     * so the channel's next login signs it in by itself.
     */
    public static void registerHg6kw(String account) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals. onFailed leaves it false, so await then fails with timed out.
        boolean[] registered = {false};
        com.obnofen.sdk.manager.ApiManager.getInstance().register(account, "abc123", new IApiCallback() {
            @Override public void onFailed(String message) { }
            @Override public void onSuccess(String response) { registered[0] = true; }
        });
        await(() -> registered[0]);
        HgAccountManager.getInstance().saveLocalAccount(account, "abc123", "", "1");
    }

    /** Lets the channel's auto-login run until done, declining the phone binding it may offer. */
    public void finishHg6kwLogin(BooleanSupplier done) {
        // One second of main-looper time lets the channel start its auto-login. The wait then ends
        // when done holds or when the phone binding dialog enters the dialog map, whichever comes
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String binding = PhoneBindingAlertDialog.class.getName();
        await(() -> done.getAsBoolean() || UiManager.getInstance().mAccountDialogMap.containsKey(binding));
        Dialog dialog = UiManager.getInstance().mAccountDialogMap.get(binding);
        // Only a showing binding dialog is cancelled, and done is then awaited again. When done
        // came first, nothing is clicked.
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(ResourceHelper.getViewId(activity, "tv_binding_cancel")).performClick();
            await(done);
        }
    }

    /** Logs the page in through the hg6kw channel; the reply's data. */
    public JSONObject loginHg6kw(String account) throws Exception {
        registerHg6kw(account);
        call("login", "");
        // count is used here rather than reply so the wait does not consume the reply, which is
        // read on the next line.
        finishHg6kwLogin(() -> count("login") > 0);
        String reply = reply("login");
        // A reply is "<status> <data>", so charAt(0) is the status and the JSON data starts at
        // index 2.
        assertEquals('0', reply.charAt(0));
        return new JSONObject(reply.substring(2));
    }

    /** Stops System.exit, counting the calls, until the test ends. */
    public static final class ExitTrap extends SecurityManager {
        public int exits;

        public static ExitTrap install() {
            ExitTrap trap = new ExitTrap();
            System.setSecurityManager(trap);
            return trap;
        }

        /**
         * Allowing every other permission means installing the trap changes nothing but exits.
         */
        @Override
        public void checkPermission(java.security.Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // The exception makes System.exit return into its caller instead of ending the test
            // JVM, after the call is counted.
            exits++;
            throw new SecurityException("exit " + status);
        }

        public void remove() {
            System.setSecurityManager(null);
        }
    }

    /** The page's bridge call http://iceberg/<action>?<query>. */
    public void call(String action, String query) throws Exception {
        GameShellTest.callJs(activity.gameView, "http://iceberg/" + action + (query.isEmpty() ? "" : "?" + query));
        idle();
    }

    public static void idle() {
        // Runs whatever is due on the paused main looper within the next 250 ms, on the test
        // thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    public static void await(BooleanSupplier condition) {
        // Up to 200 rounds of 250 ms looper time and 25 ms real sleep, about five seconds of wall
        // time, checking after each idle. If no round succeeds, the final assertTrue fails with
        // timed out unless the condition turned true after the last check.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next reply the page receives under on_<action>: "<0|1> <decoded data>". */
    public String reply(String action) {
        // The lambda can only write to a captured array, so found carries the match out of await.
        String[] found = new String[1];
        await(() -> {
            // Each poll scans from read, so scripts added by the latest idle are seen. The first
            // match for on_<action> moves read past itself, which also puts any earlier replies of
            // other actions behind read, out of reach of later reply calls.
            for (int i = read; i < RecordingWebView.scripts.size(); i++) {
                Matcher m = REPLY.matcher(RecordingWebView.scripts.get(i));
                if (m.find() && m.group(1).equals("on_" + action)) {
                    read = i + 1;
                    // URLDecoder also turns + into a space. For example, status 0 with data
                    // %7B%22a%22%3A1%7D becomes 0 {"a":1}.
                    found[0] = m.group(2) + " " + URLDecoder.decode(m.group(3), StandardCharsets.UTF_8);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Every reply so far under on_<action>, without waiting. */
    public long count(String action) {
        // Ignores read, so replies already consumed by reply still count, and it returns without
        // waiting. The quote after the name keeps count("logout") from also counting
        // on_logoutFromSDK.
        return RecordingWebView.scripts.stream().filter(s -> s.contains("('on_" + action + "'")).count();
    }
}
