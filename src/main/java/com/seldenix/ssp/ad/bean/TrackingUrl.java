package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A tracking URL of the response, {"url": "...", "sdkid": "..."}; an sdkid marks a URL whose __SDKID__ and
 * __NTAGID__ are left as they are.
 */
public class TrackingUrl implements Serializable {
    private final String url;
    private final String sdkid;

    public TrackingUrl(JSONObject json) {
        url = json.optString("url");
        sdkid = json.optString("sdkid");
    }

    public String getUrl() {
        return url;
    }

    public String getSdkid() {
        return sdkid;
    }
}
