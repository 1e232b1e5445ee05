// Stand-in for the CJ ad SDK's reward news feed: after the reading countdown the reader is rewarded.
package cj.mobile;

import android.app.Activity;

import java.util.UUID;

import cj.mobile.listener.CJRewardListener;

public class CJNewsPage {
    private int downTime;
    private String nativeExpressId;

    public void setDownTime(int downTime) {
        this.downTime = downTime;
    }

    public void setInterstitialId(String interstitialId) {
    }

    public void setReadCount(int readCount) {
    }

    public void setNativeExpressId(String nativeExpressId) {
        this.nativeExpressId = nativeExpressId;
    }

    public void showPage(Activity activity, CJRewardListener listener) {
        if (CJMobileAd.emptyId(nativeExpressId, listener::onError)) {
            return;
        }
        CJMobileAd.post(listener::onShow, 0);
        CJMobileAd.post(() -> listener.onReward(UUID.randomUUID().toString()), downTime * 1000L);
    }
}
