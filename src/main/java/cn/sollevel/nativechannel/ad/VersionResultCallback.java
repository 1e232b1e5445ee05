/*
 * Sends version info to the page: getVersion builds {"versionCode":...,"versionName":...} and
 * posts this Runnable, which calls loadVersionResultCallback with that JSON text on the UI thread.
 */
package cn.sollevel.nativechannel.ad;

import org.json.JSONObject;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : 版本信息回调给 H5 层
 */
public final class VersionResultCallback implements Runnable {

    public final JsBridge bridge;
    public final JSONObject result;

    public VersionResultCallback(JsBridge bridge, JSONObject result) {
        this.bridge = bridge;
        this.result = result;
    }

    @Override
    public void run() {
        bridge.webView.loadUrl("javascript:loadVersionResultCallback(" + result + ")");
    }
}
