/*
 * Handles a rewarded video ad by reporting only the reward to the page. Every other callback is a
 * no-op, so load failures and closes produce no event. The onReward payload holds eventType
 * "onReward", adType "rewardVideo" and the requestId.
 */
package cn.sollevel.nativechannel.ad;

import cj.mobile.listener.CJRewardListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频广告回调接口实现类
 */
public final class RewardVideoListener implements CJRewardListener {
    
    public final JsBridge channel;
    
    /**
     * 构造函数
     * 
     * @param channel 混合原生通道实例
     */
    public RewardVideoListener(JsBridge channel) {
        this.channel = channel;
    }
    
    @Override
    public void onLoad() {
        // 广告加载成功，这里不做处理
    }
    
    @Override
    public void onShow() {
        // 广告展示，这里不做处理
    }
    
    @Override
    public void onClick() {
        // 广告点击，这里不做处理
    }
    
    @Override
    public void onVideoStart() {
        // 视频开始，这里不做处理
    }
    
    @Override
    public void onVideoEnd() {
        // 视频结束，这里不做处理
    }
    
    @Override
    public void onReward(String requestId) {
        // 奖励发放回调
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onReward");
            jsonObject.put("adType", "rewardVideo");
            jsonObject.put("requestId", requestId);
            
            // The payload goes to NewsPageResultCallback on the UI thread rather than through
            // sendAdEvent; runOnUiThread queues it unless the call is already on that thread.
            channel.activity.runOnUiThread(new NewsPageResultCallback(channel, jsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClose() {
        // 广告关闭，这里不做处理
    }
    
    @Override
    public void onError(String code, String msg) {
        // 广告错误，这里不做处理
    }
}
