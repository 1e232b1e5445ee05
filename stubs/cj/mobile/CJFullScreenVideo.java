// Stand-in for the CJ ad SDK's full-screen video: load, then a show that plays start, end and close.
package cj.mobile;

import android.app.Activity;

import cj.mobile.listener.CJFullListener;

public class CJFullScreenVideo {
    private CJFullListener listener;
    private boolean loaded;

    public void loadAd(Activity activity, String adId, CJFullListener listener) {
        this.listener = listener;
        if (CJMobileAd.emptyId(adId, listener::onError)) {
            return;
        }
        CJMobileAd.post(() -> {
            loaded = true;
            listener.onLoad();
        }, 0);
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            CJMobileAd.post(() -> listener.onError("-2", "full-screen video not loaded"), 0);
            return;
        }
        loaded = false;
        CJMobileAd.post(() -> {
            listener.onShow();
            listener.onVideoStart();
        }, 0);
        CJMobileAd.post(() -> {
            listener.onVideoEnd();
            listener.onClose();
        }, CJRewardVideo.VIDEO_MILLIS);
    }
}
