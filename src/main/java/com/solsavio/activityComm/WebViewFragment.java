/*
 * Hosts the reader page in a WebView built in onCreateView and loaded from the `url` argument in
 * onViewCreated, so onCreateView must run first. Page starts, page finishes and back navigations
 * all report the history state to the host callback. Page titles also go to the host callback. The
 * page's JavaScript calls come in through Bridge, whose event methods post to the WebView's
 * thread. Bridge's two getters answer at once. Every path to the host tolerates a null callback,
 * so setCallback may come before or after the view exists.
 */
package com.solsavio.activityComm;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.solsavio.views.TaskProgressBar;

/**
 * The reader page: a WebView that loads the `url` argument. It tells the host (WebViewCallback) its history and page
 * titles; the page reaches the host through the JavaScript object `ymReader`, one method per callback, and hears the
 * points button as `onPointsButtonClick()`.
 */
public class WebViewFragment extends Fragment {
    /**
     * Public so the host can reach the view; null until onCreateView runs.
     */
    public WebView webView;
    /**
     * Checked for null on every use: events simply drop while no host is set.
     */
    private WebViewCallback callback;
    private TaskProgressBar progressBar;

    public void setProgressBar(TaskProgressBar bar) {
        progressBar = bar;
    }

    public TaskProgressBar getProgressBar() {
        return progressBar;
    }

    public void setCallback(WebViewCallback cb) {
        callback = cb;
    }

    /**
     * JavaScript and DOM storage are enabled because the page drives the toolbar through the
     * `ymReader` bridge and keeps its own state in storage.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "ymReader");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Reported at both start and finish so canGoBack is read again once the new entry
                // is committed.
                navStateChanged();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                navStateChanged();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Unlike the bridge's calls, this runs straight on the WebView's client thread
                // with no post.
                if (callback != null) {
                    callback.onPlainTitleSet(title);
                }
            }
        });
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A missing bundle, a missing key or "" all leave the WebView blank rather than loading
        // nothing.
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
    }

    private void navStateChanged() {
        if (callback != null) {
            // State is 1 while the WebView has history to go back to, else 0; the second value is
            // always 0 from this path.
            callback.onNavStateChanged(webView.canGoBack() ? 1 : 0, 0);
        }
    }

    /** The left toolbar button: closes the reader at the root of its history, else goes back. */
    public void onLeftButtonClick(boolean noHistory) {
        // The caller decides whether there is history; at the root the whole activity closes
        // instead of going back.
        if (noHistory) {
            requireActivity().finish();
        } else {
            webView.goBack();
            // Re-reported by hand because going back may not trigger the page-start and
            // page-finish pair this depends on.
            navStateChanged();
        }
    }

    public void onPointsButtonClick() {
        // Runs the page's global function of that name in the loaded document.
        webView.loadUrl("javascript:onPointsButtonClick()");
    }

    public void onCloseButtonClick() {
        requireActivity().finish();
    }

    /** Back goes back in the page's history; true when the key was used. */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only consumes Back when there is somewhere to go; returning false lets the activity
        // handle Back itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            navStateChanged();
            return true;
        }
        return false;
    }

    /** The page's calls to its host, on the main thread. */
    public final class Bridge {
        /**
         * JavaScript interface methods are called off the main thread, so each event is posted to
         * the WebView's thread, and the callback is read again there in case it was cleared
         * meanwhile.
         */
        private void run(java.util.function.Consumer<WebViewCallback> call) {
            if (webView != null) {
                webView.post(() -> {
                    if (callback != null) {
                        call.accept(callback);
                    }
                });
            }
        }

        @JavascriptInterface
        public float getTopSafeAreaInset() {
            // Synchronous getters answer on the bridge thread directly, with 0 or false when no
            // host is set.
            return callback == null ? 0 : callback.getTopSafeAreaInset();
        }

        @JavascriptInterface
        public boolean isFullscreen() {
            return callback != null && callback.isFullscreen();
        }

        @JavascriptInterface
        public void onNavStateChanged(int state, int adjust) {
            run(c -> c.onNavStateChanged(state, adjust));
        }

        @JavascriptInterface
        public void onRightButtonStateChanged(int state) {
            run(c -> c.onRightButtonStateChanged(state));
        }

        @JavascriptInterface
        public void onRightButtonTextChanged(String text) {
            run(c -> c.onRightButtonTextChanged(text));
        }

        @JavascriptInterface
        public void onTitleBarThemeChanged() {
            run(WebViewCallback::onTitleBarThemeChanged);
        }

        @JavascriptInterface
        public void onDefaultThemeApplied() {
            run(WebViewCallback::onDefaultThemeApplied);
        }

        @JavascriptInterface
        public void onCoinTitleSet(String title) {
            run(c -> c.onCoinTitleSet(title));
        }

        @JavascriptInterface
        public void onPlainTitleSet(String title) {
            run(c -> c.onPlainTitleSet(title));
        }

        @JavascriptInterface
        public void onTipReceived(String tip) {
            run(c -> c.onTipReceived(tip));
        }
    }

    /** What the reader page tells its host activity. */
    public interface WebViewCallback {
        float getTopSafeAreaInset();

        void onNavStateChanged(int state, int adjust);

        void onRightButtonStateChanged(int state);

        void onRightButtonTextChanged(String text);

        void onTitleBarThemeChanged();

        void onDefaultThemeApplied();

        void onCoinTitleSet(String title);

        void onPlainTitleSet(String title);

        boolean isFullscreen();

        void onTipReceived(String tip);
    }
}
