package com.solsavio.ad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ads by ad id.
 */
public class AdManager {
    private static final Map<String, AdItem> ADS = new ConcurrentHashMap<>();

    static void register(String adId, AdItem item) {
        ADS.put(adId, item);
    }

    /** The ad registered under adId, or null. */
    public static AdItem getAd(String adId) {
        return ADS.get(adId);
    }
}
