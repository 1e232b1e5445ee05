/*
 * Reports interstitial ad callbacks to the page as JSON events through the JsBridge and shows the
 * ad as soon as it loads. Each payload has an eventType named after the callback and adType
 * "interstitial"; onError also carries code and msg. The bridge's activity both hosts the ad and
 * is handed to sendAdEvent.
 */
package cn.sollevel.nativechannel.ad;

import cj.mobile.CJInterstitial;
import cj.mobile.listener.CJInterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏广告回调接口实现类
 */
public final class InterstitialAdListener implements CJInterstitialListener {
    
    public final JsBridge channel;
    /**
     * The ad this listener drives; onLoad calls showAd on it, so each instance is bound to a
     * single ad.
     */
    public final CJInterstitial interstitialAd;
    
    /**
     * 构造函数
     * 
     * @param channel 混合原生通道实例
     * @param interstitialAd 插屏广告实例
     */
    public InterstitialAdListener(JsBridge channel, CJInterstitial interstitialAd) {
        this.channel = channel;
        this.interstitialAd = interstitialAd;
    }
    
    @Override
    public void onLoad() {
        // 显示广告
        interstitialAd.showAd(channel.activity);
        // 发送广告加载成功事件
        JSONObject jsonObject = new JSONObject();
        // showAd has already run before this try, so the ad is shown even when the onLoad event
        // cannot be built or sent, and the page hears of the load only after showAd was called.
        try {
            jsonObject.put("eventType", "onLoad");
            jsonObject.put("adType", "interstitial");
            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onShow() {
        // 广告展示，发送广告展示事件
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onShow");
            jsonObject.put("adType", "interstitial");
            
            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick() {
        // 广告点击，发送广告点击事件
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onClick");
            jsonObject.put("adType", "interstitial");
            
            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClose() {
        // 广告关闭，发送广告关闭事件
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onClose");
            jsonObject.put("adType", "interstitial");
            
            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onError(String code, String msg) {
        // 广告加载或执行错误，发送广告错误事件
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onError");
            jsonObject.put("adType", "interstitial");
            // A null code or msg drops that key from the payload, because org.json's put removes
            // the mapping for a null value.
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            
            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
