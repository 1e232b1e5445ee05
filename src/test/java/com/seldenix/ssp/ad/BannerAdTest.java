/*
 * Drives BannerAdImpl against the local ad server started by AdServerRule and checks which
 * listener callbacks fire, in what order, and which tracking and report URLs reach the server.
 * Each test builds a banner for a position id that picks a canned server reply. The banner is
 * shown in a FrameLayout set as the host activity's content, and Events.await then pumps the main
 * looper until the server threads' work has landed. JUnit makes a new instance for each test, so
 * the shared Events.Banner list starts empty every time; only the error test clears it itself,
 * between loop rounds.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;


import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.impl.AdListenerHolder;
import com.seldenix.ssp.ad.impl.BannerAdImpl;
import com.seldenix.ssp.ad.manager.AdController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    @Rule
    public final AdServerRule host = new AdServerRule();
    /**
     * Rebuilt before every test and installed as the activity's content, so banner views added to
     * it are attached to the activity's window.
     */
    private FrameLayout container;
    private final Events.Banner events = new Events.Banner();

    @Before
    public void hostContainer() {
        container = new FrameLayout(host.activity);
        host.activity.setContentView(container);
    }

    /**
     * The constructor starts the load and must register itself as controller.adImpl. The wait
     * stops on either a child view or any recorded onError, so failing positions return quickly
     * instead of always running the full 10 s of Events.await.
     */
    private BannerAdImpl show(String posId) throws InterruptedException {
        AdController controller = new AdController();
        BannerAdImpl banner = new BannerAdImpl(1, new WeakReference<>(host.activity), container,
                new SAAllianceAdParams(posId, true), events, controller);
        assertEquals(banner, controller.adImpl);
        banner.show(container);
        Events.await(() -> container.getChildCount() > 0 || events.names.stream().anyMatch(n -> n.startsWith("onError")));
        return banner;
    }

    /**
     * Waits only for the first hit under /track/<kind>, then returns every matching hit seen so
     * far; an empty list comes back after 10 s if none arrive. Matching is by prefix, so "ca"
     * matches "/track/ca..." but not "/track/ldpca...".
     */
    private List<String> hits(String kind) throws InterruptedException {
        Events.await(() -> host.server.hits().stream().anyMatch(h -> h.startsWith("/track/" + kind)));
        return host.server.hits().stream().filter(h -> h.startsWith("/track/" + kind)).collect(Collectors.toList());
    }

    @Test
    public void bannerLoadsShowsAndFiresItsImpressionWithMacrosReplaced() throws Exception {
        BannerAdImpl ad = show("banner-1");
        // The three callbacks must come in exactly this order, with nothing else recorded.
        assertEquals(Arrays.asList("onBannerAdLoad", "onResourceLoad", "onAdShow"), events.names);
        assertEquals(1, container.getChildCount());
        View banner = container.getChildAt(0);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.iv_nm_banner_text_layout).getVisibility());

        // Takes the first impression hit; the __LEMON__ macro must be gone and the banner's 500 by
        // 100 size substituted into it.
        String impression = hits("pa").get(0);
        assertFalse(impression, impression.contains("__LEMON__"));
        assertTrue(impression, impression.contains("w=500&h=100"));
        assertTrue(host.server.hits().stream().anyMatch(h -> h.startsWith("/report/action?type=7")));

        // The close button is a child of the banner view; its click must be the fourth recorded
        // callback.
        banner.findViewById(R.id.iv_nm_banner_close2).performClick();
        assertEquals("onAdClose", events.names.get(3));

        // A won bid must send exactly one win notice and no loss notice.
        ad.reportBiddingSucceed(true);
        assertEquals("a won bid fires the win notice", 1, hits("nurl").size());
        assertTrue(host.server.hits().stream().noneMatch(h -> h.startsWith("/track/lurl")));
    }

    @Test
    public void aFillOfSeveralAdsLoadsAndShowsOnlyOne() throws Exception {
        show("two-ads");
        // The extra real and looper time gives a second ad in the fill a chance to deliver its
        // callbacks; the list must still hold just the three from one ad.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onBannerAdLoad", "onResourceLoad", "onAdShow"), events.names);
    }

    @Test
    public void clickOpensTheLandingPageAndFiresTheClickTrackingOncePerRequest() throws Exception {
        show("banner-1");
        // Two clicks give two onAdClick callbacks and two ldpca hits, but only one ca hit, so ca
        // is sent once per request.
        container.getChildAt(0).performClick();
        container.getChildAt(0).performClick();
        assertEquals(2, events.names.stream().filter("onAdClick"::equals).count());

        // getNextStartedActivity consumes the recorded intent. Robolectric does not launch it, so
        // the web view activity is built from that intent by hand to see which URL it loads.
        Intent landing = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(SAAllianceWebViewActivity.class.getName(), landing.getComponent().getClassName());
        SAAllianceWebViewActivity page = Robolectric.buildActivity(SAAllianceWebViewActivity.class, landing).setup().get();
        assertEquals("http://127.0.0.1:18090/creative/landing.html", shadowOf(page.webView).getLastLoadedUrl());

        assertEquals(1, hits("ca").size());
        assertEquals(2, hits("ldpca").size());
    }

    @Test
    public void deepLinkStartsItsAppWhenOneResolvesElseTheLandingPage() throws Exception {
        show("banner-deeplink");
        // Nothing resolves the deep link yet, so the click falls back to the landing page.
        container.getChildAt(0).performClick();
        assertEquals("no app: landing page", SAAllianceWebViewActivity.class.getName(),
                shadowOf(host.activity).getNextStartedActivity().getComponent().getClassName());

        // Registers an app for the same VIEW intent, with the BROWSABLE category, so the package
        // manager resolves the deep link on the next click.
        Intent link = Intent.parseUri("demoapp://open?id=7", Intent.URI_INTENT_SCHEME)
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.demoapp";
        app.activityInfo.name = "com.example.demoapp.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(link, app);

        container.getChildAt(0).performClick();
        // With an app found, the click sends the ledp hit and records no landing page start.
        assertEquals("the app's link opened (startActivityIfNeeded)", 1, hits("ledp").size());
        assertEquals("no landing page", null, shadowOf(host.activity).getNextStartedActivity());

        // Clears the previous banner so getChildAt(0) is the new .apk banner.
        container.removeAllViews();
        show("banner-apk");
        container.getChildAt(0).performClick();
        assertEquals("an .apk landing page no app takes: nothing opens", null,
                shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void gifBannerShowsTheDownloadedGif() throws Exception {
        // Built without show: the test first waits for onResourceLoad and for the cached GIF to
        // reach its full 43 bytes, then shows the banner and checks the image view gets an
        // Animatable drawable.
        BannerAdImpl banner = new BannerAdImpl(1, new WeakReference<>(host.activity), container,
                new SAAllianceAdParams("banner-gif", true), events, new AdController());
        File gif = new File(host.activity.getCacheDir(), "nmssp_gif/aaaccc.gif");
        Events.await(() -> events.has("onResourceLoad") && gif.length() == 43);
        banner.show(container);
        Events.await(() -> container.getChildCount() > 0);
        ImageView content = container.findViewById(R.id.iv_nm_banner_content);
        Events.await(() -> content.getDrawable() != null);
        assertTrue(String.valueOf(content.getDrawable()), content.getDrawable() instanceof Animatable);

        // Second case: the listener adds the banner view itself inside onBannerAdLoad, before the
        // GIF is downloaded, and never calls show; the image must still become animated once the
        // file arrives.
        container.removeAllViews();
        Events.Banner addedOnLoad = new Events.Banner() {
            @Override
            public void onBannerAdLoad(List ads, SABannerAdInteractionListener listener) {
                container.addView(((AdListenerHolder) ads.get(0)).view);   // attached before the GIF arrives
            }
        };
        new BannerAdImpl(1, new WeakReference<>(host.activity), container,
                new SAAllianceAdParams("banner-gif", true), addedOnLoad, new AdController());
        Events.await(() -> container.getChildCount() > 0
                && ((ImageView) container.findViewById(R.id.iv_nm_banner_content)).getDrawable() != null);
        assertTrue(((ImageView) container.findViewById(R.id.iv_nm_banner_content)).getDrawable() instanceof Animatable);
    }

    @Test
    public void noFillServerErrorEmptyTemplateAndMissingImageEndInOnError() throws Exception {
        // A reply without image material must first fail the load and later time out the show,
        // with no other callback in between.
        show("banner-missing-image");
        Events.await(() -> events.has("onError:100006"));
        assertEquals("no material: the load fails, the show times out",
                Arrays.asList("onError:100005", "onError:100006"), events.names);
        // Each position fails the load first and adds no view. names is cleared each round, so the
        // has checks after the loop see only the last position's callbacks.
        for (String posId : new String[]{"unknown-position", "server-error", "banner-no-template"}) {
            events.names.clear();
            show(posId);
            assertEquals(posId, "onError:100005", events.names.get(0));
            assertEquals(0, container.getChildCount());
        }
        // The last show still ends with its own trailing error, and that position never reached
        // onBannerAdLoad.
        Events.await(() -> events.has("onError:100006"));
        assertEquals("no banner view: the show fails", "onError:100006", events.names.get(events.names.size() - 1));
        assertFalse("no banner view: no load", events.has("onBannerAdLoad"));
    }
}
