package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

/** A download complete tracking URL. */
public class Ledowncomptrs extends TrackingUrl {
    public Ledowncomptrs(JSONObject json) {
        super(json);
    }
}
