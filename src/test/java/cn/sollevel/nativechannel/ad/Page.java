package cn.sollevel.nativechannel.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.example.demo.MainWebActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The main web page as the app builds it, and every javascript: URL its WebView was told to load. */
final class Page {
    final MainWebActivity activity = Robolectric.buildActivity(MainWebActivity.class).setup().get();
    final JsBridge bridge = activity.jsBridge;

    List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (String url : ((Recorder) Shadow.extract(activity.webView)).urls) {
            if (url.startsWith("javascript:")) {
                calls.add(url.substring("javascript:".length()));
            }
        }
        return calls;
    }

    String lastCall() {
        List<String> calls = calls();
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A WebView shadow that keeps every URL it was told to load. */
    @Implements(WebView.class)
    public static class Recorder extends ShadowWebView {
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            urls.add(url);
        }
    }
}
