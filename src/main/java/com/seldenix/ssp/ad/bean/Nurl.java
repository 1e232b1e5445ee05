package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

/** A bidding lost tracking URL. */
public class Nurl extends TrackingUrl {
    public Nurl(JSONObject json) {
        super(json);
    }
}
