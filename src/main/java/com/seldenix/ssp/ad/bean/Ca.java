package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

/** A click tracking URL. */
public class Ca extends TrackingUrl {
    public Ca(JSONObject json) {
        super(json);
    }
}
