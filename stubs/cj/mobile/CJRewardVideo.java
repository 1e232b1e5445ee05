// Stand-in for the CJ ad SDK's reward video: load, then a show that plays start, end, reward and close.
package cj.mobile;

import android.app.Activity;

import cj.mobile.listener.CJRewardListener;

public class CJRewardVideo {
    static final long VIDEO_MILLIS = 1000;
    private static CJRewardVideo instance;
    private CJRewardListener listener;
    private String userId;
    private boolean valid;
    private boolean loading;

    public static synchronized CJRewardVideo getInstance() {
        if (instance == null) {
            instance = new CJRewardVideo();
        }
        return instance;
    }

    public CJRewardVideo setMainActivity(Activity activity) {
        return this;
    }

    public void setListener(CJRewardListener listener) {
        this.listener = listener;
    }

    public CJRewardVideo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CJRewardVideo setExtend(String extend) {
        return this;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(String adId) {
        if (CJMobileAd.emptyId(adId, (code, msg) -> event(l -> l.onError(code, msg)))) {
            return;
        }
        loading = true;
        CJMobileAd.post(() -> {
            loading = false;
            valid = true;
            event(CJRewardListener::onLoad);
        }, 0);
    }

    public void showAd(Activity activity) {
        if (!valid) {
            CJMobileAd.post(() -> event(l -> l.onError("-2", "reward video not loaded")), 0);
            return;
        }
        valid = false;
        String requestId = userId;
        CJMobileAd.post(() -> {
            event(CJRewardListener::onShow);
            event(CJRewardListener::onVideoStart);
        }, 0);
        CJMobileAd.post(() -> {
            event(CJRewardListener::onVideoEnd);
            event(l -> l.onReward(requestId));
            event(CJRewardListener::onClose);
        }, VIDEO_MILLIS);
    }

    private void event(java.util.function.Consumer<CJRewardListener> call) {
        if (listener != null) {
            call.accept(listener);
        }
    }
}
