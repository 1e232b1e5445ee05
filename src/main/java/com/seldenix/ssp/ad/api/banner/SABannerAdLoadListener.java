package com.seldenix.ssp.ad.api.banner;

import com.seldenix.ssp.ad.api.BaseAdLoadListener;

import java.util.List;

/**
 * Banner load result; the listener also hears the banner's show, close and click.
 */
public interface SABannerAdLoadListener extends BaseAdLoadListener, SABannerAdInteractionListener {
    void onBannerAdLoad(List ads, SABannerAdInteractionListener listener);
}
