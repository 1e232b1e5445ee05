// Stand-in for the ZIM face-check SDK (a device check that cannot be had here): install, this device's
// meta info, and a verify that always refuses.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMFacade {
    /** The code a refused verify answers with (the stand-in has no face check). */
    public static final int CODE_REFUSED = 2006;
    private static boolean installed;
    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        installed = true;
    }

    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("appName", context.getPackageName());
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("deviceModel", Build.MODEL);
            meta.put("installed", installed);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return meta.toString();
    }

    public void verify(String zimId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        ZIMResponse response = new ZIMResponse();
        response.code = CODE_REFUSED;
        response.reason = installed ? "face check unavailable" : "not installed";
        response.msg = "verify refused for " + zimId;
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}
