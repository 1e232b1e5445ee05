/*
 * Passes a JSON result to the page's newsPageResultCallback function via loadUrl; the object's
 * toString text is spliced in as the JS argument, so the caller has to run it on the UI thread.
 */
package cn.sollevel.nativechannel.ad;

import org.json.JSONObject;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : 激励信息流结果回调给 H5 层
 */
public final class NewsPageResultCallback implements Runnable {

    public final JsBridge bridge;
    public final JSONObject result;

    public NewsPageResultCallback(JsBridge bridge, JSONObject result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void run() {
        bridge.webView.loadUrl("javascript:newsPageResultCallback(" + result + ")");
    }
}
