/*
 * Reward video ad implementations extend this base, which passes the shared load state to
 * AdLoadController and records the local ad type. ShowReward is an empty hook that
 * NMRewardVideoAdImpl overrides to start showing its preloaded video. Callers can therefore ask
 * any implementation to show without knowing its concrete kind.
 */
package com.seldenix.ssp.ad.impl.reward;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.base.AdLoadController;
import com.seldenix.ssp.ad.manager.AdEventReporter;
import com.seldenix.ssp.ad.manager.AdController;

import java.lang.ref.WeakReference;

/**
 * Base reward video ad impl
 *
 */
public class BaseRewardVideoAdImpl extends AdLoadController<SARewardVideoAdLoadListener> {

    public int mLocalAdType;

    public BaseRewardVideoAdImpl(int localAdType,
                                 WeakReference<Activity> weakActivity,
                                 String adBlockId,
                                 String adSource,
                                 SAAllianceAdParams params,
                                 SARewardVideoAdLoadListener listener,
                                 AdEventReporter adEventReporter,
                                 AdController adController) {
        super(weakActivity, adBlockId, adSource, params, listener, adEventReporter,adController);
        mLocalAdType = localAdType;
    }

    /**
     * Does nothing here; subclasses override it to run their own show flow.
     */
    public void ShowReward(Activity activity){

    }
}
