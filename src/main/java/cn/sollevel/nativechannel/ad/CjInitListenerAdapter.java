/*
 * Turns the CJ SDK's init outcome into a JSON message for the page. Both callbacks build an object
 * with a boolean "result" and a "msg" (the SDK's text on failure, a fixed text on success). They
 * post an InitResultCallback to the UI thread, which calls initCallback, e.g.
 * initCallback({"result":false,"msg":"..."}). If building the JSON throws, the trace is printed
 * and the page gets no call.
 */
package cn.sollevel.nativechannel.ad;

import cj.mobile.listener.CJInitListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : CJ SDK 初始化回调适配器
 *               将初始化结果打包为 JSON 回传给 H5。
 */
public final class CjInitListenerAdapter implements CJInitListener {

    public final JsBridge bridge;

    public CjInitListenerAdapter(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void initFailed(String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("result", false);
            object.put("msg", msg);
            bridge.activity.runOnUiThread(new InitResultCallback(bridge, object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initSuccess() {
        JSONObject object = new JSONObject();
        try {
            object.put("result", true);
            object.put("msg", "初始化成功");
            bridge.activity.runOnUiThread(new InitResultCallback(bridge, object));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
