/*
 * Fetches a URL over HttpURLConnection, either into memory as a decoded Bitmap or onto disk as a
 * file. Every entry point goes through open, which sets the connect and read timeouts and rejects
 * any answer but 200. The two file paths then go through save, which streams the body in 8 KB
 * chunks and deletes the partial file on any IOException. downloadFile runs save on a new thread
 * and posts the result to the main looper; downloadLocalWithTimeOut runs on the caller's thread
 * and lets a CountDownTimer bound both the connection and the copy.
 */
package com.seldenix.ssp.ad.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.seldenix.ssp.ad.common.CountDownTimer;
import com.seldenix.ssp.ad.utils.HandlerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Plain (not resumable) HTTP downloads.
 */
public class DownLoadTask {

    /** Downloads and decodes an image; blocks, so call it off the main thread. */
    public static Bitmap download(String url) throws IOException {
        // Connect and read each get 5 seconds.
        HttpURLConnection connection = open(url, 5000);
        try (InputStream in = connection.getInputStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream yields null for bytes it can't decode; turning that into an IOException
            // means the caller sees a failure, never a null bitmap.
            if (bitmap == null) {
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        } finally {
            // Runs on success and on failure, after try-with-resources has closed the stream.
            connection.disconnect();
        }
    }

    /** Downloads url into dir/fileName on a thread of its own; the listener hears on the main thread. */
    public static void downloadFile(String url, String dir, String fileName, DownLoadTaskListener listener) {
        // A new thread is started for every call; nothing is pooled or queued.
        new Thread(() -> {
            try {
                File file = save(url, new File(dir, fileName), null);
                // The listener runs on the main thread and gets the full path of the saved file.
                HandlerUtil.getHandler().post(() -> listener.onSuccess(file.getPath()));
            } catch (IOException e) {
                HandlerUtil.getHandler().post(() -> listener.onFailed(e));
            }
        }).start();
    }

    /**
     * Downloads url into dir under its own file name, giving up when the timer runs out; blocks, and the listener
     * hears on this thread: the file name, or the failure.
     */
    public static void downloadLocalWithTimeOut(String url, String dir, CountDownTimer timer,
                                                DownLoadTaskListener listener) {
        try {
            // The name is the last path segment, so "/a/b.mp4?x=1" gives "b.mp4"; the query is not
            // part of it.
            String name = Uri.parse(url).getLastPathSegment();
            save(url, new File(dir, name), timer);
            // Unlike downloadFile, the listener gets only the file name, not the full path.
            listener.onSuccess(name);
        } catch (IOException e) {
            listener.onFailed(e);
        }
    }

    private static HttpURLConnection open(String url, int timeoutMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        // Any status but 200 fails here, other 2xx codes included.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection;
    }

    private static File save(String url, File file, CountDownTimer timer) throws IOException {
        // Without a timer the timeouts are 5 seconds; with one they are the time it has left, so
        // 3000 ms remaining allows up to 3000 ms each to connect and to read.
        HttpURLConnection connection = open(url, timer == null ? 5000 : timer.remainingMillis());
        // Creates any missing folders; if the folder still can't be used, FileOutputStream throws
        // and the catch below handles it.
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                // The timer is checked after each chunk is written, so the limit is tested between
                // reads, not during one.
                if (timer != null && timer.isTimeOut()) {
                    throw new SocketTimeoutException("download timed out: " + url);
                }
            }
        } catch (IOException e) {
            // Removes the partial file so that a cut-short download is not left looking complete,
            // then rethrows.
            file.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        return file;
    }

    /**
     * onSuccess carries a path from downloadFile and a bare file name from
     * downloadLocalWithTimeOut.
     */
    public interface DownLoadTaskListener {
        void onSuccess(String result);

        void onFailed(Exception e);
    }
}
