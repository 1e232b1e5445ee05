/*
 * Wraps the SSP's reward video in an AdItem, so building one also registers it with AdManager
 * under its ad id. The constructor hands the SSP an Events wrapper rather than the caller's
 * listener. Events forwards every callback unchanged and records when the video resource has
 * loaded, which is what isLoaded reports. The activity is held only through a WeakReference by the
 * SSP object, while show takes the activity to play in explicitly.
 */
package com.solsavio.ad;

import android.app.Activity;

import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.impl.reward.NMRewardVideoAdImpl;
import com.seldenix.ssp.ad.manager.AdController;

import java.lang.ref.WeakReference;

/**
 * A reward video ad, played through the SSP's NMRewardVideoAdImpl: it starts loading when built, is loaded once its
 * video is ready, and passes every event on to the listener.
 */
public class RewardAd extends AdItem {
    /** The SSP's local ad type of a reward video. */
    private static final int AD_TYPE_REWARD_VIDEO = 3;
    /**
     * Created before the SSP object so the listener is in place when loading begins.
     */
    private final Events events;
    /**
     * Loading starts inside this constructor; callbacks may arrive on another thread.
     */
    private final NMRewardVideoAdImpl video;

    public RewardAd(Activity activity, AdConfig config, boolean mute, SARewardVideoAdLoadListener listener) {
        super(config);
        events = new Events(listener);
        video = new NMRewardVideoAdImpl(AD_TYPE_REWARD_VIDEO, new WeakReference<>(activity),
                new SAAllianceAdParams(config.getAdId(), mute), events, new AdController());
    }

    public boolean isLoaded() {
        // True only after onResourceLoad, not merely onRewardVideoAdLoad, so a show waits for the
        // video itself.
        return events.loaded;
    }

    public void show(Activity activity) {
        video.ShowReward(activity);
    }

    /** Tells the listener that the ad could not be shown. */
    public void notifyShowFailed() {
        // Reported through the same listener as the SSP's own errors, so the caller sees one error
        // path.
        events.listener.onError(100006, "reward ad not loaded in time");
    }

    private static final class Events implements SARewardVideoAdLoadListener {
        final SARewardVideoAdLoadListener listener;
        /**
         * Volatile because the SSP may set it on its own thread while isLoaded is read on another.
         */
        volatile boolean loaded;

        Events(SARewardVideoAdLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRewardVideoAdLoad(SARewardVideoAd ad) {
            listener.onRewardVideoAdLoad(ad);
        }

        @Override
        public void onResourceLoad() {
            // Set before forwarding so a listener that checks isLoaded inside this callback
            // already sees true.
            loaded = true;
            listener.onResourceLoad();
        }

        @Override
        public void onError(int code, String msg) {
            listener.onError(code, msg);
        }

        @Override
        public void onAdShow() {
            listener.onAdShow();
        }

        @Override
        public void onAdClick() {
            listener.onAdClick();
        }

        @Override
        public void onAdClose() {
            listener.onAdClose();
        }

        @Override
        public void onVideoComplete() {
            listener.onVideoComplete();
        }

        @Override
        public void onVideoError() {
            listener.onVideoError();
        }

        @Override
        public void onRewardVerify() {
            listener.onRewardVerify();
        }
    }
}
