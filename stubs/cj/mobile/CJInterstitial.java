// Stand-in for the CJ ad SDK's interstitial ad: a plain dialog; a tap is a click, dismissing it closes the ad.
package cj.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import cj.mobile.listener.CJInterstitialListener;

public class CJInterstitial {
    private CJInterstitialListener listener;
    private boolean loaded;

    public void loadAd(Activity activity, String adId, CJInterstitialListener listener) {
        this.listener = listener;
        if (CJMobileAd.emptyId(adId, listener::onError)) {
            return;
        }
        CJMobileAd.post(() -> {
            loaded = true;
            listener.onLoad();
        }, 0);
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            CJMobileAd.post(() -> listener.onError("-2", "interstitial not loaded"), 0);
            return;
        }
        loaded = false;
        TextView view = new TextView(activity);
        view.setText("AD");
        view.setTextSize(28);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
        view.setMinimumHeight(600);
        view.setOnClickListener(v -> listener.onClick());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnShowListener(d -> listener.onShow());
        dialog.setOnDismissListener(d -> listener.onClose());
        dialog.show();
    }
}
