package com.seldenix.ssp.ad.api.reward;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

/**
 * Reward video load result; the listener also hears the video's show, click, close, completion, error and reward.
 */
public interface SARewardVideoAdLoadListener extends BaseAdLoadListener, SARewardVideoAdInteractionListener {
    void onRewardVideoAdLoad(SARewardVideoAd ad);
}
