package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

/** A download start tracking URL. */
public class Ledownstarttrs extends TrackingUrl {
    public Ledownstarttrs(JSONObject json) {
        super(json);
    }
}
