package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

/** An impression tracking URL. */
public class Pa extends TrackingUrl {
    public Pa(JSONObject json) {
        super(json);
    }
}
