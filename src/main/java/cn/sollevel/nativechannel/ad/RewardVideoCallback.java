/*
 * Listens to a rewarded video ad and reacts only to the reward. The other callbacks, including
 * onError and onClose, send nothing to the page.
 */
package cn.sollevel.nativechannel.ad;

import android.app.Activity;

import cj.mobile.listener.CJRewardListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class RewardVideoCallback implements CJRewardListener {
    /**
     * Builds the same onReward payload as RewardVideoListener but hands it to VideoEnhanceResultCallback; all
     * other callbacks are ignored.
     */
    public final JsBridge channel;

    public RewardVideoCallback(JsBridge channel) {
        this.channel = channel;
    }

    @Override
    public void onLoad() {
    }
    @Override
    public void onShow() {
    }
    @Override
    public void onClick() {
    }
    @Override
    public void onVideoStart() {
    }
    @Override
    public void onVideoEnd() {
    }

    @Override
    public void onReward(String requestId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventType", "onReward");
            obj.put("adType", "rewardVideo");
            // requestId is copied as given by the callback; a null value leaves the key out.
            obj.put("requestId", requestId);
            Activity activity = this.channel.activity;
            // runOnUiThread runs the Runnable at once when already on the UI thread and otherwise
            // queues it there, so the result handler runs on the main thread.
            activity.runOnUiThread(new VideoEnhanceResultCallback(channel, obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClose() {
    }
    @Override
    public void onError(String code, String msg) {
    }
}
