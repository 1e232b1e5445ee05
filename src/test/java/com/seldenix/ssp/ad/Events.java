/*
 * Listener base for the banner, interstitial and reward tests. Each callback appends its name to
 * the public names list, and errors are stored as "onError:<code>". Tests compare that list
 * against expected sequences or check single entries with has. The static await pumps
 * Robolectric's paused main looper in step with real sleeps, because the ad server answers on
 * other threads. Each nested subclass adds the load callback for one ad type.
 */
package com.seldenix.ssp.ad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.BaseAdLoadListener;
import com.seldenix.ssp.ad.api.banner.SABannerAdInteractionListener;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app's listener of an ad: records each callback by name, in order; one subclass for each ad type. */
public abstract class Events implements BaseAdLoadListener {
    /**
     * Entries are kept in call order and duplicates are kept, so a callback fired twice appears
     * twice; BannerAdTest counts onAdClick this way.
     */
    public final List<String> names = new ArrayList<>();

    /**
     * Runs the main looper, its clock in step with real time, until condition holds (the ad server answers on other
     * threads), at most 10 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock by 10 ms and sleeps 10 ms of real time, so 1000
        // rounds make the 10 s cap. A timeout ends the loop silently and leaves the failure to the
        // caller's next assertion.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Runs tasks that are already due one last time, even when the condition held at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public boolean has(String name) {
        return names.contains(name);
    }

    @Override
    public void onError(int code, String msg) {
        // The code is kept in the name so a test can match one particular error, e.g.
        // has("onError:100006").
        names.add("onError:" + code);
    }

    @Override
    public void onResourceLoad() {
        names.add("onResourceLoad");
    }

    public void onAdShow() {
        names.add("onAdShow");
    }

    public void onAdClose() {
        names.add("onAdClose");
    }

    public void onAdDismiss() {
        names.add("onAdDismiss");
    }

    public void onAdClick() {
        names.add("onAdClick");
    }

    public void onVideoComplete() {
        names.add("onVideoComplete");
    }

    public void onVideoError() {
        names.add("onVideoError");
    }

    public void onRewardVerify() {
        names.add("onRewardVerify");
    }

    public static class Banner extends Events implements SABannerAdLoadListener {
        @Override
        public void onBannerAdLoad(List ads, SABannerAdInteractionListener listener) {
            names.add("onBannerAdLoad");
        }
    }

    public static class Interstitial extends Events implements SAInterstitialAdLoadListener {
        @Override
        public void onInterstitialAdLoad(SAInterstitialAd ad) {
            names.add("onInterstitialAdLoad");
        }
    }

    public static class Reward extends Events implements SARewardVideoAdLoadListener {
        @Override
        public void onRewardVideoAdLoad(SARewardVideoAd ad) {
            names.add("onRewardVideoAdLoad");
        }
    }
}
