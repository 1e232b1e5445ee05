/*
 * Exercises page.bridge under Robolectric, with Page.Recorder installed as a shadow, and checks
 * the JavaScript calls the page received and the activities, dialogs and fragments the bridge
 * opened. The tests cover init, reward, splash, interstitial, fullscreen and task-wall ads, video
 * content, and the news and video-boost flows. Page.idle is called between steps before the page's
 * call list is read.
 */
package cn.sollevel.nativechannel.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.FrameLayout;

import cn.sollevel.nativechannel.R;
import cn.sollevel.nativechannel.SplashActivity;
import cn.sollevel.nativechannel.VideoContentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.Recorder.class)
public class BridgeAdsTest {

    /** The eventType of each loadAdResultCallback the page received for adType, in order. */
    private static List<String> events(Page page, String adType) throws Exception {
        // Kept in the page's call order, so tests can compare positions across several ad
        // requests.
        List<String> events = new ArrayList<>();
        for (String call : page.calls()) {
            if (call.startsWith("loadAdResultCallback(")) {
                // Strips the `loadAdResultCallback(` prefix and the trailing `)` and parses the
                // rest as JSON, e.g.
                // `loadAdResultCallback({"eventType":"onShow","adType":"splash"})` yields that
                // object.
                JSONObject event = new JSONObject(call.substring("loadAdResultCallback(".length(), call.length() - 1));
                if (event.getString("adType").equals(adType)) {
                    // A requestId is appended after a colon, so a reward for req-7 reads
                    // "onReward:req-7".
                    events.add(event.getString("eventType") + (event.has("requestId") ? ":" + event.get("requestId") : ""));
                }
            }
        }
        return events;
    }

    @Test
    public void initAnswersThePageWithItsResult() {
        Page page = new Page();
        page.bridge.cjInit("app-key");
        Page.idle(200);
        assertEquals("initCallback({\"result\":true,\"msg\":\"初始化成功\"})", page.lastCall());

        // An empty key is answered with result false and a message rather than an exception.
        page.bridge.cjInit("");
        Page.idle(200);
        assertEquals("initCallback({\"result\":false,\"msg\":\"appKey is empty\"})", page.lastCall());
    }

    @Test
    public void rewardVideoPlaysALoadedAdAtOnceAndAPendingShowWhenTheLoadEnds() throws Exception {
        Page page = new Page();
        page.bridge.cjPreLoadRewardVideoAd("reward-1");
        // The preload leaves the ad loaded, so the first show plays at once without an onLoad
        // event.
        Page.idle(0);
        page.bridge.cjLoadAnShowRewardVideoAd("reward-1", "req-7", "extra");
        Page.idle(2000);
        List<String> played = Arrays.asList("onShow", "onVideoStart", "onVideoEnd", "onReward:req-7", "onClose");
        assertEquals(played, events(page, "rewardVideo"));

        page.bridge.cjLoadAnShowRewardVideoAd("reward-1", "req-8", "extra");
        Page.idle(2000);
        List<String> pending = Arrays.asList("onLoad", "onShow", "onVideoStart", "onVideoEnd", "onReward:req-8", "onClose");
        // The first play produced five events, at indices 0 to 4, so this second request's six
        // events, led by onLoad, sit at indices 5 to 10.
        assertEquals(pending, events(page, "rewardVideo").subList(5, 11));

        page.bridge.cjLoadAnShowRewardVideoAd("", "req-9", "");
        Page.idle(0);
        // Index 11 is the first event after those eleven.
        assertEquals("empty id", "onError", events(page, "rewardVideo").get(11));
        page.bridge.cjPreLoadRewardVideoAd("reward-1");
        Page.idle(2000);
        // Only onLoad follows the error, so a show that failed is not kept and replayed when a
        // later load completes.
        assertEquals("the failed show does not play on a later preload", Arrays.asList("onError", "onLoad"),
                events(page, "rewardVideo").subList(11, events(page, "rewardVideo").size()));
    }

