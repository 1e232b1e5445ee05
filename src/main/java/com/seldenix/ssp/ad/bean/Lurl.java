package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

/** A bidding won tracking URL. */
public class Lurl extends TrackingUrl {
    public Lurl(JSONObject json) {
        super(json);
    }
}
