/*
 * Shows a splash ad in the fl_splash container for the placement id passed in the "id" intent
 * extra. cjSplash loads the ad with the container's pixel size and a SplashActivityListener built
 * on this activity, and it is destroyed in onDestroy. Once shouldFinish is true, onPause records
 * wasPaused and the next onResume finishes the activity.
 */
package cn.sollevel.nativechannel;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import cj.mobile.CJSplash;

import cn.sollevel.nativechannel.ad.SplashActivityListener;

public class SplashActivity extends AppCompatActivity {
    public final CJSplash cjSplash = new CJSplash();
    public FrameLayout container;
    public String placementId;

    public boolean wasPaused;
    public boolean shouldFinish;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        container = findViewById(R.id.fl_splash);
        placementId = getIntent().getStringExtra("id");
        // Right after setContentView the container may not be measured yet, so a width of 0 defers
        // loading to the first layout pass and the ad gets a real size.
        if (container.getWidth() == 0) {
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cjSplash.loadAd(SplashActivity.this, placementId, container.getWidth(), container.getHeight(), new SplashActivityListener(SplashActivity.this));
                    // Removed after its first run so repeated layout passes don't load the ad
                    // again.
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            cjSplash.loadAd(this, placementId, container.getWidth(), container.getHeight(), new SplashActivityListener(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cjSplash.destroy();
    }

    // 如果 shouldFinish 已为 true，记录页面曾被暂停。
    @Override
    public final void onPause() {
        super.onPause();
        if (shouldFinish) {
            wasPaused = true;
        }
    }

    // 回到前台时，如果 shouldFinish 为 true，则执行finish操作。
    @Override
    public final void onResume() {
        super.onResume();
        if (shouldFinish) {
            finish();
        }
    }
}
