package com.seldenix.ssp.ad.impl.reward;

import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;

/**
 * A loaded reward video and the listener of its show, click, close, completion, error and reward.
 */
public class NMRewardVideoAdView implements SARewardVideoAd {
    public SARewardVideoAdInteractionListener listener;

    public SARewardVideoAdInteractionListener getRewardVideoAdInteractionListener() {
        return listener;
    }
}
