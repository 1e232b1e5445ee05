/*
 * Calls the page's initCallback function with the JSON text of a CJ init result built by
 * CjInitListenerAdapter; it drives the WebView, so it is posted to the UI thread.
 */
package cn.sollevel.nativechannel.ad;

import org.json.JSONObject;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : SDK 初始化结果回调给 H5 层
 */
public final class InitResultCallback implements Runnable {

    public final JsBridge bridge;
    public final JSONObject result;

    public InitResultCallback(JsBridge bridge, JSONObject result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void run() {
        bridge.webView.loadUrl("javascript:initCallback(" + result + ")");
    }
}
