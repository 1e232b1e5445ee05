/*
 * Shows an already-loaded rewarded ad on behalf of the caller. launch() passes only the ad id, and
 * onCreate looks that id up through AdManager. The activity then polls until the ad is loaded,
 * shows it, and finishes itself once the ad is shown or has given up.
 */
package com.solsavio.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.solsavio.R;
import com.solsavio.ad.AdConfig;
import com.solsavio.ad.AdItem;
import com.solsavio.ad.AdManager;
import com.solsavio.ad.RewardAd;
import com.solsavio.utils.HandlerUtils;
import com.solsavio.utils.LogUtils;
import com.solsavio.utils.ResourceUtils;
import com.solsavio.utils.StringUtils;

public class RewardAdProxyActivity2 extends Activity {
    private RewardAd ad;
    private ProgressBar progressBar;
    /**
     * Polls every 500 ms. The first call is retry 0 at about 0 ms, and retry 11 arrives at about
     * 5500 ms. At that point the ad reports a show failure instead of being shown.
     */
    private void showAdWithRetry(final int retry) {
        LogUtils.log("RewardAdProxyActivity2", ">>>>>>>>>>>>>>>>>>>>>>>>>>>, showAd retry=" + retry);
        if (retry > 10) {
            ad.notifyShowFailed();
        } else {
            if (!ad.isLoaded()) {
                HandlerUtils.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry is skipped once the activity is finishing, so a user who has
                        // left never gets a late ad.
                        if (!isFinishing()) showAdWithRetry(retry+1); // not after the user left
                    }
                }, 500L);
                // The return keeps the activity open while the ad is still loading. Only the
                // failure path and the shown path reach finish().
                return;
            } else {
                ad.show(this);
            }
        }
        finish();
    }

    public static void launch(Activity context, AdConfig item) {
        Intent intent = new Intent(context, RewardAdProxyActivity2.class);
        intent.putExtra("adId", item.getAdId());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of showing the ad a second time.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        String itemId = getIntent().getStringExtra("adId");
        if (StringUtils.isEmpty(itemId)) {
            finish();
            return;
        }
        AdItem item = AdManager.getAd(itemId);
        // Ids that are unknown or belong to a non-reward ad close the activity without showing a
        // layout.
        if (item != null && item instanceof RewardAd) {
            ad = (RewardAd)item;
        } else {
            finish();
            return;
        }
        setContentView(ResourceUtils.getResId(R.layout.ym_solsavio_reward_ad_proxy_layout, "ym_solsavio_reward_ad_proxy_layout", "layout"));
        progressBar = findViewById(ResourceUtils.getResId(R.id.ym_solsavio_reward_ad_proxy_progress, "ym_solsavio_reward_ad_proxy_progress", "id"));
        showAdWithRetry(0);
    }
}
