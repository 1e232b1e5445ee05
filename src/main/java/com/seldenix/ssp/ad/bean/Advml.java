/*
 * Parses the advml object of a monitor into three lists of tracking URLs, for deep link opened,
 * download start and download complete. Each list is built with Monitor.list.
 */
package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Deep-link and APK download tracking: {"ledp": [...], "ledownstarttrs": [...], "ledowncomptrs": [...]}.
 */
public class Advml implements Serializable {
    private final ArrayList<Ledp> ledp;
    private final ArrayList<Ledownstarttrs> ledownstarttrs;
    private final ArrayList<Ledowncomptrs> ledowncomptrs;

    public Advml(JSONObject json) {
        // A null object is treated as empty, so all three lists exist and are empty rather than
        // null.
        JSONObject a = json == null ? new JSONObject() : json;
        ledp = Monitor.list(a.optJSONArray("ledp"), Ledp::new);
        ledownstarttrs = Monitor.list(a.optJSONArray("ledownstarttrs"), Ledownstarttrs::new);
        ledowncomptrs = Monitor.list(a.optJSONArray("ledowncomptrs"), Ledowncomptrs::new);
    }

    public List<Ledp> getLedp() {
        return ledp;
    }

    public List<Ledownstarttrs> getLedownstarttrs() {
        return ledownstarttrs;
    }

    public List<Ledowncomptrs> getLedowncomptrs() {
        return ledowncomptrs;
    }
}
