/*
 * Load result of unified feed ads: a raw List of ads; failures come through onError.
 */
package com.seldenix.ssp.ad.api.unifiedfeed;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

import java.util.List;

public interface SAUnifiedFeedAdLoadListener extends BaseAdLoadListener {
    void onUnifiedFeedAdLoad(List ads);
}
