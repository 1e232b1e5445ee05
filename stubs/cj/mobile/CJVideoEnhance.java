// Stand-in for the CJ ad SDK's video boost page: after the reward time the viewer is rewarded.
package cj.mobile;

import android.app.Activity;

import java.util.UUID;

import cj.mobile.listener.CJRewardListener;

public class CJVideoEnhance {
    private String rewardId;
    private int rewardTime;

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setVideoContentId(String videoContentId) {
    }

    public void setRewardCount(int rewardCount) {
    }

    public void setRewardCountNow(int rewardCountNow) {
    }

    public void setRewardTime(int rewardTime) {
        this.rewardTime = rewardTime;
    }

    public void showPage(Activity activity, CJRewardListener listener) {
        if (CJMobileAd.emptyId(rewardId, listener::onError)) {
            return;
        }
        CJMobileAd.post(listener::onShow, 0);
        CJMobileAd.post(() -> listener.onReward(UUID.randomUUID().toString()), rewardTime * 1000L);
    }
}
