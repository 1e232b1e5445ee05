/*
 * Robolectric tests for the main web page's WebView wiring, each starting from a fresh Page that
 * launches the activity. The tests drive the WebViewClient and WebChromeClient that the activity
 * installed, reaching them through ShadowWebView. They then check what came out: javascript: calls
 * to the page, started intents, activity results and finishing, or the outcome of the framework
 * objects handed in. Page.Recorder is registered as the WebView shadow through @Config, so that
 * lastCall() can see the javascript: URLs.
 */
package cn.sollevel.nativechannel.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class MainPageTest {

    @Test
    public void pageFinishedSetsUpTheGameParams() throws Exception {
        Page page = new Page();
        // onPageStarted alone must not push anything to the page; the params call is expected only
        // after onPageFinished.
        shadowOf(page.activity.webView).getWebViewClient().onPageStarted(page.activity.webView, "http://127.0.0.1/", null);
        assertNull("the page's scripts are not there yet", page.lastCall());
        shadowOf(page.activity.webView).getWebViewClient().onPageFinished(page.activity.webView, "http://127.0.0.1/");

        String call = page.lastCall();
        assertTrue(call, call.startsWith("setupGameParams("));
        // Strips the "setupGameParams(" prefix and the final parenthesis to leave the JSON
        // argument, so setupGameParams({...}) becomes {...}.
        JSONObject params = new JSONObject(call.substring("setupGameParams(".length(), call.length() - 1));
        assertEquals("12", params.getString("rewardVideoId"));
        // The device id is only checked for being present, not for a particular value.
        assertFalse(params.getString("deviceId").isEmpty());
    }

    @Test
    public void httpLinksReloadWithTheRefererAndOtherSchemesGoToAnApp() {
        Page page = new Page();
        ShadowWebView web = shadowOf(page.activity.webView);

        // A true result means the client handled the URL itself. An http(s) link is reloaded in
        // the same WebView with a Referer header added.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.activity.webView, "https://127.0.0.1/next"));
        assertEquals("https://127.0.0.1/next", web.getLastLoadedUrl());
        assertEquals("https://www.game-portal.example", web.getLastAdditionalHttpHeaders().get("Referer"));

        // A non-http scheme is not loaded in the WebView; the client starts an ACTION_VIEW intent
        // for it instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.activity.webView, "weixin://pay?id=1"));
        Intent view = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://pay?id=1", view.getDataString());
    }

    @Test
    public void webPermissionRequestIsGrantedOnOkAndDeniedOnCancelOrBack() {
        Page page = new Page();
        // Three rounds, each with a fresh request: the OK button, the Cancel button, and 0, which
        // is not a button constant here and marks the round that cancels the dialog instead of
        // clicking.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, 0}) {
            Request request = new Request();
            shadowOf(page.activity.webView).getWebChromeClient().onPermissionRequest(request);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (button == 0) {
                dialog.cancel();
            } else {
                dialog.getButton(button).performClick();
            }
            // Runs the tasks posted to the main looper, so a grant or deny queued by the dialog
            // handler has happened before the asserts.
            Page.idle(0);
            if (button == DialogInterface.BUTTON_POSITIVE) {
                // OK grants exactly the resources the request asked for, video and audio capture.
                assertArrayEquals(request.getResources(), request.granted);
            } else {
                assertNull(request.granted);
                assertTrue(request.denied);
            }
        }
    }

    @Test
    public void fileChooserHandsThePickedFileOrNullToThePage() {
        Page page = new Page();
        // A one-element array lets the lambda store the value it receives.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> received[0] = value;

        assertTrue(shadowOf(page.activity.webView).getWebChromeClient()
                .onShowFileChooser(page.activity.webView, callback, null));
        // The chooser is started for a result with request code 100, and onActivityResult needs
        // that same code to route the pick to the callback.
        assertEquals(100, shadowOf(page.activity).getNextStartedActivityForResult().requestCode);
        page.activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pick/1")));
        assertArrayEquals(new Uri[]{Uri.parse("content://pick/1")}, received[0]);

        shadowOf(page.activity.webView).getWebChromeClient().onShowFileChooser(page.activity.webView, callback, null);
        page.activity.onActivityResult(100, Activity.RESULT_CANCELED, null);
        // received[0] still held the earlier pick, so null here proves the callback ran again with
        // null; the activity's stored callback is also cleared.
        assertNull(received[0]);
        assertNull(page.activity.filePathCallback);
    }

    @Test
    public void backGoesBackInTheWebViewThenNeedsTwoPressesToLeave() {
        Page page = new Page();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(page.activity.webView).setCanGoBack(true);
        // With history available, back calls goBack on the WebView once and does not count toward
        // leaving.
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(page.activity.webView).getGoBackInvocations());

        shadowOf(page.activity.webView).setCanGoBack(false);
        // Without history, the first press only shows the toast and the second press finishes the
        // activity; the clock is not advanced between the presses.
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("连续两次退出app", ShadowToast.getTextOfLatestToast());
        assertFalse(page.activity.isFinishing());
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void downloadsOpenTheirUrl() {
        Page page = new Page();
        // DownloadStarter is an inner class, so it is created through the activity instance; only
        // the URL matters to this check.
        page.activity.new DownloadStarter().onDownloadStart("http://127.0.0.1/game.apk", "", "", "", 1);
        Intent view = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/game.apk", view.getDataString());
    }

    /**
     * A PermissionRequest from a local origin that asks for video and audio capture and records
     * its outcome: granted holds what grant() received, and deny() sets denied. Both start unset,
     * so a round that calls neither leaves granted null and denied false.
     */
    static final class Request extends PermissionRequest {
        String[] granted;
        boolean denied;

        @Override
        public Uri getOrigin() {
            return Uri.parse("http://127.0.0.1");
        }

        @Override
        public String[] getResources() {
            return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE};
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
            denied = true;
        }
    }
}
