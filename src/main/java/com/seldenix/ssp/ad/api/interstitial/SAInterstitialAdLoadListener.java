package com.seldenix.ssp.ad.api.interstitial;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

/**
 * Interstitial load result; the listener also hears the interstitial's show, dismiss and click.
 */
public interface SAInterstitialAdLoadListener extends BaseAdLoadListener, SAInterstitialAdInteractionListener {
    void onInterstitialAdLoad(SAInterstitialAd ad);
}
