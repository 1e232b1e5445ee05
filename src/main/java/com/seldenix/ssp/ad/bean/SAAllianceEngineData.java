package com.seldenix.ssp.ad.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's whole answer: {"message": "...", "data": [ad, ...]}; no "data" means no fill.
 */
public class SAAllianceEngineData {
    private final List<SAAllianceAdData> data;
    private final String message;

    /**
     * json must not be null: unlike the ad beans this constructor has no fallback to an empty
     * object.
     */
    public SAAllianceEngineData(JSONObject json) {
        message = json.optString("message");
        JSONArray array = json.optJSONArray("data");
        // A missing "data" array leaves data null, which marks no fill; "data": [] gives an empty
        // list instead, so callers must handle both.
        if (array == null) {
            data = null;
        } else {
            data = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                data.add(new SAAllianceAdData(array.optJSONObject(i)));
            }
        }
    }

    public List<SAAllianceAdData> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
