package com.seldenix.ssp.ad.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.base.AdLoadController;
import com.seldenix.ssp.ad.manager.AdController;
import com.seldenix.ssp.ad.manager.AdEventReporter;

import java.lang.ref.WeakReference;

/**
 * Base of the banner ad: keeps the local ad type and the container.
 */
public class BaseAd extends AdLoadController<SABannerAdLoadListener> {
    protected int adType;
    protected ViewGroup mContainer;

    public BaseAd(int localAdType, WeakReference<Activity> weakActivity, String thirdPosId, String sdkId,
                  ViewGroup container, SAAllianceAdParams params, SABannerAdLoadListener listener,
                  AdEventReporter callback, AdController adController) {
        super(weakActivity, thirdPosId, sdkId, params, listener, callback, adController);
        adType = localAdType;
        mContainer = container;
    }

    /** Shows the ad in container; the container's activity becomes the ad's activity. */
    public void show(ViewGroup container) {
        if (container.getContext() instanceof Activity) {
            setWeakActivity((Activity) container.getContext());
        }
    }
}
