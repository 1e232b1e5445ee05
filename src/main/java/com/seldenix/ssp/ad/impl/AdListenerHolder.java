package com.seldenix.ssp.ad.impl;

import android.view.View;

import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;

/**
 * A loaded banner: its view and the listener of its show, close and click.
 */
public class AdListenerHolder implements BaseAllianceAd {
    public View view;
    public SABannerAdInteractionListener listener;

    public SABannerAdInteractionListener getInteractionListener() {
        return listener;
    }
}
