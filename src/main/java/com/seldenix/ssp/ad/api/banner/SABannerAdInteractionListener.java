package com.seldenix.ssp.ad.api.banner;

/**
 * Callbacks for a shown banner: its display, close and click.
 */
public interface SABannerAdInteractionListener {
    void onAdShow();

    void onAdClose();

    void onAdClick();
}
