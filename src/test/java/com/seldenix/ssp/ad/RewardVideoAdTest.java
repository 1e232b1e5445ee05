/*
 * Checks NMRewardVideoAdImpl against the local ad server: a show requested before the load, a fill
 * of several ads, and a video that never gets ready. A recorded start of NMRewardVideoActivity is
 * built by hand with Robolectric to run the player screen. The preloaded player is read from the
 * static videoMap, keyed by the video URL. The per-instance Events.Reward list is checked by
 * index, so the position of each callback is part of what is tested.
 */
package com.seldenix.ssp.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.impl.reward.NMRewardVideoAdImpl;
import com.seldenix.ssp.ad.manager.AdController;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdTest {
    @Rule
    public final AdServerRule host = new AdServerRule();
    private final Events.Reward events = new Events.Reward();

    /**
     * The constructor starts the load; each test builds its ad with mute true and must register it
     * as controller.rewardVideoAd.
     */
    private NMRewardVideoAdImpl load(String posId) {
        AdController controller = new AdController();
        NMRewardVideoAdImpl ad = new NMRewardVideoAdImpl(3, new WeakReference<>(host.activity),
                new SAAllianceAdParams(posId, true), events, controller);
        assertEquals(ad, controller.rewardVideoAd);
        return ad;
    }

    @Test
    public void aShowAskedBeforeTheLoadPlaysTheVideoMutedThenRewardsAndCloses() throws Exception {
        NMRewardVideoAdImpl ad = load("reward-1");
        // The show is asked for before the load ends; the activity start is recorded only once
        // load and resources are done, and only those two callbacks exist at that point.
        ad.ShowReward(host.activity);
        Events.await(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onResourceLoad"), events.names);
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(NMRewardVideoActivity.class.getName(), started.getComponent().getClassName());
        // The player was prepared during the load; the activity must reuse this same instance in
        // its PlayerView.
        SimpleExoPlayer player = NMRewardVideoAdImpl.videoMap.get("http://127.0.0.1:18090/creative/video.mp4");

        NMRewardVideoActivity screen = Robolectric.buildActivity(NMRewardVideoActivity.class, started).setup().get();
        // Mute true in the params gives isMute "1" and a player volume of 0.
        assertEquals("1", ad.isMute);
        assertEquals(0f, player.getVolume(), 0);
        assertEquals(player, ((PlayerView) screen.findViewById(R.id.nm_reward_player)).getPlayer());
        assertEquals("onAdShow", events.names.get(2));

        Events.await(() -> events.has("onRewardVerify"));
        // Entries 3 and 4: completion, then reward.
        assertEquals(Arrays.asList("onVideoComplete", "onRewardVerify"), events.names.subList(3, 5));
        View close = screen.findViewById(R.id.nm_reward_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        // A click on the player is entry 5 and starts the landing page from the player screen.
        screen.findViewById(R.id.nm_reward_player).performClick();
        assertEquals("onAdClick", events.names.get(5));
        assertEquals(SAAllianceWebViewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Close is entry 6 and finishes the screen; then a render report and at least one
        // impression hit must have reached the server.
        close.performClick();
        assertEquals("onAdClose", events.names.get(6));
        assertTrue(screen.isFinishing());
        Events.await(() -> host.server.hits().stream().anyMatch(h -> h.startsWith("/report/render?action=1")));
        assertNotNull(host.server.hits().stream().filter(h -> h.startsWith("/track/pa")).findFirst().orElse(null));
    }

    @Test
    public void aFillOfSeveralAdsPreloadsOnlyOne() throws Exception {
        load("two-ads");
        // Waits for resources, then gives a second ad extra time; only one load and one resource
        // callback may appear.
        Events.await(() -> events.has("onResourceLoad"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onResourceLoad"), events.names);
    }

    @Test
    public void aVideoThatNeverGetsReadyReportsThePlayerErrorThenTheShowTimeout() throws Exception {
        // The player fails during the load, so onResourceLoad never comes. A later show then times
        // out with an error and starts no activity.
        NMRewardVideoAdImpl ad = load("reward-missing-video");
        Events.await(() -> events.has("onVideoError"));
        assertEquals(Arrays.asList("onRewardVideoAdLoad", "onVideoError"), events.names);

        ad.ShowReward(host.activity);
        Events.await(() -> events.has("onError:100006"));
        assertEquals("onError:100006", events.names.get(2));
        assertEquals(null, shadowOf(host.activity).getNextStartedActivity());
    }
}
