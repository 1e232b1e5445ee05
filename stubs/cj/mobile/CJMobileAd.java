// Stand-in for the CJ ad SDK's entry point (the real SDK is not served; an ad service is not rebuilt).
// It answers asynchronously on the main looper; an empty key or id gets an error.
package cj.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import cj.mobile.listener.CJInitListener;

public class CJMobileAd {
    /** How long the stand-in's init takes (the real SDK asks its server first). */
    public static long initMillis = 100;
    static boolean emulatorShowAd;

    public static void emulatorShowAd(boolean show) {
        emulatorShowAd = show;
    }

    public static void init(Application application, String appKey, CJInitListener listener) {
        if (application == null || TextUtils.isEmpty(appKey)) {
            post(() -> listener.initFailed(application == null ? "application is null" : "appKey is empty"), 0);
            return;
        }
        cj.mobile.r.a.a(appKey);
        post(listener::initSuccess, initMillis);
    }

    /** This device's id: ANDROID_ID, else an id made once and kept in the SDK's preferences. */
    public static String getCJDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("cj_mobile", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** Posts the empty-id error and returns true when id is empty. */
    static boolean emptyId(String id, ErrorSink sink) {
        if (TextUtils.isEmpty(id)) {
            post(() -> sink.onError("-1", "ad id is empty"), 0);
            return true;
        }
        return false;
    }

    interface ErrorSink {
        void onError(String code, String msg);
    }
}
