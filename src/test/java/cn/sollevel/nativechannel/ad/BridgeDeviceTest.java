/*
 * Checks the device-facing bridge methods under Robolectric against page.bridge: permissions, the
 * Alipay and face-check stubs, device and version data, cache and URL handling, image saving and
 * QR scanning. Results are read from the page's recorded JavaScript calls and from Robolectric's
 * shadows of the activity and WebView. Tests that wait on background work poll the page or the
 * file system with Thread.sleep plus Page.idle, up to a fixed limit.
 */
package cn.sollevel.nativechannel.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BridgeDeviceTest {

    private static void grant(String... permissions) {
        // Grants at the application level, so later permission checks from the activity see them
        // as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void permissionsAreRequestedAndReported() {
        Page page = new Page();
        assertFalse(page.bridge.havePermission("CAMERA"));
        // Short names are comma-separated and map to Manifest.permission constants, e.g. "CAMERA"
        // becomes android.permission.CAMERA.
        page.bridge.getPermission("CAMERA,WRITE_EXTERNAL_STORAGE");
        ShadowActivity.PermissionsRequest request = shadowOf(page.activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);

        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.bridge.getPermission("CAMERA,WRITE_EXTERNAL_STORAGE");
        // Same request object as before, so once everything is granted getPermission asks for
        // nothing.
        assertSame(request, shadowOf(page.activity).getLastRequestedPermission());
        assertTrue(page.bridge.havePermission("CAMERA"));
        assertFalse(page.bridge.havePermission("LOCATION"));
    }

    @Test
    public void alipayAnswersThePageUnpaid() throws Exception {
        Page page = new Page();
        page.bridge.alipayPay("order=1");
        // Polls for up to 100 × 20 ms, about 2 s, because the answer arrives from background work.
        for (int i = 0; i < 100 && page.lastCall() == null; i++) {
            Thread.sleep(20);
            Page.idle(0);
        }
        String call = page.lastCall();
        assertTrue(call, call.startsWith("alipayResultCallback("));
        // The result's resultStatus must be "6001".
        assertEquals("6001", new JSONObject(call.substring("alipayResultCallback(".length(), call.length() - 1))
                .getString("resultStatus"));
    }

    @Test
    public void zimGivesMetaInfoAndVerifyRunsThroughItsListener() throws Exception {
        Page page = new Page();
        page.bridge.zimInit();
        page.bridge.zimGetInfo();
        String call = page.lastCall();
        JSONObject info = new JSONObject(call.substring("loadZIMCallback(".length(), call.length() - 1));
        assertEquals("getInfo", info.getString("eventType"));
        // metaInfo is itself a JSON string nested in the event, hence the second parse.
        assertEquals("com.example.app", new JSONObject(info.getString("metaInfo")).getString("appName"));

        page.bridge.zimVerify("zim-1");
        Page.idle(0);
        // The verify result is written to the log under tag "zim" rather than sent to the page.
        assertEquals("verify 2006 face check unavailable", ShadowLog.getLogsForTag("zim").get(0).msg);
    }

    @Test
    public void deviceIdAndVersionReachThePage() throws Exception {
        Page page = new Page();
        page.bridge.getDeviceId();
        String call = page.lastCall();
        // getDeviceId answers through setupGameParams, whose JSON carries rewardVideoId "12".
        assertEquals("12", new JSONObject(call.substring("setupGameParams(".length(), call.length() - 1))
                .getString("rewardVideoId"));

        page.bridge.getVersion();
        assertEquals("loadVersionResultCallback({\"versionCode\":24,\"versionName\":\"1.0.0\"})", page.lastCall());
    }

    @Test
    public void clearCacheReloadsAndOpenHtmlUrlOpensTheUrl() {
        Page page = new Page();
        page.bridge.clearCache();
        assertTrue(shadowOf(page.activity.webView).wasClearCacheCalled());
        // Clearing the cache also reloads the WebView exactly once.
        assertEquals(1, shadowOf(page.activity.webView).getReloadInvocations());

        page.bridge.openHtmlUrl("http://127.0.0.1/help.html");
        Intent view = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URL is opened with an ACTION_VIEW intent, not loaded in the page.
        assertEquals("http://127.0.0.1/help.html", view.getDataString());
    }

    @Test
    public void saveImageWritesTheDownloadedPictureAsJpeg() throws Exception {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 picks a free local port, which is read back from the server when building the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Page page = new Page();
            page.bridge.saveImage("http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png");
            File dir = page.activity.getExternalFilesDir("file");
            // Polls for up to 250 × 20 ms, about 5 s, until the download has written a file.
            for (int i = 0; i < 250 && (dir.listFiles() == null || dir.listFiles().length == 0); i++) {
                Thread.sleep(20);
                Page.idle(0);
            }
            File[] saved = dir.listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().matches("image_\\d+\\.jpg"));
            byte[] jpeg = Files.readAllBytes(saved[0].toPath());
            assertEquals((byte) 0xFF, jpeg[0]);
            // A JPEG begins with the bytes FF D8, so the PNG that was served has been re-encoded.
            assertEquals((byte) 0xD8, jpeg[1]);
        } finally {
            // Stopped in finally so a failed assertion does not leave the server bound.
            server.stop(0);
        }
    }

    @Test
    public void scanAsksForPermissionsFirst() {
        Page page = new Page();
        page.bridge.scan();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(page.activity).getLastRequestedPermission().requestedPermissions);
        // Without the permissions, the only activity started is the system permission request, and
        // no scanner opens.
        assertEquals("no scanner, only the permission request", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(page.activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void scanHandsTheDecodedTextToThePageAndACancelledScanNothing() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Page page = new Page();
        BitMatrix matrix = new QRCodeWriter().encode("ticket-42", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Copies the QR bit matrix into a bitmap pixel by pixel: black for set modules and white
        // otherwise.
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }

        // Placed on CaptureActivity's static field for that activity to read when it is built.
        CaptureActivity.frame = frame;
        assertEquals("loadScanCallback({\"result\":\"ticket-42\"})", scan(page));

        int calls = page.calls().size();
        scan(page); // no frame: cancelled
        // The second scan must add no call, so a cancelled scan sends the page nothing.
        assertEquals(calls, page.calls().size());
    }

    /** Runs one scan through CaptureActivity and returns the page's last call. */
    private static String scan(Page page) {
        page.bridge.scan();
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        // Feeds CaptureActivity's result code and intent back to the page's activity, as the
        // system would when the scanner finishes.
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(capture).getResultCode(),
                shadowOf(capture).getResultIntent());
        return page.lastCall();
    }
}
