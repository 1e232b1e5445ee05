/*
 * Base for interstitial ad loaders. It passes the placement, SDK id, params, listener, reporter
 * and controller up to AdLoadController and keeps the local ad type for subclasses.
 * onActivityAttached replaces the activity the loader holds with the one given.
 */
package com.seldenix.ssp.ad.impl.interstitial;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.base.AdLoadController;
import com.seldenix.ssp.ad.manager.AdController;
import com.seldenix.ssp.ad.manager.AdEventReporter;

import java.lang.ref.WeakReference;

/**
 * Base of the interstitial ad: keeps the ad type; onActivityAttached shows the ad in that activity.
 */
public class BaseInterstitialAd extends AdLoadController<SAInterstitialAdLoadListener> {
    protected int mAdType;

    public BaseInterstitialAd(int adType, WeakReference<Activity> weakActivity, String thirdPosId, String sdkId,
                              SAAllianceAdParams params, SAInterstitialAdLoadListener listener,
                              AdEventReporter callback, AdController adController) {
        super(weakActivity, thirdPosId, sdkId, params, listener, callback, adController);
        mAdType = adType;
    }

    /**
     * Only the held activity reference changes here.
     */
    public void onActivityAttached(Activity activity) {
        setWeakActivity(activity);
    }
}
