/*
 * Exercises the ImageLoader singleton: displayImage decodes a bitmap and caches it, and
 * downloadLocal writes a file and gives up on a silent server. Both report through listener
 * interfaces that Result records. done turns true at the first success or failure, and
 * Events.await polls it while pumping the main looper. Cases checked without await rely on
 * ImageLoader calling back before the call returns.
 */
package com.seldenix.ssp.ad.imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import adserver.AdServer;

import com.seldenix.ssp.ad.Events;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What one call of ImageLoader handed its listener. */
    static final class Result implements ImageLoader.ImageLoadListener, ImageLoader.DownloadLocalListener {
        Bitmap bitmap;
        String fileName;
        Exception error;

        @Override
        public void onSuccess(String url, Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onSuccess(String url, String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void onFailed(String url, Exception e) {
            error = e;
        }

        boolean done() {
            return bitmap != null || fileName != null || error != null;
        }
    }

    @Test
    public void displayImageDownloadsOnceThenAnswersFromTheCache() throws Exception {
        AdServer server = AdServer.start();
        try {
            Result first = new Result();
            // The first call must download; the decoded bitmap is 64 pixels high.
            ImageLoader.getInstance().displayImage("http://127.0.0.1:18090/creative/interstitial.png", first);
            Events.await(first::done);
            assertEquals(64, first.bitmap.getHeight());

            Result cached = new Result();
            // Checked without await: a repeat of the same URL must deliver the cached bitmap
            // before displayImage returns.
            ImageLoader.getInstance().displayImage("http://127.0.0.1:18090/creative/interstitial.png", cached);
            assertNotNull("answered at once, from the cache", cached.bitmap);

            Result empty = new Result();
            // An empty URL must fail, also before the call returns.
            ImageLoader.getInstance().displayImage("", empty);
            assertNotNull(empty.error);
        } finally {
            server.stop();
        }
    }

    @Test
    public void downloadLocalSavesTheFileAndGivesUpAfterThreeSeconds() throws Exception {
        AdServer server = AdServer.start();
        try {
            Result saved = new Result();
            // The file is named after the last URL segment and its bytes must equal the creative
            // the server serves from stubs/adserver/creatives.
            ImageLoader.getInstance().downloadLocal("http://127.0.0.1:18090/creative/banner.gif",
                    folder.getRoot().getPath(), saved);
            Events.await(saved::done);
            assertEquals("banner.gif", saved.fileName);
            assertArrayEquals(Files.readAllBytes(new File("stubs/adserver/creatives/banner.gif").toPath()),
                    Files.readAllBytes(new File(folder.getRoot(), "banner.gif").toPath()));
        } finally {
            server.stop();
        }

        // Port 0 picks a free loopback port. The socket never accepts or answers, so the download
        // can only end by a read or connect timeout.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Result timedOut = new Result();
            long start = System.nanoTime();
            ImageLoader.getInstance().downloadLocal("http://127.0.0.1:" + silent.getLocalPort() + "/slow.gif",
                    folder.getRoot().getPath(), timedOut);
            Events.await(timedOut::done);
            assertTrue(String.valueOf(timedOut.error), timedOut.error instanceof SocketTimeoutException);
            // Integer division truncates whole seconds, e.g. 3.4 s counts as 3; the 2 to 5 s
            // window allows for scheduling around the three-second limit.
            long seconds = (System.nanoTime() - start) / 1_000_000_000L;
            assertTrue("gave up after " + seconds + " s", seconds >= 2 && seconds <= 5);
        }
    }
}
