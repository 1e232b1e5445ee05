/*
 * Checks InterstitialAdImpl against the local ad server: an image ad shown in a dialog, a fill of
 * several ads, a click to the landing page, and a video ad with an audio switch. Every test uses
 * show, which waits for the resources before attaching the activity that triggers display, then
 * returns the ad's frame view from Robolectric's latest dialog. Callbacks are recorded by the
 * per-instance Events.Interstitial.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;


import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.impl.interstitial.InterstitialAdImpl;
import com.seldenix.ssp.ad.manager.AdController;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    @Rule
    public final AdServerRule host = new AdServerRule();
    private final Events.Interstitial events = new Events.Interstitial();

    /**
     * The constructor starts the load and must register as controller.interstitialAd.
     * onActivityAttached is called only after onResourceLoad, and the ad is expected to show then.
     * mute is passed straight into the ad params.
     */
    private View show(String posId, boolean mute) throws InterruptedException {
        AdController controller = new AdController();
        InterstitialAdImpl ad = new InterstitialAdImpl(2, new WeakReference<>(host.activity),
                new SAAllianceAdParams(posId, mute), events, controller);
        assertEquals(ad, controller.interstitialAd);
        Events.await(() -> events.has("onResourceLoad"));
        ad.onActivityAttached(host.activity);
        Events.await(() -> events.has("onAdShow"));
        return ShadowDialog.getLatestDialog().findViewById(R.id.iv_nm_interstitial_frame);
    }

    @Test
    public void imageInterstitialShowsInADialogAndCloseDismissesIt() throws Exception {
        View ad = show("interstitial-1", true);
        assertEquals(Arrays.asList("onInterstitialAdLoad", "onResourceLoad", "onAdShow"), events.names);
        assertNotNull(((ImageView) ad.findViewById(R.id.iv_nm_interstitial_content)).getDrawable());
        assertNotNull("blurred backdrop",
                ((ImageView) ad.findViewById(R.id.iv_nm_interstitial_content_back)).getDrawable());
        // An image ad keeps the video view hidden.
        assertEquals(View.GONE, ad.findViewById(R.id.videoview).getVisibility());

        // The dialog is taken before the close click, so isShowing can be checked on it
        // afterwards.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.iv_nm_interstitial_close).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("onAdDismiss", events.names.get(3));
        // The close must also be reported to the server; the wait stops at the first hit with this
        // query part.
        Events.await(() -> host.server.hits().stream().anyMatch(h -> h.contains("type=8&subtype=1&action=2")));
    }

    @Test
    public void aFillOfSeveralAdsShowsOnlyOne() throws Exception {
        show("two-ads", true);
        // Leaves time for a second ad in the fill to call back; the list must still show one ad's
        // three callbacks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onInterstitialAdLoad", "onResourceLoad", "onAdShow"), events.names);
    }

    @Test
    public void clickOpensTheLandingPage() throws Exception {
        show("interstitial-1", true).performClick();
        assertTrue(events.has("onAdClick"));
        assertEquals(SAAllianceWebViewActivity.class.getName(),
                shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoInterstitialPlaysWithSoundAndItsAudioSwitch() throws Exception {
        // Loaded with mute false; the video view must be visible and a render report must arrive.
        View ad = show("interstitial-video", false);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.videoview).getVisibility());
        Events.await(() -> host.server.hits().stream().anyMatch(h -> h.startsWith("/report/render?action=1")));

        ImageView audio = ad.findViewById(R.id.iv_nm_splash_audio_switch);
        // Each click swaps the switch image: the first shows the audio-on drawable, the second the
        // audio-off one.
        audio.performClick();
        assertEquals(R.drawable.nmadssp_audio_on, shadowOf(audio.getDrawable()).getCreatedFromResId());
        audio.performClick();
        assertEquals(R.drawable.nmadssp_audio_off, shadowOf(audio.getDrawable()).getCreatedFromResId());

        // Waits for the video backdrop and then for the end image; the end image must still hold a
        // drawable.
        Events.await(() -> ((ImageView) ad.findViewById(R.id.iv_nm_img_video_back)).getDrawable() != null);
        Events.await(() -> ad.findViewById(R.id.iv_nm_img_video_end).getVisibility() == View.VISIBLE);
        assertNotNull("the last frame stays after the end",
                ((ImageView) ad.findViewById(R.id.iv_nm_img_video_end)).getDrawable());
    }
}
