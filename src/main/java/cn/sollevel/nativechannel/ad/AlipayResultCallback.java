/*
 * Hands an Alipay payment result to the page: run() calls the global JS function
 * alipayResultCallback with the result's JSON text, and JsBridge's main-thread handler posts it
 * once payV2 returns.
 */
package cn.sollevel.nativechannel.ad;

import org.json.JSONObject;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : 支付宝支付结果回调给 H5 层
 */
public final class AlipayResultCallback implements Runnable {

    public final JsBridge bridge;
    public final JSONObject result;

    public AlipayResultCallback(JsBridge bridge, JSONObject result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void run() {
        bridge.webView.loadUrl("javascript:alipayResultCallback(" + result + ")");
    }
}
