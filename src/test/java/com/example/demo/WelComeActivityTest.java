/*
 * Robolectric tests of the welcome flow and of how the main page sets up its WebView. The welcome
 * tests advance the main looper in fixed steps and check the splash container and the started
 * intents. The ad appears at 3 s and the main page opens 3 s after that, unless back was pressed.
 * One test changes CJMobileAd.initMillis, a static field, so restoreInitTime resets it to 100
 * after every test.
 */
package com.example.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cj.mobile.CJMobileAd;
import cn.sollevel.nativechannel.ad.GameWebChromeClient;
import cn.sollevel.nativechannel.ad.GameWebViewClient;
import cn.sollevel.nativechannel.ad.JsBridge;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WelComeActivityTest {

    @After
    public void restoreInitTime() {
        // Static state outlives a test within the same JVM, so a slow init time would otherwise
        // carry into the tests that follow.
        CJMobileAd.initMillis = 100;
    }

    @Test
    public void welcomeShowsTheSplashAdThenOpensTheMainPage() {
        ActivityController<WelComeActivity> controller = Robolectric.buildActivity(WelComeActivity.class).setup();
        WelComeActivity welcome = controller.get();
        FrameLayout splash = welcome.findViewById(R.id.splash);

        // Idling 2900 ms and then 200 ms brackets the 3000 ms point: there is no ad view at 2900
        // ms and exactly one at 3100 ms.
        idle(2900);
        assertEquals("no ad before 3 s", 0, splash.getChildCount());
        idle(200);
        assertEquals(1, splash.getChildCount());
        assertFalse(welcome.isFinishing());
        // Leaving and returning, as after tapping the ad, must not add a second splash view.
        controller.pause().resume();
        idle(100);
        assertEquals("back from the ad: no second splash", 1, splash.getChildCount());

        // 3000 ms after the ad appeared, the activity is finishing and has started
        // MainWebActivity.
        idle(3000);
        assertTrue(welcome.isFinishing());
        assertEquals(MainWebActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void welcomeOpensTheMainPageWhenInitIsNotReadyAfterTheRetry() {
        // With init taking 2000 ms, 500 ms of idling is already enough for the activity to stop
        // waiting and go straight to the main page.
        CJMobileAd.initMillis = 2000;
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();

        idle(500);
        assertTrue(welcome.isFinishing());
        assertEquals(MainWebActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheWelcomeScreenLeavesNothingToOpenTheMainPageLater() {
        ActivityController<WelComeActivity> controller = Robolectric.buildActivity(WelComeActivity.class).setup();
        // Back, then a full teardown. The 7000 ms of idling covers both the 3 s ad delay and the 3
        // s after it, and no intent may be recorded.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        idle(7000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void mainPageLoadsTheManifestUrlWithTheBridge() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the flag that makes the main page clear its cache. commit() writes synchronously,
        // so the value is stored before the activity is created.
        app.getSharedPreferences("ly_data" + app.getPackageName(), Context.MODE_PRIVATE)
                .edit().putInt("clearCache", 1).commit();

        MainWebActivity main = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        WebView web = main.findViewById(cn.sollevel.nativechannel.R.id.web);
        ShadowWebView shadow = shadowOf(web);

        assertEquals("http://127.0.0.1:8080/index.html", shadow.getLastLoadedUrl());
        assertTrue(shadow.getJavascriptInterface("sdkManager") instanceof JsBridge);
        assertTrue(shadow.getWebViewClient() instanceof GameWebViewClient);
        assertTrue(shadow.getWebChromeClient() instanceof GameWebChromeClient);
        // The flag set above is consumed: the cache was cleared and the stored value was reset to
        // 0.
        assertTrue(shadow.wasClearCacheCalled());
        assertEquals("no http content in an https page", WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                web.getSettings().getMixedContentMode());
        assertEquals(0, app.getSharedPreferences("ly_data" + app.getPackageName(), Context.MODE_PRIVATE)
                .getInt("clearCache", -1));
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
