/*
 * Runs an interstitial and then a reward video against the ad server it starts, printing callbacks
 * and the dialog state instead of asserting. The interstitial is attached only after its resources
 * load and is closed through its dialog's close button. The reward video is asked to show right
 * after construction. Its started activity is then built by hand, because Robolectric records
 * started activities without launching them. The server is stopped in finally.
 */
package com.seldenix.ssp.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import adserver.AdServer;

import com.example.demo.Screens;
import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.impl.interstitial.InterstitialAdImpl;
import com.seldenix.ssp.ad.impl.reward.NMRewardVideoAdImpl;
import com.seldenix.ssp.ad.manager.AdController;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** README example C: shows one interstitial and one reward video from the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InterstitialRewardExample {

    @Test
    public void run() throws Exception {
        AdServer server = AdServer.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            Events.Interstitial interstitial = new Events.Interstitial();
            InterstitialAdImpl ad = new InterstitialAdImpl(2, new WeakReference<>(activity),
                    new SAAllianceAdParams("interstitial-1", true), interstitial, new AdController());
            // The same order as InterstitialAdTest.show: resources first, then the activity attach
            // that brings up the dialog.
            Events.await(() -> interstitial.has("onResourceLoad"));
            ad.onActivityAttached(activity);
            Events.await(() -> interstitial.has("onAdShow"));
            System.out.println("interstitial listener heard: " + interstitial.names);
            System.out.println("interstitial dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_nm_interstitial_close).performClick();
            System.out.println("after close: " + interstitial.names);

            Events.Reward reward = new Events.Reward();
            NMRewardVideoAdImpl video = new NMRewardVideoAdImpl(3, new WeakReference<>(activity),
                    new SAAllianceAdParams("reward-1", false), reward, new AdController());
            // The show is requested before the load has finished; the wait below ends when the
            // reward activity start is recorded.
            video.ShowReward(activity);
            Events.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            NMRewardVideoActivity player = Robolectric.buildActivity(NMRewardVideoActivity.class, started).setup().get();
            Screens.print(player, "reward video playing");
            // Closes the player only after the reward callback, so the printed list includes
            // onRewardVerify.
            Events.await(() -> reward.has("onRewardVerify"));
            player.findViewById(R.id.nm_reward_close).performClick();
            System.out.println("reward listener heard: " + reward.names);
            System.out.println("ad server hits: " + server.hits());
        } finally {
            server.stop();
        }
    }
}
