/*
 * Sends face-verification data to the page via loadZIMCallback; zimGetInfo posts it with
 * {"eventType":"getInfo","metaInfo":...}, and the JSON text becomes the JS call's argument.
 */
package cn.sollevel.nativechannel.ad;

import org.json.JSONObject;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : ZIM 刷脸结果回调给 H5 层
 */
public final class ZimResultCallback implements Runnable {

    public final JsBridge bridge;
    public final JSONObject result;

    public ZimResultCallback(JsBridge bridge, JSONObject result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void run() {
        bridge.webView.loadUrl("javascript:loadZIMCallback(" + result + ")");
    }
}
