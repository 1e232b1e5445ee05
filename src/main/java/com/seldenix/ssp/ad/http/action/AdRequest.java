/*
 * Builds the ad request URL from the parameters, the server base and the current screen size, then
 * fetches it on the shared MonitorRequest pool. The answer is parsed into SAAllianceEngineData,
 * and each returned ad's crequest id is stored with the request time in CrequestTimeStore. The
 * result or failure is then posted to the main thread through HandlerUtil. The screen size is
 * written to the static fields of SAAllianceAdParams, which other code can read.
 */
package com.seldenix.ssp.ad.http.action;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.cache.CrequestTimeStore;
import com.seldenix.ssp.ad.common.ContextHolder;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.HandlerUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the ad server for a fill: GET /ad?posid=&adtype=&reqtype=&appid=&w=&h=, answered with
 * {"message": "...", "data": [...]}; the parsed answer or the failure (100005) comes back on the main thread.
 */
public class AdRequest {
    private final SAAllianceAdParams params;
    private final int adType;
    private final int requestType;
    private final HttpCallback callback;

    /**
     * The request is only prepared here; nothing is sent until execute.
     */
    public AdRequest(SAAllianceAdParams params, int adType, int requestType, HttpCallback callback) {
        this.params = params;
        this.adType = adType;
        this.requestType = requestType;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        // With no running application the screen size is not refreshed, so w and h carry the
        // previous values, 0 on a first request.
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            SAAllianceAdParams.Screen_Width = metrics.widthPixels;
            SAAllianceAdParams.Screen_Height = metrics.heightPixels;
        }
        // appendQueryParameter encodes each value, so a posid of "a b" is sent as "a%20b"; the
        // query keeps the order posid, adtype, reqtype, appid, w, h.
        String url = Uri.parse(DeviceUtil.getSSPServerUrl("/ad")).buildUpon()
                .appendQueryParameter("posid", params.getPosId())
                .appendQueryParameter("adtype", String.valueOf(adType))
                .appendQueryParameter("reqtype", String.valueOf(requestType))
                .appendQueryParameter("appid", DeviceUtil.getSSPAppId())
                .appendQueryParameter("w", String.valueOf(SAAllianceAdParams.Screen_Width))
                .appendQueryParameter("h", String.valueOf(SAAllianceAdParams.Screen_Height))
                .build().toString();
        // The time is taken on the calling thread before the network call, so durations measured
        // from it include the whole request.
        long requestTime = System.currentTimeMillis();
        MonitorRequest.POOL.execute(() -> {
            try {
                SAAllianceEngineData data = new SAAllianceEngineData(new JSONObject(MonitorRequest.get(url)));
                // With no fill no times are stored, but onSuccess still fires with the empty
                // answer.
                if (data.getData() != null) {
                    for (SAAllianceAdData ad : data.getData()) {
                        CrequestTimeStore.putRequestTime(ad.getCrequestid(), requestTime);
                    }
                }
                HandlerUtil.getHandler().post(() -> callback.onSuccess(data));
            } catch (IOException | JSONException e) {
                // Network and parse errors both map to code 100005; a null exception message
                // becomes the text "null".
                HandlerUtil.getHandler().post(() -> callback.onFailed(100005, String.valueOf(e.getMessage())));
            }
        });
    }
}
