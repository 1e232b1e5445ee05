/*
 * Load result of express feed ads: the ads arrive as a raw List; failures come through onError.
 */
package com.seldenix.ssp.ad.api.expressfeed;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

import java.util.List;

public interface SAExpressFeedAdLoadListener extends BaseAdLoadListener {
    void onExpressFeedAdLoad(List ads);
}
