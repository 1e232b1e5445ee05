/*
 * Parses one ad of the server's response into its request id, price, badge type, render id,
 * creative and tracking URLs. Material and Monitor are always created, even when their objects are
 * missing.
 */
package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad of the server's response: {"crequestid","price","restype","renderId","material":{...},"monitor":{...}}.
 */
public class SAAllianceAdData implements Serializable {
    public String crequestid;
    public Material material;
    private final Monitor monitor;
    private final String price;
    private final int restype;
    private final String renderId;

    public SAAllianceAdData(JSONObject json) {
        JSONObject data = json == null ? new JSONObject() : json;
        crequestid = data.optString("crequestid");
        // price is null when the key is absent, so callers can tell "no price" apart from an empty
        // value; renderId below follows the same rule.
        price = data.has("price") ? data.optString("price") : null;
        // restype 0 when missing matches neither badge kind of AdTypeUtil (1 text, 2 logo).
        restype = data.optInt("restype");
        renderId = data.has("renderId") ? data.optString("renderId") : null;
        material = new Material(data.optJSONObject("material"));
        monitor = new Monitor(data.optJSONObject("monitor"));
    }

    public Material getMaterial() {
        return material;
    }

    public Monitor getMonitor() {
        return monitor;
    }

    public String getPrice() {
        return price;
    }

    public String getCrequestid() {
        return crequestid;
    }

    public int getRestype() {
        return restype;
    }

    public String getRenderId() {
        return renderId;
    }
}
