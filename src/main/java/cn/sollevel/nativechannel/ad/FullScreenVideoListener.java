/*
 * Relays each full-screen video ad callback to the JavaScript side as a JSON event through the
 * shared JsBridge, and starts playback itself once the ad has loaded. Every payload carries an
 * eventType named after the callback and adType "fullscreenVideo"; onError also adds code and msg.
 * The listener holds the ad object it was built with, so one instance serves one ad. The bridge's
 * activity is used both to send events and to show the ad.
 */
package cn.sollevel.nativechannel.ad;

import cj.mobile.CJFullScreenVideo;
import cj.mobile.listener.CJFullListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class FullScreenVideoListener implements CJFullListener {
    /**
     * Bridge whose activity field hosts the ad and is passed to sendAdEvent with every payload.
     */
    public final JsBridge channel;
    public final CJFullScreenVideo fullScreenVideo;

    public FullScreenVideoListener(JsBridge channel, CJFullScreenVideo fullScreenVideo) {
        this.channel = channel;
        this.fullScreenVideo = fullScreenVideo;
    }

    @Override
    public void onLoad() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onLoad");
            jsonObject.put("adType", "fullscreenVideo");
            // The onLoad event is sent before showAd is called, so the page receives onLoad before
            // display starts.
            this.channel.sendAdEvent(this.channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This sits outside the try block, so the ad is still shown even when the onLoad event
        // could not be built or sent.
        this.fullScreenVideo.showAd(this.channel.activity);
    }

    @Override
    public void onShow() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onShow");
            jsonObject.put("adType", "fullscreenVideo");

            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoStart() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onVideoStart");
            jsonObject.put("adType", "fullscreenVideo");

            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onVideoEnd() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onVideoEnd");
            jsonObject.put("adType", "fullscreenVideo");

            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onClick");
            jsonObject.put("adType", "fullscreenVideo");

            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onClose");
            jsonObject.put("adType", "fullscreenVideo");

            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onError(String code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventType", "onError");
            jsonObject.put("adType", "fullscreenVideo");
            // With org.json, putting a null value removes the key, so a null code or msg leaves
            // that field out of the payload rather than sending null.
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);

            channel.sendAdEvent(channel.activity, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
