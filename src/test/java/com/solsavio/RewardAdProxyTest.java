/*
 * Robolectric tests for the reward ad proxy activity, run against the host activity of
 * AdServerRule. Each test first creates a RewardAd for an id. It then starts the proxy for that id
 * and checks whether the proxy finishes, what it starts and which events it reports. One test
 * covers an ad that loads and opens the video activity. The other covers an ad whose video never
 * loads, and an id that has no ad at all.
 */
package com.solsavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;


import com.seldenix.ssp.ad.AdServerRule;
import com.seldenix.ssp.ad.Events;
import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.solsavio.activityComm.RewardAdProxyActivity2;
import com.solsavio.ad.AdConfig;
import com.solsavio.ad.RewardAd;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardAdProxyTest {
    @Rule
    public final AdServerRule host = new AdServerRule();
    private final Events.Reward events = new Events.Reward();

    /**
     * Takes the intent that the static launch helper started from the host activity and builds the
     * proxy from it, so the proxy gets the same extras as in the app; setup runs it through
     * create, start and resume.
     */
    private RewardAdProxyActivity2 launch(String adId) {
        RewardAdProxyActivity2.launch(host.activity, new AdConfig(adId));
        Intent proxy = shadowOf(host.activity).getNextStartedActivity();
        return Robolectric.buildActivity(RewardAdProxyActivity2.class, proxy).setup().get();
    }

    @Test
    public void proxyShowsTheRegisteredRewardAdOnceItIsLoaded() throws Exception {
        // The RewardAd instance is not kept by the test, so the proxy launched next with the same
        // id has to reach it by that id alone.
        new RewardAd(host.activity, new AdConfig("reward-1"), true, events);
        RewardAdProxyActivity2 proxy = launch("reward-1");
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still read it after the wait ends.
        Events.await(() -> shadowOf(proxy).peekNextStartedActivity() != null);
        assertTrue(proxy.isFinishing());
        assertEquals(NMRewardVideoActivity.class.getName(),
                shadowOf(proxy).getNextStartedActivity().getComponent().getClassName());
        // Index 1 means onResourceLoad must be the second event recorded, not merely present.
        assertEquals("onResourceLoad", events.names.get(1));
    }

    @Test
    public void anAdThatNeverLoadsIsReportedAfterTenRetriesAndUnknownIdsCloseAtOnce() throws Exception {
        new RewardAd(host.activity, new AdConfig("reward-missing-video"), true, events);
        // Waiting for onVideoError first means the proxy is launched for an ad whose video has
        // already failed.
        Events.await(() -> events.has("onVideoError"));
        RewardAdProxyActivity2 proxy = launch("reward-missing-video");
        // The two idle steps bracket the moment the proxy gives up: 4900 ms after launch it is
        // still open with no error, and by 5500 ms it has finished and reported onError:100006.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(!proxy.isFinishing() && !events.has("onError:100006"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(proxy.isFinishing());
        assertTrue(events.has("onError:100006"));

        // No looper time is advanced here, so an id with no ad must finish during setup itself.
        assertTrue(launch("unknown-ad").isFinishing());
    }
}
