// Stand-in for the game's sign-in, billing and merge servers, which can't be reached from here.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small HTTP server on this machine. A request names its API method in the form field "method"
 * (query or form body, POST or GET, any path); the reply is {"state":{"code":…,"msg":"…"},"data":{…}}:
 * code 1 (OK) is success, SESSION_INVALID (401) says the caller's session (sid or login) is no
 * longer valid (the app's HttpManager turns it into REQUEST_CALLBACK_ERROR and its special-error
 * callback logs the user out), any other code is a refusal with its msg. Each API module registers
 * its methods and keeps its accounts, orders and the rest in memory; a few plain pages (registerPage)
 * stand in for the web cashier. The common fields (appId, channelId, oaId, udid, version, time,
 * sign) are taken as sent; the signature is not checked.
 */
public final class StandInServer {

    /** Computes the reply data of one method from the request's fields. */
    public interface Handler {
        JSONObject handle(Map<String, String> params) throws Refusal, JSONException;
    }

    /** A refused request: the reply carries the code and message, with empty data. */
    public static final class Refusal extends Exception {
        public final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public Refusal(String msg) {
            this(0, msg);
        }
    }

    public static final int OK = 1;

    /** The state code of a refusal because the session is invalid (HttpManager.STATE_SESSION_INVALID). */
    public static final int SESSION_INVALID = 401;

    /** Computes an HTML page from the request's fields. */
    public interface Page {
        String html(Map<String, String> params) throws Refusal;
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<Class<?>, Object> shared = new HashMap<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        install();
        server.start();
    }

    /** Every API module, each in its own class. */
    private void install() {
        ChannelAccountApi.install(this);
        ChannelPayApi.install(this);
        ChannelActivityApi.install(this);
        MergeApi.install(this);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public synchronized void register(String method, Handler handler) {
        handlers.put(method, handler);
    }

    /** Serves a page at the path (GET or POST, fields from the query and the form). */
    public synchronized void registerPage(String path, Page page) {
        pages.put(path, page);
    }

    /** One object per server that several modules share, made by create on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T shared(Class<T> type, Supplier<T> create) {
        Object value = shared.get(type);
        if (value == null) {
            value = create.get();
            shared.put(type, value);
        }
        return (T) value;
    }

    /** http://127.0.0.1:port, the value of the setting that points the app's hosts here. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Page page;
        synchronized (this) {
            page = pages.get(exchange.getRequestURI().getPath());
        }
        if (page != null) {
            servePage(exchange, page, params);
            return;
        }
        String method = params.get("method");
        JSONObject reply = new JSONObject();
        JSONObject state = new JSONObject();
        try {
            Handler handler;
            synchronized (this) {
                handler = handlers.get(method);
            }
            if (handler == null) {
                throw new Refusal("unknown method: " + method);
            }
            JSONObject data;
            synchronized (this) {
                data = handler.handle(params);
            }
            state.put("code", OK).put("msg", "ok");
            reply.put("state", state).put("data", data == null ? new JSONObject() : data);
        } catch (Refusal refusal) {
            try {
                state.put("code", refusal.code).put("msg", refusal.getMessage());
                reply.put("state", state).put("data", new JSONObject());
            } catch (Exception ignored) {
                // org.json refuses only non-finite numbers
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void servePage(HttpExchange exchange, Page page, Map<String, String> params) throws IOException {
        String html;
        int status = 200;
        try {
            synchronized (this) {
                html = page.html(params);
            }
        } catch (Refusal refusal) {
            html = "<html><body>" + refusal.getMessage() + "</body></html>";
            status = 404;
        }
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server alone: java stubserver.StandInServer [port]. */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
