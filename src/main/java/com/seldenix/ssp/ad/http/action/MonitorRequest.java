/*
 * Sends GET requests on a shared cached thread pool and returns the body to a callback posted on
 * the main thread. The static get helper does the blocking HTTP work and is also used by
 * AdRequest. Only status 200 counts as success; any other status, timeout or I/O error reaches the
 * callback as code 100005.
 */
package com.seldenix.ssp.ad.http.action;

import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.utils.HandlerUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fires a tracking URL (GET) off the main thread; the body or the failure comes back on the main thread.
 */
public class MonitorRequest {
    /**
     * Shared with AdRequest; a cached pool creates threads on demand and reuses idle ones.
     */
    static final ExecutorService POOL = Executors.newCachedThreadPool();
    private final String url;
    private final HttpCallback callback;

    public MonitorRequest(String url, HttpCallback callback, boolean shake) {
        this.url = url;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        POOL.execute(() -> {
            try {
                String body = get(url);
                HandlerUtil.getHandler().post(() -> callback.onSuccess(body));
            } catch (IOException e) {
                HandlerUtil.getHandler().post(() -> callback.onFailed(100005, String.valueOf(e.getMessage())));
            }
        });
    }

    /** GETs url and returns its body; a status other than 200 is an IOException. */
    static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 5 seconds, so one request can block its pool thread
        // for about 10 seconds at most.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // Only 200 passes; even other 2xx codes such as 204 are raised as an IOException
            // carrying the status and message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the stream in 4 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Disconnect runs on success and on every exception, including the non-200 branch.
            connection.disconnect();
        }
    }
}
