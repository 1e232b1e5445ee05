package com.seldenix.ssp.ad.impl.interstitial;

import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdInteractionListener;

/**
 * A loaded interstitial and the listener of its show, dismiss and click.
 */
public class InterstitialAdCallback implements SAInterstitialAd {
    public SAInterstitialAdInteractionListener listener;

    public SAInterstitialAdInteractionListener getInteractionListener() {
        return listener;
    }
}
