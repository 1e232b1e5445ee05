package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

/** A deep link opened tracking URL. */
public class Ledp extends TrackingUrl {
    public Ledp(JSONObject json) {
        super(json);
    }
}
