/*
 * Parses the monitor object of an ad into its tracking URL lists: impression, click, landing-page
 * click, bidding won, bidding lost, plus the nested advml group. Every list is built in the
 * constructor and is never null. The static list helper is shared with Advml so both parse arrays
 * the same way.
 */
package com.seldenix.ssp.ad.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The tracking URLs of an ad: {"pa": [...], "ca": [...], "ldpca": ["..."], "lurl": [...], "nurl": [...],
 * "advml": {...}}; a missing list is empty.
 */
public class Monitor implements Serializable {
    private final ArrayList<Pa> pa;
    private final ArrayList<Ca> ca;
    private final ArrayList<String> ldpca;
    private final ArrayList<Lurl> lurl;
    private final ArrayList<Nurl> nurl;
    private final Advml advml;

    public Monitor(JSONObject json) {
        // Null input is read as an empty object, so each list comes out empty.
        JSONObject m = json == null ? new JSONObject() : json;
        pa = list(m.optJSONArray("pa"), Pa::new);
        ca = list(m.optJSONArray("ca"), Ca::new);
        lurl = list(m.optJSONArray("lurl"), Lurl::new);
        nurl = list(m.optJSONArray("nurl"), Nurl::new);
        ldpca = new ArrayList<>();
        JSONArray urls = m.optJSONArray("ldpca");
        // ldpca holds bare strings rather than url/sdkid objects, so it is read with optString
        // instead of the list helper.
        for (int i = 0; urls != null && i < urls.length(); i++) {
            ldpca.add(urls.optString(i));
        }
        // advml is always built; a missing "advml" object gives an Advml with empty lists.
        advml = new Advml(m.optJSONObject("advml"));
    }

    /**
     * Builds one item per array slot, in array order, passing each slot's JSONObject to the
     * factory; a null array gives an empty list.
     */
    static <T> ArrayList<T> list(JSONArray array, Function<JSONObject, T> item) {
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(item.apply(array.optJSONObject(i)));
        }
        return list;
    }

    public List<Pa> getPa() {
        return pa;
    }

    public List<Ca> getCa() {
        return ca;
    }

    public List<String> getLdpca() {
        return ldpca;
    }

    public List<Lurl> getLurl() {
        return lurl;
    }

    public List<Nurl> getNurl() {
        return nurl;
    }

    public Advml getAdvml() {
        return advml;
    }
}
