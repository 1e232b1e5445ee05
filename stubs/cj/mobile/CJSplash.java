// Stand-in for the CJ ad SDK's splash ad: a plain coloured view in the container that closes after its countdown.
package cj.mobile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cj.mobile.listener.CJSplashListener;

public class CJSplash {
    static final int COUNTDOWN_SECONDS = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CJSplashListener listener;
    private boolean loaded;

    public void loadAd(Activity activity, String placementId, int width, int height, CJSplashListener listener) {
        this.listener = listener;
        if (CJMobileAd.emptyId(placementId, listener::onError)) {
            return;
        }
        handler.post(() -> {
            loaded = true;
            listener.onLoad();
        });
    }

    public void showAd(ViewGroup container) {
        if (!loaded) {
            handler.post(() -> listener.onError("-2", "splash ad not loaded"));
            return;
        }
        loaded = false;
        TextView view = new TextView(container.getContext());
        view.setBackgroundColor(Color.rgb(0x1A, 0x23, 0x7E));
        view.setTextColor(Color.WHITE);
        view.setTextSize(28);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> listener.onClick());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onShow();
        for (int left = COUNTDOWN_SECONDS; left >= 0; left--) {
            final int secondsLeft = left;
            handler.postDelayed(() -> {
                if (secondsLeft > 0) {
                    view.setText("AD  " + secondsLeft);
                } else {
                    container.removeView(view);
                    listener.onClose();
                }
            }, (COUNTDOWN_SECONDS - left) * 1000L);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
