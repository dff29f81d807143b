package com.zennerel.extension.net.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennerel.extension.common.utils.Md5Util;
import com.zennerel.extension.common.utils.UdIdUtils;
import com.zennerel.extension.net.interfaces.IHttpCallback;
import com.zennerel.extension.net.interfaces.ISpecialErrorCallback;
import com.zennerel.extension.net.models.HttpCode;
import com.zennerel.extension.net.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends an API method to a host and hands the reply to an IHttpCallback on the main thread.
 * <p>
 * Request: HTTP POST, form-encoded, to the host's URL: field {@code method} (e.g. sdk.user.login),
 * the common fields appId, channelId, oaId, udid, version, time, the caller's parameters, and
 * {@code sign} = lower-case hex MD5 of every other field as key=value, sorted by key and joined
 * by '&', followed by the app key.
 * Reply: {"state":{"code":1,"msg":"…"},"data":{…}}. Code 1 is success; STATE_SESSION_INVALID
 * means the session is invalid (REQUEST_CALLBACK_ERROR, also told to the special-error callback);
 * any other code is a refusal with its msg.
 */
public class HttpManager {

    /** Java system property that points every host at one server, e.g. http://127.0.0.1:8080. */
    public static final String STAND_IN_HOST_PROPERTY = "stand.in.host";

    /** The state code of a reply that says the session (sid or login) is no longer valid. */
    public static final int STATE_SESSION_INVALID = 401;

    public static final int STATE_SUCCESS = 1;

    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpManager");
        thread.setDaemon(true);
        return thread;
    });

    private final Context mContext;
    private final String mAppId;
    private final String mAppKey;
    private final String mSdkVersion;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mChannelId = "";
    private String mOaId = "";
    private ISpecialErrorCallback mSpecialErrorCallback;

    public HttpManager(Context context, String appId, String appKey, String sdkVersion) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mAppId = appId;
        mAppKey = appKey;
        mSdkVersion = sdkVersion;
    }

    public HttpManager setChannelId(String channelId) {
        mChannelId = channelId;
        return this;
    }

    public HttpManager setOaId(String oaId) {
        mOaId = oaId;
        return this;
    }

    public HttpManager setSpecialErrorCallback(ISpecialErrorCallback callback) {
        mSpecialErrorCallback = callback;
        return this;
    }

    /**
     * Sends the method with its parameters (null values as "") on a worker thread; the answer
     * comes to callback on the main thread.
     */
    public void request(String host, String method, Map<String, String> params, IHttpCallback callback) {
        final Map<String, String> fields = new TreeMap<>();
        fields.put("method", method);
        fields.put("appId", mAppId);
        fields.put("channelId", mChannelId);
        fields.put("oaId", mOaId);
        fields.put("udid", UdIdUtils.createUdId(mContext));
        fields.put("version", mSdkVersion);
        fields.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if (params != null) {
            fields.putAll(params);
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() == null) {
                field.setValue("");
            }
        }
        fields.put("sign", sign(fields, mAppKey));
        final String url = resolveHost(host);
        Logger.log("request --> " + method + " , url : " + url);
        EXECUTOR.execute(() -> {
            String body;
            try {
                body = post(url, fields);
            } catch (Exception e) {
                Logger.error(e);
                deliver(callback, HttpCode.REQUEST_ERROR, "网络请求失败: " + e.getMessage(), null);
                return;
            }
            try {
                JSONObject reply = new JSONObject(body);
                JSONObject state = reply.getJSONObject("state");
                int code = state.getInt("code");
                String msg = state.optString("msg");
                Object data = reply.opt("data");
                String dataText = data == null || data == JSONObject.NULL ? "" : data.toString();
                if (code == STATE_SUCCESS) {
                    deliver(callback, HttpCode.REQUEST_SUCCESS, msg, dataText);
                } else if (code == STATE_SESSION_INVALID) {
                    mMainHandler.post(() -> {
                        if (mSpecialErrorCallback != null) {
                            mSpecialErrorCallback.onSpecialError(HttpCode.REQUEST_CALLBACK_ERROR, msg, dataText);
                        }
                        if (callback != null) {
                            callback.onFailed(HttpCode.REQUEST_CALLBACK_ERROR, msg);
                        }
                    });
                } else {
                    deliver(callback, HttpCode.REQUEST_FAILED, msg, null);
                }
            } catch (Exception e) {
                Logger.error(e);
                deliver(callback, HttpCode.REQUEST_ERROR, "返回数据解析失败", null);
            }
        });
    }

    /** The host with its scheme, name and port replaced by the stand.in.host setting, if set. */
    private static String resolveHost(String host) {
        String standIn = System.getProperty(STAND_IN_HOST_PROPERTY);
        if (standIn == null || standIn.isEmpty()) {
            return host;
        }
        int scheme = host.indexOf("://");
        int path = host.indexOf('/', scheme < 0 ? 0 : scheme + 3);
        String base = standIn.endsWith("/") ? standIn.substring(0, standIn.length() - 1) : standIn;
        return path < 0 ? base : base + host.substring(path);
    }

    private void deliver(IHttpCallback callback, HttpCode code, String msg, String data) {
        if (callback == null) {
            return;
        }
        mMainHandler.post(() -> {
            if (code == HttpCode.REQUEST_SUCCESS) {
                callback.onSuccess(code, msg, data);
            } else {
                callback.onFailed(code, msg);
            }
        });
    }

    private static String post(String url, Map<String, String> fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** MD5 (hex) of the sorted key=value pairs joined by '&', followed by the app key. */
    private static String sign(Map<String, String> sortedFields, String appKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : sortedFields.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(field.getKey()).append('=').append(field.getValue());
        }
        text.append(appKey == null ? "" : appKey);
        return Md5Util.md5(text.toString());
    }
}
