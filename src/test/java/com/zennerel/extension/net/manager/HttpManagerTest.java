/*
 * Exercises HttpManager against a StandInServer started on a free port per test, with
 * HttpManager's host property pointing every request there. Each call builds a params map, sends
 * one request with an Answer callback and polls the main looper until the callback fires, so
 * replies posted to the main thread are seen. The tests cover login, a stale session routed to the
 * special error callback, the common fields and MD5 signature added to each request, and failures
 * from a closed port or a page that is not JSON.
 */
package com.zennerel.extension.net.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennerel.extension.net.interfaces.IHttpCallback;
import com.zennerel.extension.net.models.HttpCode;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/**
 * HttpManager against the stand-in server, its hosts pointed there by stand.in.host.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /**
     * Only the path matters: with the host property set, requests reach the local server whatever
     * host is named, as the signature test's other host shows.
     */
    private static final String HOST = "https://api.sdk.example";

    private StandInServer server;
    private HttpManager manager;
    /**
     * A one-slot array lets the special-error lambda record the code it got; it stays null when
     * that callback never fires.
     */
    private final Object[] special = new Object[1];

    /** What one request's callback was given. */
    static final class Answer implements IHttpCallback {
        /**
         * Stays null until a callback runs, which is what call polls on.
         */
        HttpCode code;
        String msg;
        String data;
        boolean success;
        boolean onMain;

        @Override
        public void onSuccess(HttpCode code, String msg, String data) {
            answer(true, code, msg, data);
        }

        @Override
        public void onFailed(HttpCode code, String msg) {
            answer(false, code, msg, null);
        }

        private void answer(boolean success, HttpCode code, String msg, String data) {
            this.success = success;
            this.code = code;
            this.msg = msg;
            this.data = data;
            // Records whether the callback ran on the main thread, which the login test requires
            // for both outcomes.
            this.onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port.
        server = StandInServer.start(0);
        System.setProperty(HttpManager.STAND_IN_HOST_PROPERTY, server.baseUrl());
        // The app key signs every request; the app id, channel id, OAID and version become common
        // fields.
        manager = new HttpManager(RuntimeEnvironment.getApplication(), "1001", "key-1001", "5.1.0")
                .setChannelId("7").setOaId("oaid-1")
                .setSpecialErrorCallback((code, msg, data) -> special[0] = code);
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpManager.STAND_IN_HOST_PROPERTY);
        server.stop();
    }

    private Answer call(String host, String method, String... keyValues) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        // Arguments come as key, value pairs, and a null value is stored as is, which the
        // signature test uses.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Answer answer = new Answer();
        manager.request(host, method, params, answer);
        // Waits up to ten seconds, draining the main looper every 5 ms so a posted callback can
        // run; on timeout the answer's code is still null.
        long end = System.currentTimeMillis() + 10000;
        while (answer.code == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x pads the digest to 32 hex digits, keeping the leading zeros BigInteger would drop.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void registeredAccountLogsInOnTheMainThreadAndAWrongPasswordIsRefused() throws Exception {
        // Passwords are sent as MD5 hex both at registration and at login.
        assertTrue(call(HOST, "sdk.user.reg", "username", "c1user", "passwd", md5("secret")).success);

        Answer login = call(HOST, "sdk.user.login", "username", "c1user", "passwd", md5("secret"));
        assertTrue(login.success);
        assertEquals(HttpCode.REQUEST_SUCCESS, login.code);
        assertTrue(login.onMain);
        JSONObject account = new JSONObject(login.data);
        assertEquals("c1user", account.getString("user_name"));
        assertTrue(account.getString("sid").length() > 0);

        Answer wrong = call(HOST, "sdk.user.login", "username", "c1user", "passwd", md5("guess"));
        assertEquals(HttpCode.REQUEST_FAILED, wrong.code);
        assertEquals("账号或密码错误", wrong.msg);
        assertTrue(wrong.onMain);
        // A plain refusal goes to onFailed only and leaves the special callback untouched.
        assertNull(special[0]);
    }

    @Test
    public void invalidSessionGoesToTheSpecialCallbackAsRequestCallbackError() throws Exception {
        call(HOST, "sdk.user.reg", "username", "c1session", "passwd", md5("pw"));
        String oldSid = new JSONObject(call(HOST, "sdk.user.login", "username", "c1session", "passwd", md5("pw")).data).getString("sid");
        // Logging in again issues a new session, so the first sid is stale for the bind call.
        call(HOST, "sdk.user.login", "username", "c1session", "passwd", md5("pw"));

        Answer bind = call(HOST, "sdk.user.bindMobile", "username", "c1session", "sid", oldSid, "mobile", "13900000000", "code", "1");

        assertEquals(HttpCode.REQUEST_CALLBACK_ERROR, bind.code);
        // A stale session reaches both the request's callback and the special callback with
        // REQUEST_CALLBACK_ERROR.
        assertEquals(HttpCode.REQUEST_CALLBACK_ERROR, special[0]);
    }

    @Test
    public void requestCarriesTheCommonFieldsAndASignatureMadeWithTheAppKey() throws Exception {
        Map<String, String> received = new TreeMap<>();
        // The handler copies every field the server received into a TreeMap, which keeps them
        // sorted by name.
        server.register("test.echo", params -> {
            received.putAll(params);
            return new JSONObject();
        });

        // payLevel is passed as null.
        assertTrue(call("https://sdk-api.example/v2/api", "test.echo", "price", "6", "payLevel", null).success);

        assertEquals("1001", received.get("appId"));
        assertEquals("7", received.get("channelId"));
        assertEquals("oaid-1", received.get("oaId"));
        assertEquals("5.1.0", received.get("version"));
        // The null value arrives as an empty string.
        assertEquals("", received.get("payLevel"));
        // The signature is rebuilt from every other field sorted by name and joined as key=value
        // with &, e.g. appId=1001&channelId=7&…, with key-1001 appended before hashing with MD5.
        String sign = received.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : received.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
        }
        assertEquals(md5(signed + "key-1001"), sign);
    }

    @Test
    public void unreachableHostAndAReplyWithoutEnvelopeFailAsRequestError() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        server.registerPage("/page", params -> "<html></html>");

        // An HTML page has no JSON envelope, so the reply fails as REQUEST_ERROR.
        Answer page = call(HOST + "/page", "sdk.game.switchState");
        // Switching the host property after the first call sends the next request to the closed
        // port.
        System.setProperty(HttpManager.STAND_IN_HOST_PROPERTY, "http://127.0.0.1:" + closedPort);
        Answer unreachable = call(HOST, "sdk.game.switchState");

        assertEquals(HttpCode.REQUEST_ERROR, page.code);
        assertEquals(HttpCode.REQUEST_ERROR, unreachable.code);
        // Neither failure reaches the special callback.
        assertSame(null, special[0]);
    }
}
