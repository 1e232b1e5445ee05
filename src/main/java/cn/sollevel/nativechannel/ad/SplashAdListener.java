/*
 * Reports splash ad callbacks to the page as JSON events through the JsBridge, without showing or
 * finishing anything itself. Each of the five callbacks builds a fresh payload with an eventType
 * named after the callback and adType "splash", and onError adds code and msg. The bridge's
 * activity is passed along to sendAdEvent.
 */
package cn.sollevel.nativechannel.ad;

import cj.mobile.listener.CJSplashListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class SplashAdListener implements CJSplashListener {
    public final JsBridge channel;

    public SplashAdListener(JsBridge channel) {
        this.channel = channel;
    }

    @Override
    public void onLoad() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventType", "onLoad");
            obj.put("adType", "splash");
            // onLoad here only sends the event and does not call showAd.
            this.channel.sendAdEvent(this.channel.activity, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShow() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventType", "onShow");
            obj.put("adType", "splash");
            this.channel.sendAdEvent(this.channel.activity, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventType", "onClick");
            obj.put("adType", "splash");
            this.channel.sendAdEvent(this.channel.activity, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClose() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventType", "onClose");
            obj.put("adType", "splash");
            this.channel.sendAdEvent(this.channel.activity, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String code, String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventType", "onError");
            obj.put("adType", "splash");
            obj.put("code", code);
            obj.put("msg", msg);
            // A JSONException is only printed, so that event never reaches the page; a null code
            // or msg is left out of the payload.
            this.channel.sendAdEvent(this.channel.activity, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
