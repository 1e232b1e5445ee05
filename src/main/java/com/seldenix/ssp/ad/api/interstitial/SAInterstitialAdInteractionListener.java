/*
 * Callbacks for a shown interstitial: display, dismiss and click.
 */
package com.seldenix.ssp.ad.api.interstitial;

public interface SAInterstitialAdInteractionListener {
    void onAdShow();

    void onAdDismiss();

    void onAdClick();
}
