/*
 * Runs GIF downloads one at a time on a single background thread shared by every call. Each task
 * opens the URL with 5-second timeouts, rejects answers other than 200, copies the body into
 * nmssp_gif/name.gif in 8 KB chunks, and posts progress, success or failure to the main looper.
 * Progress is posted only when the server sends a content length.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads GIF creatives into the cache folder nmssp_gif as name.gif; the callbacks run on the main thread and
 * the success one is handed the folder.
 */
public class DownloadUtil {
    private static final DownloadUtil INSTANCE = new DownloadUtil();
    /**
     * A single thread queues the downloads, so a slow one delays all that follow.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();

    public static DownloadUtil get() {
        return INSTANCE;
    }

    public void downloadGif(Context context, String url, String name, OnDownloadListener listener) {
        // The folder is worked out on the caller's thread, so the context is not used on the
        // worker.
        File dir = new File(context.getCacheDir(), "nmssp_gif");
        pool.execute(() -> {
            HttpURLConnection connection = null;
            try {
                dir.mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + connection.getResponseCode());
                }
                // This is -1 when the server sends no length, and then no progress is posted.
                long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dir, name + ".gif"))) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // Long arithmetic keeps done * 100 from overflowing; 4096 of 10000
                            // bytes gives 40.
                            int progress = (int) (done * 100 / total);
                            // One post is made per chunk, so progress values can repeat.
                            HandlerUtil.getHandler().post(() -> listener.onDownloading(progress));
                        }
                    }
                }
                // The listener gets the folder, not the file; the file inside it is name + ".gif".
                HandlerUtil.getHandler().post(() -> listener.onDownloadSuccess(dir));
            } catch (Exception e) {
                HandlerUtil.getHandler().post(() -> listener.onDownloadFailed(e));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
