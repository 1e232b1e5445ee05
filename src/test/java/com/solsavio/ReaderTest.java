/*
 * Tests the reader screen: deep links through SchemeActivity, then SurveyWebView and its
 * WebViewFragment. The title bar is driven by the web view's history and titles and by the
 * ymReader JavaScript bridge. Bridge methods are called directly from Java, and idle(0) after them
 * runs any main-looper work they post before the views are checked. The static helpers follow,
 * open, fragment and idle are shared with ReaderExample. Static state such as the title bar color
 * and the debug flag outlives a test, so the tests reset it or read it first.
 */
package com.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.activityComm.SchemeActivity;
import com.solsavio.activityComm.SurveyWebView;
import com.solsavio.activityComm.WebViewFragment;
import com.solsavio.config.DebugConfig;
import com.solsavio.views.YmConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    static final String PAGE = "http://127.0.0.1:8080/page.html";

    /**
     * Restores the default title bar color after every test, because one test sets a blue color in
     * this static field.
     */
    @After
    public void defaultTheme() {
        YmConfig.titleBarBgColor = 0xFFDF4F26;
    }

    /** Follows a deep link through SchemeActivity; the reader intent it started, or null. */
    static Intent follow(String link) {
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        assertTrue(scheme.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The idle runs work posted while the activity was being created, such as fragment
     * transactions, so the fragment and views exist when tests query them.
     */
    static SurveyWebView open(Intent reader) {
        SurveyWebView page = Robolectric.buildActivity(SurveyWebView.class, reader).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Looks the fragment up by its tag; the cast gives null if no fragment has that tag.
     */
    static WebViewFragment fragment(SurveyWebView page) {
        return (WebViewFragment) page.getSupportFragmentManager().findFragmentByTag("ym_webview_1");
    }

    /**
     * With 0 it runs only tasks already due, without moving the clock.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void deepLinkOpensTheReaderOnItsUrl() {
        // The extra back parameter must not stop the page URL from reaching the fragment's web
        // view.
        Intent reader = follow("yuemeng://open?url=" + Uri.encode(PAGE) + "&back=1");
        assertEquals(SurveyWebView.class.getName(), reader.getComponent().getClassName());
        SurveyWebView page = open(reader);
        assertFalse(page.isFinishing());
        WebViewFragment web = fragment(page);
        assertEquals(PAGE, shadowOf(web.webView).getLastLoadedUrl());
        assertSame("the fragment keeps the bar of the reader layout",
                page.findViewById(R.id.ym_solsavio_progressBar_ll), web.getProgressBar());
    }

    @Test
    public void linksWithoutUrlOpenTheDefaultPageAndOtherSchemesNothing() {
        // Links without a url go to the default reader page, and the scheme is matched regardless
        // of case; a link with any other scheme starts nothing. A reader opened with no extras
        // finishes at once.
        assertEquals("http://127.0.0.1:8080/reader.html",
                follow("com.example.app.solsavio.novel://home").getStringExtra("url"));
        assertEquals("http://127.0.0.1:8080/reader.html", follow("YUEMENG://open?id=3").getStringExtra("url"));
        assertNull(follow("otherapp://open?url=" + Uri.encode(PAGE)));

        SurveyWebView noExtras = Robolectric.buildActivity(SurveyWebView.class).setup().get();
        assertTrue(noExtras.isFinishing());
    }

    @Test
    public void titleBarFollowsThePageHistoryTitlesButtonsAndTheme() {
        SurveyWebView page = open(new Intent(RuntimeEnvironment.getApplication(), SurveyWebView.class)
                .putExtra("url", PAGE));
        WebViewFragment web = fragment(page);
        WebViewFragment.Bridge bridge = (WebViewFragment.Bridge) shadowOf(web.webView).getJavascriptInterface("ymReader");
        ImageView left = page.findViewById(R.id.ym_solsavio_toolbar_left_btn);
        TextView right = page.findViewById(R.id.ym_solsavio_toolbar_right_btn);
        TextView title = page.findViewById(R.id.ym_solsavio_title_text_container).findViewById(R.id.ym_solsavio_title_tv);

        // onPageFinished is fired by hand after setting the history flag. With history the left
        // button shows the back icon and goes back once; without history it switches to the close
        // icon.
        shadowOf(web.webView).setCanGoBack(true);
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, PAGE);
        assertEquals(R.drawable.ym_solsavio_toolbar_back, shadowOf(left.getDrawable()).getCreatedFromResId());
        left.performClick();
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        shadowOf(web.webView).setCanGoBack(false);
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, PAGE);
        assertEquals(R.drawable.ym_solsavio_toolbar_close, shadowOf(left.getDrawable()).getCreatedFromResId());

        // A page title from the chrome client is shown first; a coin title then shows the coin
        // icon, and a plain title hides it.
        shadowOf(web.webView).getWebChromeClient().onReceivedTitle(web.webView, "Chapter 1");
        assertEquals("Chapter 1", title.getText().toString());
        bridge.onCoinTitleSet("Coins");
        idle(0);
        assertEquals("Coins", title.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ym_solsavio_title_coin_iv).getVisibility());
        bridge.onPlainTitleSet("Plain");
        idle(0);
        assertEquals(View.GONE, page.findViewById(R.id.ym_solsavio_title_coin_iv).getVisibility());

        // The right button takes its text, and in state 1 a click runs the page's
        // onPointsButtonClick function through a javascript: URL.
        bridge.onRightButtonTextChanged("12 points");
        bridge.onRightButtonStateChanged(1);
        idle(0);
        assertEquals("12 points", right.getText().toString());
        right.performClick();
        assertEquals("javascript:onPointsButtonClick()", shadowOf(web.webView).getLastLoadedUrl());

        // The bridge re-reads the static YmConfig color, so the field is changed before
        // onTitleBarThemeChanged is called; onDefaultThemeApplied restores the default color.
        YmConfig.titleBarBgColor = 0xFF1565C0;
        bridge.onTitleBarThemeChanged();
        idle(0);
        View bar = page.findViewById(R.id.ym_solsavio_title_text_container);
        assertEquals(0xFF1565C0, ((ColorDrawable) bar.getBackground()).getColor());
        bridge.onDefaultThemeApplied();
        idle(0);
        assertEquals(0xFFDF4F26, ((ColorDrawable) bar.getBackground()).getColor());

        // State 2 swaps the label, and a click then finishes the activity.
        bridge.onRightButtonStateChanged(2);
        idle(0);
        assertEquals("关闭", right.getText().toString());
        right.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tipSlidesInThenTheTitleComesBack() {
        SurveyWebView page = open(new Intent(RuntimeEnvironment.getApplication(), SurveyWebView.class)
                .putExtra("url", PAGE));
        // The coin title is set before the tip, so there is a title to return to. The tip shows
        // 600 ms later, and after a further 3600 ms (4200 ms in all) the title is back.
        page.onCoinTitleSet("Coins");
        TextView title = page.findViewById(R.id.ym_solsavio_title_text_container).findViewById(R.id.ym_solsavio_title_tv);
        page.onTipReceived("+10 coins");
        idle(600);
        assertEquals("+10 coins", title.getText().toString());
        idle(3600);
        assertEquals("Coins", title.getText().toString());
    }

    @Test
    public void fullscreenHidesTheTitleBarAndReportsTheSafeArea() {
        // The fullscreen extra hides the title bar, and the bridge must report fullscreen and a
        // top inset above 0.
        SurveyWebView page = open(new Intent(RuntimeEnvironment.getApplication(), SurveyWebView.class)
                .putExtra("url", PAGE).putExtra("fullscreen", true));
        WebViewFragment.Bridge bridge =
                (WebViewFragment.Bridge) shadowOf(fragment(page).webView).getJavascriptInterface("ymReader");
        assertEquals(View.GONE, page.findViewById(R.id.ym_solsavio_title_text_container).getVisibility());
        assertTrue(bridge.isFullscreen());
        assertTrue(bridge.getTopSafeAreaInset() > 0);
    }

    @Test
    public void tenQuickTitleTapsToggleDebugMode() {
        // The taps come with no looper time between them, so they count as quick. The flag is read
        // first because DebugConfig is static and may already be toggled.
        SurveyWebView page = open(new Intent(RuntimeEnvironment.getApplication(), SurveyWebView.class)
                .putExtra("url", PAGE));
        View title = page.findViewById(R.id.ym_solsavio_title_text_container).findViewById(R.id.ym_solsavio_title_tv);
        boolean before = DebugConfig.isDebug();
        // Nine taps leave the flag alone; the tenth flips it and shows a toast, whose text depends
        // on which way it flipped.
        for (int i = 0; i < 9; i++) {
            title.performClick();
        }
        assertEquals(before, DebugConfig.isDebug());
        title.performClick();
        assertEquals(!before, DebugConfig.isDebug());
        assertEquals(before ? "关闭DEBUG模式" : "打开DEBUG模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeyGoesBackInThePageThenLeaves() {
        SurveyWebView page = open(new Intent(RuntimeEnvironment.getApplication(), SurveyWebView.class)
                .putExtra("url", PAGE));
        WebViewFragment web = fragment(page);
        // With history, onKeyDown consumes the back key and calls goBack once.
        shadowOf(web.webView).setCanGoBack(true);
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());

        // Without history, a full down and up pair finishes the activity, and the goBack count
        // stays at 1.
        shadowOf(web.webView).setCanGoBack(false);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
        assertTrue(page.isFinishing());
    }
}
