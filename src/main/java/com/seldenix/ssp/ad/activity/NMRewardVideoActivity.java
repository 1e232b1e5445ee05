/*
 * Shows a reward video whose player was prepared elsewhere and reports its outcome to the ad. The
 * ad implementation arrives through the static rewardVideoAdImpl, which must be set before the
 * activity starts. The player is found in the shared videoMap by the video URL of the intent's ad
 * data. Player events then report completion and reward and reveal the close button. onDestroy
 * releases the player and removes it from the map.
 */
package com.seldenix.ssp.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.impl.reward.NMRewardVideoAdImpl;

/**
 * Plays a preloaded reward video (NMRewardVideoAdImpl.videoMap, by the ad's video URL) full screen, or at 85 % for
 * renderId "2", muted when the ad asks; tells the ad its show, click, completion and reward, error and close.
 */
public class NMRewardVideoActivity extends Activity {
    /**
     * Static hand-off from the starter to the new activity; onCreate copies the reference into
     * adImpl, so a later reassignment does not change the running instance.
     */
    public static NMRewardVideoAdImpl rewardVideoAdImpl;
    private NMRewardVideoAdImpl adImpl;
    private SimpleExoPlayer player;
    private View closeButton;

    private final Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Completion is reported before the reward, then the close button appears; this runs
            // once playback reaches its end.
            if (playbackState == Player.STATE_ENDED) {
                adImpl.onNMRewardVideoComplete(NMRewardVideoActivity.this);
                adImpl.onNMRewardVideoVerify();
                closeButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // An error reports render failure and then the error; the player itself is released
            // only in onDestroy.
            adImpl.onNMRewardVideoAdRenderFail();
            adImpl.onNMRewardVideoError(NMRewardVideoActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_nmssp_reward_video);
        adImpl = rewardVideoAdImpl;
        SAAllianceAdData data = (SAAllianceAdData) getIntent().getSerializableExtra("extra_name_land_page_ad_data");
        // Missing ad data leaves player null, which leads to the render-failure branch below
        // unless adImpl is null too.
        player = data == null ? null : NMRewardVideoAdImpl.videoMap.get(data.getMaterial().getVideourl());
        // Without an ad implementation there is nothing to report to, so the activity just
        // finishes.
        if (adImpl == null) {
            finish();
            return;
        }
        // No preloaded player for this URL: both failure callbacks fire and view setup stops here.
        if (player == null) {
            adImpl.onNMRewardVideoAdRenderFail();
            adImpl.onNMRewardVideoError(this);
            return;
        }
        if ("2".equals(adImpl.renderId)) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Integer arithmetic multiplies first, so a 1080 x 2340 screen gives a 918 x 1989
            // window, not a truncated 0.85 factor.
            getWindow().setLayout(metrics.widthPixels * 85 / 100, metrics.heightPixels * 85 / 100);
        }
        PlayerView playerView = findViewById(R.id.nm_reward_player);
        playerView.setPlayer(player);
        playerView.setOnClickListener(v -> adImpl.onNMRewardVideoAdClick(this));
        closeButton = findViewById(R.id.nm_reward_close);
        closeButton.setOnClickListener(v -> adImpl.onNMRewardVideoAdClose(this));
        // isMute "1" gives volume 0; any other value, including null, gives full volume.
        player.setVolume("1".equals(adImpl.isMute) ? 0 : 1);
        // The listener is attached before playback starts, so the end and error events of this run
        // are heard.
        player.addListener(listener);
        player.setPlayWhenReady(true);
        // Show is reported before render success, once the player is wired and playing.
        adImpl.onNMRewardVideoAdShow();
        adImpl.onNMRewardVideoAdRenderSuccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            // Removing by value drops the entry that points to this player, so the map does not
            // hand a released player to a later show.
            NMRewardVideoAdImpl.videoMap.values().remove(player);
        }
    }
}
