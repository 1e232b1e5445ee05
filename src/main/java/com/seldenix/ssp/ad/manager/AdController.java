package com.seldenix.ssp.ad.manager;

import com.seldenix.ssp.ad.impl.BaseAd;
import com.seldenix.ssp.ad.impl.interstitial.BaseInterstitialAd;
import com.seldenix.ssp.ad.impl.reward.BaseRewardVideoAdImpl;

/**
 * Holds the ads of one placement: each impl registers itself here when it is built.
 */
public class AdController {
    public BaseAd adImpl;
    public BaseInterstitialAd interstitialAd;
    public BaseRewardVideoAdImpl rewardVideoAd;
}
