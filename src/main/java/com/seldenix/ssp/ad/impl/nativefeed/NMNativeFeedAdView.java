package com.seldenix.ssp.ad.impl.nativefeed;

import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;

/**
 * A loaded native feed ad: its data and the impl that loaded it.
 */
public class NMNativeFeedAdView implements BaseAllianceAd {
    public SAAllianceAdData adData;
    public BaseNativeFeedAdImpl mNMNativeFeedAdImpl;
}
