package com.solsavio.ad;

/**
 * An ad of a placement; it is registered with AdManager under its ad id.
 */
public abstract class AdItem {
    protected final AdConfig config;

    protected AdItem(AdConfig config) {
        this.config = config;
        AdManager.register(config.getAdId(), this);
    }
}
