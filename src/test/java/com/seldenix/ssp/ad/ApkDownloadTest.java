/*
 * One long Robolectric scenario for the ad SDK's APK download path, run against a local ad server
 * on port 18090. Showing an interstitial starts a partial download whose progress is kept in the
 * SDK's database. The test then confirms through the dialogs, waits for the install label and
 * compares the file with the server's creative byte for byte, then checks the tracking hits and
 * the install intent. Finally it drives DownLoaderManger directly: restart, stop, resume, listener
 * reporting, and a failing URL. Each step relies on the state the previous one left, so the order
 * matters.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import adserver.AdServer;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.base.AdLoadController;
import com.seldenix.ssp.ad.imageloader.DbHelper;
import com.seldenix.ssp.ad.imageloader.DownLoaderManger;
import com.seldenix.ssp.ad.imageloader.FileInfo;
import com.seldenix.ssp.ad.imageloader.OnProgressListener;
import com.seldenix.ssp.ad.impl.interstitial.InterstitialAdImpl;
import com.seldenix.ssp.ad.manager.AdController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {
    /**
     * Also the key of the download record, so record() looks the row up by this URL.
     */
    private static final String APK = "http://127.0.0.1:18090/creative/app.apk";

    /**
     * Opens a new helper on every call and closes it in finally, so each poll reads the current
     * row; the result is null until a row exists.
     */
    private static FileInfo record(Activity activity) {
        DbHelper helper = new DbHelper(activity);
        try {
            return helper.queryData(helper.getReadableDatabase(), APK);
        } finally {
            helper.close();
        }
    }

    @Test
    public void appDownloadAsksResumesKeepsItsProgressInstallsAndRestarts() throws Exception {
        AdServer server = AdServer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            Events.Interstitial events = new Events.Interstitial();
            InterstitialAdImpl ad = new InterstitialAdImpl(2, new WeakReference<>(activity),
                    new SAAllianceAdParams("interstitial-download", true), events, new AdController());
            // Events.await polls until the condition holds; the ad must finish loading its
            // resources before it is attached and shown.
            Events.await(() -> events.has("onResourceLoad"));
            ad.onActivityAttached(activity);
            Events.await(() -> events.has("onAdShow"));
            // showing the ad checks the APK: a download that stops after its first chunk and records its progress
            Events.await(() -> record(activity) != null && record(activity).getFinished() > 0);
            // The length of the served file on disk gives the expected total in bytes, for both
            // the record and the final file.
            int total = (int) new File("stubs/adserver/creatives/app.apk").length();
            assertEquals(total, record(activity).getLength());

            Dialog adDialog = ShadowDialog.getLatestDialog();
            ProgressBar progress = adDialog.findViewById(R.id.progressBar1);
            TextView label = adDialog.findViewById(R.id.downloadButtonText);
            // This tap opens a confirmation that is cancelled next; the download button tap then
            // opens a new one that is accepted.
            adDialog.findViewById(R.id.iv_nm_interstitial_frame).performClick();   // an image ad: a tap asks too
            // Cancelling must not start the full download; only the later confirmation is
            // accepted.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            adDialog.findViewById(R.id.downloadButton).performClick();
            assertTrue(events.has("onAdClick"));
            // getLatestAlertDialog now returns the dialog opened by the download button, not the
            // cancelled one.
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            Events.await(() -> "点击安装".contentEquals(label.getText()));
            assertEquals(100, progress.getProgress());
            File apk = new File(activity.getExternalCacheDir(), "nmssp_download/com.example.demoapp/app.apk");
            byte[] expected = Files.readAllBytes(new File("stubs/adserver/creatives/app.apk").toPath());
            // A byte-for-byte match rules out a gap or a repeated chunk at the point where the
            // first partial download ended.
            assertArrayEquals("resumed where the check stopped", expected, Files.readAllBytes(apk.toPath()));
            assertEquals(total, record(activity).getFinished());
            // Only the completion hit is awaited; the start hit is then checked directly.
            Events.await(() -> server.hits().stream().anyMatch(h -> h.startsWith("/track/downcomplete")));
            assertTrue(server.hits().stream().anyMatch(h -> h.startsWith("/track/downstart")));

            // Once the download has finished, tapping the progress bar installs the APK: an
            // ACTION_VIEW intent with the package-archive type and a content URI.
            progress.performClick();
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());

            DownLoaderManger manager = DownLoaderManger.getInstance();
            // restart begins again from 0. Waiting for a non-empty file and then stopping leaves a
            // recorded offset strictly between 0 and total.
            manager.restart(APK);
            Events.await(() -> apk.length() > 0);
            manager.stop(APK);
            // getCurrentState turns false once the task is no longer running.
            Events.await(() -> !manager.getCurrentState(APK));
            int kept = record(activity).getFinished();
            assertTrue("restarted from 0, stopped with " + kept, kept > 0 && kept < total);
            // start continues from the kept offset, and the second byte comparison proves that the
            // resumed part lines up.
            manager.start(APK, DownLoaderManger.FILE_PATH);
            Events.await(() -> record(activity).getFinished() == total);
            assertArrayEquals("resumed at " + kept, expected, Files.readAllBytes(apk.toPath()));

            List<Object> heard = new ArrayList<>();
            OnProgressListener recorder = new OnProgressListener() {
                @Override
                public void updateProgress(int length, int finished, AdLoadController impl) {
                    heard.add(impl);
                }

                @Override
                public void downloadFinish(AdLoadController impl) {
                    heard.add("finish");
                }
            };
            // Two getInstance calls share one listener but pass different controllers. The
            // progress callback must carry the controller given with the restarted task (ad), not
            // the one from the later call.
            DownLoaderManger.getInstance(null, ad, recorder).restart(APK);
            DownLoaderManger.getInstance(null, new AdLoadController<>(null, "", "", null, null, null, null), recorder);
            Events.await(() -> !heard.isEmpty());
            manager.stop(APK);
            Events.await(() -> !manager.getCurrentState(APK));
            assertEquals("the task reports its own controller", ad, heard.get(0));
            String missing = "http://127.0.0.1:18090/creative/missing.apk";
            // The server has no such file, so the task must end with its state false.
            manager.addTask(new FileInfo("missing.apk", missing));
            manager.start(missing, DownLoaderManger.FILE_PATH);
            Events.await(() -> !manager.getCurrentState(missing));
            assertFalse("a failed download ends", manager.getCurrentState(missing));
            // Neither the stopped restart nor the failed task may have reported finish to the
            // recorder.
            assertFalse("stopped or failed: no finish", heard.contains("finish"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running for
            // later tests.
            server.stop();
        }
    }
}
