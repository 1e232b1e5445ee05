package com.seldenix.ssp.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app's listener of every ad type: records each callback by name, in order. */
public class Events implements SABannerAdLoadListener, SAInterstitialAdLoadListener, SARewardVideoAdLoadListener {
    public final List<String> names = new ArrayList<>();

    /**
     * Runs the main looper, its clock in step with real time, until condition holds (the ad server answers on other
     * threads), at most 10 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public boolean has(String name) {
        return names.contains(name);
    }

    @Override
    public void onError(int code, String msg) {
        names.add("onError:" + code);
    }

    @Override
    public void onResourceLoad() {
        names.add("onResourceLoad");
    }

    @Override
    public void onBannerAdLoad(List ads, SABannerAdInteractionListener listener) {
        names.add("onBannerAdLoad");
    }

    @Override
    public void onInterstitialAdLoad(SAInterstitialAd ad) {
        names.add("onInterstitialAdLoad");
    }

    @Override
    public void onRewardVideoAdLoad(SARewardVideoAd ad) {
        names.add("onRewardVideoAdLoad");
    }

    @Override
    public void onAdShow() {
        names.add("onAdShow");
    }

    @Override
    public void onAdClose() {
        names.add("onAdClose");
    }

    @Override
    public void onAdDismiss() {
        names.add("onAdDismiss");
    }

    @Override
    public void onAdClick() {
        names.add("onAdClick");
    }

    @Override
    public void onVideoComplete() {
        names.add("onVideoComplete");
    }

    @Override
    public void onVideoError() {
        names.add("onVideoError");
    }

    @Override
    public void onRewardVerify() {
        names.add("onRewardVerify");
    }
}
