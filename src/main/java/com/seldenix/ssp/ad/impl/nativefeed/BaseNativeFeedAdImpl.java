/*
 * Native feed ad implementations share this base. It passes the activity reference, ad block id,
 * source, params, load listener, event reporter and controller to AdLoadController, and keeps two
 * values of its own: the view container the ad is shown in and the local ad type. It adds no
 * behaviour.
 */
package com.seldenix.ssp.ad.impl.nativefeed;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.base.AdLoadController;
import com.seldenix.ssp.ad.manager.AdEventReporter;
import com.seldenix.ssp.ad.manager.AdController;

import java.lang.ref.WeakReference;

/**
 * Base native feed ad impl
 *
 */
public class BaseNativeFeedAdImpl extends AdLoadController<SANativeFeedAdLoadListener> {

    /**
     * Null until the constructor stores the caller's container as given.
     */
    protected ViewGroup mContainer = null;
    public int mLocalAdType;

    public BaseNativeFeedAdImpl(int localAdType,
                           WeakReference<Activity> weakActivity,
                           String adBlockId,
                           ViewGroup container,
                           String adSource,
                           SAAllianceAdParams params,
                           SANativeFeedAdLoadListener listener,
                           AdEventReporter adEventReporter,
                           AdController adController) {
        super(weakActivity, adBlockId, adSource, params,listener,adEventReporter, adController);
        mContainer = container;
        mLocalAdType = localAdType;
    }
}