    @Test
    public void splashAdShowsInSplashActivityAndFinishesOnClose() throws Exception {
        Page page = new Page();
        page.bridge.cjLoadAnShowSplashAd("splash-1");
        // The bridge starts SplashActivity with the ad id as the `id` extra. The activity is then
        // built from that same intent.
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("splash-1", started.getStringExtra("id"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        Page.idle(0);
        // After loading, the ad view has been added to the splash container.
        assertEquals(1, ((FrameLayout) splash.findViewById(R.id.fl_splash)).getChildCount());
        Page.idle(3000);
        assertTrue(splash.isFinishing());
        // Each splash ends with onClose and a finishing activity.
        assertEquals(Arrays.asList("onLoad", "onShow", "onClose"), events(page, "splash"));

        page.bridge.cjLoadAnShowSplashAd("");
        SplashActivity failed = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        Page.idle(0);
        assertTrue(failed.isFinishing());
        // Index 3 follows the first splash's three events; an empty id still opens SplashActivity,
        // which finishes and reports onError.
        assertEquals("onError", events(page, "splash").get(3));
    }

    @Test
    public void interstitialShowsOnLoadAndReportsClickAndClose() throws Exception {
        Page page = new Page();
        page.bridge.cjLoadAnShowInterstitialAd("inter-1");
        Page.idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        Page.idle(0);
        assertEquals(Arrays.asList("onLoad", "onShow", "onClick", "onClose"), events(page, "interstitial"));
    }

    @Test
    public void fullscreenVideoReportsLoadThenPlays() throws Exception {
        Page page = new Page();
        page.bridge.cjLoadAnShowFullscreenVideoAd("full-1");
        Page.idle(2000);
        assertEquals(Arrays.asList("onLoad", "onShow", "onVideoStart", "onVideoEnd", "onClose"),
                events(page, "fullscreenVideo"));
    }

    @Test
    public void taskWallOpensEachSection() {
        Page page = new Page();
        page.bridge.cjLoadAnShowTaskWallMain("k");
        page.bridge.cjLoadAnShowTaskWallRank("k");
        page.bridge.cjLoadAnShowTaskWallMine("k");
        page.bridge.cjLoadAnShowTaskWallHour("k");
        // In call order Main, Rank, Mine and Hour map to main, rank, mine and fastArea
        // respectively.
        for (String section : new String[]{"fastArea", "mine", "rank", "main"}) { // newest first
            Intent wall = shadowOf(page.activity).getNextStartedActivity();
            assertEquals(section, wall.getStringExtra("section"));
            assertEquals("k", wall.getStringExtra("appKey"));
        }
    }

    @Test
    public void videoContentAddsTheContentFragmentAndBackFinishes() {
        Page page = new Page();
        page.bridge.cjLoadAnShowVideoContent("content-9");
        VideoContentActivity content = Robolectric.buildActivity(VideoContentActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
        Page.idle(0);
        assertNotNull(content.getSupportFragmentManager().findFragmentById(R.id.fl));
        assertEquals("content-9", content.contentId);

        FrameLayout root = (FrameLayout) ((FrameLayout) content.findViewById(android.R.id.content)).getChildAt(0);
        // The second child of the activity's root layout acts as the back control and finishes the
        // activity.
        root.getChildAt(1).performClick();
        assertTrue(content.isFinishing());
    }

    @Test
    public void newsPageAndVideoBoostRewardThePageAndBadJsonIsIgnored() {
        Page page = new Page();
        // The JSON config carries the ad ids, read count and countdown. After the countdown the
        // page gets an onReward through newsPageResultCallback.
        page.bridge.cjShowNewsPage("{\"nativeExpressId\":\"n1\",\"interstitialId\":\"i1\",\"readCount\":3,\"downTime\":2}");
        Page.idle(2000);
        assertTrue(page.lastCall(), page.lastCall().startsWith(
                "newsPageResultCallback({\"eventType\":\"onReward\",\"adType\":\"rewardVideo\",\"requestId\":"));

        page.bridge.cjShowVideoEnhance("{\"rewardId\":\"r1\",\"videoContentId\":\"v1\",\"rewardCount\":5,"
                + "\"rewardCountNow\":1,\"downTime\":1}");
        Page.idle(1000);
        assertTrue(page.lastCall(), page.lastCall().startsWith(
                "videoEnhanceResultCallback({\"eventType\":\"onReward\",\"adType\":\"rewardVideo\",\"requestId\":"));

        // Malformed JSON and an empty string must produce no page call at all, even after a long
        // idle.
        int before = page.calls().size();
        page.bridge.cjShowNewsPage("{not json");
        page.bridge.cjShowVideoEnhance("");
        Page.idle(5000);
        assertEquals(before, page.calls().size());
    }
}
