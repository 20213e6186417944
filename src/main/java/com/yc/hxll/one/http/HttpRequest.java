/*
 * Runs backend calls off the main thread and turns the JSON reply into plain maps for an
 * HttpCallback. request builds the final URL and reads the token on the caller's thread. A shared
 * pool thread then runs send, which returns the raw body or null, and deliver, which parses it and
 * posts exactly one hook to the main looper. Code 0 counts as success, any other numeric code as a
 * business error, and everything else as no reply.
 */
package com.yc.hxll.one.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yc.hxll.one.config.AppConfig;
import com.zhyu.xiguass.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One backend call: sends the request with HttpURLConnection on a background thread and hands
 * the reply to the {@link HttpCallback} on the main looper. The scheme and host of the given
 * URL are replaced by the string resource {@code api_host}; path and query are kept.
 */
public class HttpRequest {
    private static final int DEFAULT_TIMEOUT_MS = 15000;
    /**
     * Cached pool: idle threads are reused and each call gets a thread at once; daemon threads do
     * not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "http-request");
        t.setDaemon(true);
        return t;
    });

    private final Context context;
    private final HttpCallback callback;
    private final String method;

    public HttpRequest(Context context, HttpCallback callbackOrNull, String method) {
        this.context = context;
        this.callback = callbackOrNull;
        // Any method other than GET, null included, is sent as POST.
        this.method = "GET".equalsIgnoreCase(method) ? "GET" : "POST";
    }

    /** A POST request. */
    public HttpRequest(Context context, HttpCallback callbackOrNull) {
        this(context, callbackOrNull, "POST");
    }

    /** Sends {@code body} (a form string "k=v&..." or null). */
    public void request(String url, String body) {
        request(url, body, String.valueOf(DEFAULT_TIMEOUT_MS));
    }

    /** Sends {@code body} with the given connect/read timeout in milliseconds. */
    public void request(String url, String body, String timeoutMs) {
        int timeout;
        try {
            // For example "8000" gives 8 s each for connect and read, while null or "abc" falls
            // back to 15000.
            timeout = Integer.parseInt(timeoutMs);
        } catch (Exception e) {
            timeout = DEFAULT_TIMEOUT_MS;
        }
        String target = rewriteHost(url);
        // GET carries the form string in the query, joined with & when the URL already has one;
        // POST sends it as the body instead.
        if ("GET".equals(method) && body != null && !body.isEmpty()) {
            target += (target.contains("?") ? "&" : "?") + body;
        }
        final String finalUrl = target;
        final int finalTimeout = timeout;
        // Read now on the caller's thread, so a token change after this call does not affect the
        // request.
        final String token = AppConfig.userToken;
        EXECUTOR.execute(() -> deliver(send(finalUrl, body, finalTimeout, token)));
    }

    private String rewriteHost(String url) {
        String host = context.getString(R.string.api_host);
        // Trailing slashes are cut so the kept path, which begins with /, does not yield a double
        // slash.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        // The pattern matches the scheme, :// and the authority up to the first /, ? or #; a URL
        // without a scheme comes back unchanged.
        return url.replaceFirst("^[a-zA-Z]+://[^/?#]+", host);
    }

    /** Returns the reply body, or null when there was no reply. */
    private String send(String url, String body, int timeout, String token) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestProperty("Accept", "application/json");
            if (token != null && !token.isEmpty()) {
                conn.setRequestProperty("Authorization", "Bearer " + token);
            }
            if ("POST".equals(method)) {
                // A null body posts an empty form; fixed-length streaming sends the exact UTF-8
                // byte count as Content-Length.
                byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, so a JSON error reply
            // still reaches the parser.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return null;
            }
            try (InputStream is = in) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = is.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } catch (Exception e) {
            // Timeouts, bad URLs and I/O errors all end as null, which deliver treats as no reply.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Parses the reply and calls the matching hook on the main thread. */
    @SuppressWarnings("unchecked")
    private void deliver(String text) {
        // Without a callback the reply is not even parsed.
        if (callback == null) {
            return;
        }
        Object parsed;
        try {
            parsed = text == null ? null : convert(JSON.parse(text));
        } catch (Exception e) {
            parsed = null;
        }
        final Object reply = parsed;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Null or unparseable text, a non-object reply, or a missing or non-numeric code all
            // go to onFailure().
            if (!(reply instanceof ArrayMap) || !(((ArrayMap<String, Object>) reply).get("code") instanceof Number)) {
                callback.onFailure();
                return;
            }
            ArrayMap<String, Object> map = (ArrayMap<String, Object>) reply;
            if (((Number) map.get("code")).intValue() == 0) {
                Object data = map.get("data");
                // A missing or non-object data field becomes an empty map, so onSuccess never
                // receives null.
                callback.onSuccess(data instanceof ArrayMap ? (ArrayMap<String, Object>) data : new ArrayMap<>());
            } else {
                callback.onError(map, context);
            }
        });
    }

    /** Turns fastjson values into ArrayMap / ArrayList / Integer / Long / Double / String / Boolean. */
    private static Object convert(Object value) {
        if (value instanceof JSONObject) {
            ArrayMap<String, Object> map = new ArrayMap<>();
            for (Map.Entry<String, Object> e : ((JSONObject) value).entrySet()) {
                map.put(e.getKey(), convert(e.getValue()));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (JSONArray) value) {
                list.add(convert(item));
            }
            return list;
        }
        if (value instanceof BigDecimal) {
            BigDecimal d = (BigDecimal) value;
            // A scale of zero or less means no fraction, e.g. 1E+2 has scale -2 and becomes the
            // whole number 100 through BigInteger.
            if (d.scale() <= 0) {
                return convert(d.toBigInteger());
            }
            return d.doubleValue();
        }
        if (value instanceof BigInteger) {
            BigInteger i = (BigInteger) value;
            // Fewer than 64 bits fit a long; larger integers become a double and may lose
            // precision.
            return i.bitLength() < 64 ? (Object) i.longValue() : (Object) i.doubleValue();
        }
        return value;
    }
}
