/*
 * Sends form-encoded POST requests: execute opens an HttpURLConnection, writes the URL-encoded
 * body with a fixed length and returns a 2xx body as UTF-8 text. post runs execute on a shared
 * daemon thread pool and hands the outcome to the main looper. The executor and the main-thread
 * handler belong to the single lazily created instance.
 */
package cn.tellevel.qysdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POST requests to the SDK server. post() runs the request on a background executor and
 * answers on the main looper; execute() is the synchronous request it is built on.
 */
public class HttpUtils {
    /**
     * Used for both connect and read timeouts, in milliseconds, so each phase may wait up to 10 s.
     */
    private static final int TIMEOUT = 10_000;

    private static volatile HttpUtils httpUtils;

    /**
     * Daemon threads, so pending requests never keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "qysdk-http");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Bound to the main looper, so both listener callbacks run on the UI thread whatever thread
     * called post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUtils() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static HttpUtils getInstance() {
        if (httpUtils == null) {
            synchronized (HttpUtils.class) {
                if (httpUtils == null) {
                    httpUtils = new HttpUtils();
                }
            }
        }
        return httpUtils;
    }

    /**
     * The answer's body goes to listener.onSuccess, a non-2xx answer or a transport error to
     * listener.onFail; both on the main looper.
     */
    public void post(final String url, final Map<String, String> params, final HttpRespListener listener) {
        // A cached pool starts new threads when none is idle, so concurrent posts do not wait on
        // each other.
        executor.execute(() -> {
            try {
                final String result = execute(url, params);
                mainHandler.post(() -> listener.onSuccess(result));
            } catch (Exception e) {
                // Some exceptions carry no message, such as a bare NullPointerException, so
                // toString at least supplies the class name; a bad status arrives as "HTTP 404
                // <url>".
                final String error = e.getMessage() == null ? e.toString() : e.getMessage();
                mainHandler.post(() -> listener.onFail(error));
            }
        });
    }

    /**
     * Synchronous form POST (UTF-8). Returns the body of a 2xx answer, throws IOException otherwise.
     */
    public String execute(String url, Map<String, String> params) throws IOException {
        // openConnection does not contact the server yet; the setup below must come before
        // getOutputStream starts the request.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = formBody(params).getBytes(StandardCharsets.UTF_8);
            // The length is in bytes; after URL encoding the body is pure ASCII, so the byte count
            // equals the character count.
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            // Any status outside 200 to 299 becomes an IOException, e.g. 500 gives "HTTP 500
            // <url>".
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            // Reached only on a 2xx status, so getInputStream does not throw for an error code
            // here.
            try (InputStream in = conn.getInputStream()) {
                return readText(in);
            }
        } finally {
            // Runs on success and after any exception, releasing the connection.
            conn.disconnect();
        }
    }

    private static String formBody(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        // A null map sends an empty body of length 0.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value is sent as empty, so {a=null} becomes "a=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // The whole body is collected before decoding, so a multi-byte UTF-8 character split
        // across two 4096-byte reads still decodes correctly.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
