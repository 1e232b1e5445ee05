package com.solsavio.ad;

/**
 * One ad placement, named by its ad id (the ad server's position id).
 */
public class AdConfig {
    private final String adId;

    public AdConfig(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
