/*
 * Builds report URLs on the server root taken from DeviceUtil and sends each as a MonitorRequest
 * whose callbacks do nothing, so a failed report is dropped. reportAction calls /report/action
 * with type, subtype, action and timestamp; reportAdEvent calls /report/render with the
 * third-party placement, SDK id and version, timestamp, duration and error text. Both add the ad's
 * crequestid when ad data is given. One instance, created when the class loads, serves every
 * caller.
 */
package com.seldenix.ssp.ad.manager;

import android.net.Uri;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.MonitorRequest;
import com.seldenix.ssp.ad.utils.DeviceUtil;

/**
 * Sends the SDK's own event log to the ad server (GET /report/...): an ad's actions (type 7 = show, 8 = click,
 * close or download) and its render results (1 = success, 2 = failure).
 */
public class ActionReporter {
    /** The client's IP as the server saw it; empty until known. */
    public static String ip = "";
    private static final ActionReporter INSTANCE = new ActionReporter();

    public static ActionReporter getInstance() {
        return INSTANCE;
    }

    public void reportAction(int type, int subType, int action, String timestampMs, SAAllianceAdData data) {
        // For type 7, subtype 0, action 1 and ts "1700", this builds the path
        // /report/action?type=7&subtype=0&action=1&ts=1700 on the server root.
        send(Uri.parse(DeviceUtil.getSSPServerUrl("/report/action")).buildUpon()
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("subtype", String.valueOf(subType))
                .appendQueryParameter("action", String.valueOf(action))
                .appendQueryParameter("ts", timestampMs), data);
    }

    public void reportAdEvent(int action, String thirdPosId, String sdkId, String thirdSdkVersion, String timestampMs,
                              String durationMs, String errorMsg, SAAllianceAdData data) {
        send(Uri.parse(DeviceUtil.getSSPServerUrl("/report/render")).buildUpon()
                .appendQueryParameter("action", String.valueOf(action))
                .appendQueryParameter("posid", thirdPosId)
                .appendQueryParameter("sdkid", sdkId)
                .appendQueryParameter("sdkversion", thirdSdkVersion)
                .appendQueryParameter("ts", timestampMs)
                .appendQueryParameter("duration", durationMs)
                .appendQueryParameter("error", errorMsg), data);
    }

    private void send(Uri.Builder url, SAAllianceAdData data) {
        if (data != null) {
            // With null data, the request goes out without a crequestid parameter.
            url.appendQueryParameter("crequestid", data.getCrequestid());
        }
        // Both callbacks are empty, so the outcome is neither retried nor logged.
        new MonitorRequest(url.build().toString(), new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        }, false).execute();
    }
}
