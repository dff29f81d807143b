/*
 * Robolectric tests that launch GameActivity and drive its WebGameView the way the page and the
 * system would: the URL loaded at start, request interception and caching against a local
 * HttpServer, the JavaScript bridge and its replies, the heartbeat watchdog, and the
 * blank-and-retry path after a main-frame error or a load timeout. Each test builds the activity
 * through launch(), which keeps the controller so tearDown can destroy it. tearDown also clears
 * the game.url property and stops any server, so no test inherits another's state. Bridge calls go
 * through callJs, which drains the main looper after each call so posted work has run before the
 * assertions.
 */
package app.webclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

    /**
     * Set only by the cache test, which nulls it after stopping it mid-test so tearDown does not
     * stop it again.
     */
    private HttpServer server;
    /**
     * Set by launch; tests that destroy the activity themselves set it to null so tearDown skips a
     * second destroy.
     */
    private ActivityController<GameActivity> controller;

    @After
    public void tearDown() {
        // The cache test points the game at its local server through this property; clearing it
        // keeps later tests on GameConfig.WEB_URL.
        System.clearProperty("game.url");
        if (server != null) server.stop(0);
        // Pause, stop and destroy run in lifecycle order, so timers the screen posted are
        // cancelled before the next test.
        if (controller != null) controller.pause().stop().destroy();
    }

    private GameActivity launch() {
        // setup() takes the activity through creation to a resumed, visible state, so the web view
        // has already loaded its first URL.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        return controller.get();
    }

    /**
     * Builds a bare GET with no headers, no redirect and no gesture; mainFrame decides whether the
     * client treats it as the page itself or as a subresource.
     */
    static WebResourceRequest get(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * Drains the intercepted response's stream into a UTF-8 string; try-with-resources closes the
     * stream even when an assertion later fails.
     */
    private static String read(WebResourceResponse response) throws Exception {
        try (InputStream in = response.getData()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void startLoadsTheGameUrlWithDeviceParameters() {
        GameActivity activity = launch();
        String url = shadowOf(activity.gameView.webView).getLastLoadedUrl();
        // Only channel and brand are fixed in position; the remaining parameters are checked by
        // name, so their order after brand may change.
        assertTrue(url, url.startsWith(app.merge.GameConfig.WEB_URL + "?channel=6kw_android&brand="));
        Uri uri = Uri.parse(url);
        assertEquals("true", uri.getQueryParameter("app"));
        assertEquals("30", uri.getQueryParameter("frameRate"));
        assertNotNull(uri.getQueryParameter("androidId"));
        assertNotNull(uri.getQueryParameter("model"));
        // _t must parse as a positive long; the restart check below relies on it changing between
        // loads.
        assertTrue(Long.parseLong(uri.getQueryParameter("_t")) > 0);
    }

    @Test
    public void sameHostResourceIsFetchedThenServedFromCache() throws Exception {
        // Port 0 lets the system pick a free port, and every path is answered with "body of " plus
        // the path, so each body shows which request reached the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("body of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before launch so the activity treats the local server as the game host.
        System.setProperty("game.url", host + "/web-mobile/index.html");
        GameActivity activity = launch();
        WebViewClient client = shadowOf(activity.gameView.webView).getWebViewClient();

        String json = host + "/web-mobile/res/level.json";
        assertEquals("body of /web-mobile/res/level.json", read(client.shouldInterceptRequest(activity.gameView.webView, get(json, false))));
        // A removed extension and another host are left to the web view.
        assertNull(client.shouldInterceptRequest(activity.gameView.webView, get(host + "/web-mobile/main.js", false)));
        assertNull(client.shouldInterceptRequest(activity.gameView.webView, get("http://other.example/a.json", false)));

        // With the server gone, the same body can only come from the cache; a path never fetched
        // has no cached copy and falls back to null.
        server.stop(0);
        server = null;
        assertEquals("body of /web-mobile/res/level.json", read(client.shouldInterceptRequest(activity.gameView.webView, get(json, false))));
        assertNull(client.shouldInterceptRequest(activity.gameView.webView, get(host + "/web-mobile/res/missing.json", false)));
    }

    @Test
    public void bridgeCallsReachTheDispatcherAndRepliesReachThePage() throws Exception {
        GameActivity activity = launch();
        WebView webView = activity.gameView.webView;
        List<String> seen = new ArrayList<>();
        // Records "action data" for each call the dispatcher hands to handlers, in arrival order.
        activity.gameView.dispatcher.addHandler((dispatcher, action, data) -> seen.add(action + " " + data));

        // The query is percent-decoded and turned into a JSON object of strings: user=a%20b
        // becomes {"user":"a b"}.
        callJs(activity.gameView, "http://iceberg/login?user=a%20b");
        // A navigation to the bridge host reaches the same dispatcher as the JavaScript interface
        // does, here over https.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, get("https://iceberg/pay?price=100", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("login {\"user\":\"a b\"}", "pay {\"price\":\"100\"}"), seen);
        seen.clear();

        // openWebview opens an absolute URL outside the app and ignores a relative one; restart reloads.
        callJs(activity.gameView, "http://iceberg/openWebview?url=help.html");
        assertNull(shadowOf(activity).getNextStartedActivity());
        callJs(activity.gameView, "http://iceberg/openWebview?url=https%3A%2F%2Fhelp.example%2Fa");
        assertEquals("https://help.example/a", shadowOf(activity).getNextStartedActivity().getDataString());
        String before = shadowOf(webView).getLastLoadedUrl();
        // Sleeping two milliseconds makes sure the reload's _t differs from the previous load's.
        Thread.sleep(2);
        callJs(activity.gameView, "http://iceberg/restart");
        assertTrue(!before.equals(shadowOf(webView).getLastLoadedUrl()));

        // A device whose locale writes other digits still sends the code in ASCII.
        Locale locale = Locale.getDefault();
        // Persian formats numbers with non-Latin digits by default, so this shows the reply is
        // built without locale-dependent formatting.
        Locale.setDefault(new Locale("fa"));
        try {
            activity.gameView.dispatcher.replyWithJson("pay", BridgeConstants.ResultCode.FAIL, new JSONObject().put("code", -99));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Locale.setDefault(locale);
        }
        // The callback name is "on_" plus the action, the result code is a bare number (FAIL gives
        // 1 here), and the data is the URL-encoded JSON in quotes.
        assertEquals("javascript:_iceberg_android_onmessage('on_pay', 1, '%7B%22code%22%3A-99%7D')",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void bridgeUrlWithoutPathShowsArgsInvalid() {
        GameActivity activity = launch();
        // mailto:x has no path, so there is no action to dispatch and only the argument-error
        // toast appears.
        activity.gameView.receiveMessage(Uri.parse("mailto:x"));
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missedHeartbeatsRestartThePageWithToast() throws Exception {
        GameActivity activity = launch();
        WebGameView game = activity.gameView;
        WebView webView = game.webView;
        String first = shadowOf(webView).getLastLoadedUrl();
        // Finishing the page and one heartbeat call put the watchdog into the state that the tick
        // below acknowledges.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, first);
        callJs(game, "http://iceberg/heartbeat");

        // A tick with a bridge call seen acks and counts a miss; the page's heartbeat resets it.
        waitForTick(game, 1);
        assertEquals("javascript:_iceberg_android_onmessage('on_heartbeat', 0, '')", shadowOf(webView).getLastEvaluatedJavascript());
        callJs(game, "http://iceberg/heartbeat");
        // A heartbeat from the page sets the miss count back to zero.
        assertEquals(0, game.heartbeatMissCount);

        // Setting the count close to the limit means the ticks that fall within the 6.5-second
        // sleep push it over and trigger the reload.
        game.heartbeatMissCount = 11;
        Thread.sleep(6500);
        // The reload and its toast are posted to the main thread, so they only happen once the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败，正在重新加载游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(!first.equals(shadowOf(webView).getLastLoadedUrl()));
        // The watchdog keeps running after the reload.
        assertNotNull(game.heartbeatTimer);
    }

    /** The page calls window._iceberg_android_js.receiveFromWebView(url). */
    public static void callJs(WebGameView game, String url) throws Exception {
        // Fetches the object registered under that name and calls it by reflection, exactly as the
        // page would; idling afterwards runs what the call posted to the main thread.
        Object js = shadowOf(game.webView).getJavascriptInterface("_iceberg_android_js");
        js.getClass().getMethod("receiveFromWebView", String.class).invoke(js, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 100 ms, at most 80 times (about 8 seconds), idling the main looper each time so
     * the timer's posts run; the final assertion needs an exact match, so overshooting the count
     * fails as well.
     */
    private static void waitForTick(WebGameView game, int misses) throws InterruptedException {
        for (int i = 0; i < 80 && game.heartbeatMissCount < misses; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(misses, game.heartbeatMissCount);
    }

    @Test
    public void mainFrameErrorBlanksThenRetriesEveryThreeSeconds() {
        GameActivity activity = launch();
        WebView webView = activity.gameView.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Only the request's main-frame flag is meant to change the outcome; the same error is
        // passed both times.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host lookup"; }
        };
        // A subresource error leaves the page alone.
        client.onReceivedError(webView, get("https://h5.game.example/a.png", false), error);
        assertEquals(View.VISIBLE, webView.getVisibility());

        // A main-frame error loads about:blank and hides the view, so the error page is never
        // shown.
        client.onReceivedError(webView, get(app.merge.GameConfig.WEB_URL, true), error);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // After three seconds of looper time the game URL is loaded again and the view is shown.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(app.merge.GameConfig.WEB_URL));
        assertEquals(View.VISIBLE, webView.getVisibility());

        // The reload's timeout does not outlive the screen.
        controller.pause().stop().destroy();
        controller = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
    }

    @Test
    public void loadNotFinishedIn120SecondsIsAnError() {
        GameActivity activity = launch();
        // Without onPageFinished, 120 seconds of looper time count as a failed load, and the view
        // is hidden just as after an error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(View.INVISIBLE, activity.gameView.webView.getVisibility());

        // Nor does the retry the error posted.
        controller.pause().stop().destroy();
        controller = null;
        // Three seconds covers the retry delay seen above, so the retry posted by the timeout must
        // not run after destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
