/*
 * Shows a welcome screen that sets up the ad SDK, loads a splash ad into the splash container and
 * then opens MainWebActivity. onCreate starts SDK init, which sets isSetupSuccess. The first
 * onResume queues handler messages that load the ad once init is done and allow it to be shown
 * after three seconds. showAd runs once both isLoadAd and isShowAd are set, called by whichever of
 * onLoad or message 3 comes second. onDestroy clears queued messages and destroys the splash.
 */
package com.example.demo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Method;

import cj.mobile.CJMobileAd;
import cj.mobile.CJRewardVideo;
import cj.mobile.CJSplash;
import cj.mobile.listener.CJInitListener;
import cj.mobile.listener.CJSplashListener;

/**
 * pageTitle:欢迎屏
 */
public class WelComeActivity extends AppCompatActivity {

    private ImageView launcherImageView;
    private FrameLayout flSplash;

    /**
     * One instance is shared by loadSplash, its onLoad callback, handler case 3 and onDestroy, so
     * showAd and destroy act on the ad that was loaded.
     */
    CJSplash splash = new CJSplash();

    private boolean isSetupSuccess;
    /**
     * isShowAd is set by message 3 and isLoadAd by onLoad; each side checks the other's flag.
     */
    private boolean isShowAd;
    private boolean isLoadAd;
    private boolean isSplashStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        flSplash = findViewById(R.id.splash);

        //如果模拟器跑就写true
        CJMobileAd.emulatorShowAd(false);

        WelComeActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        WelComeActivity.this.getWindow().getDecorView().setBackgroundColor(Color.rgb(0x05, 0x20, 0x33));

        //初始化
        CJMobileAd.init(new AppGlobalUtils().getApplication(), "YOUR_APP_KEY",new CJInitListener() {
            @Override
            public void initSuccess() {
                isSetupSuccess=true;
                // A reward video is preloaded as soon as init succeeds; the splash load itself
                // waits for handler message 1.
                CJRewardVideo.getInstance().setMainActivity(WelComeActivity.this).loadAd("YOUR_REWARD_VIDEO_ID");
            }

            @Override
            public void initFailed(String code) {
                Log.e("cj-log","初始化失败");
            }
        });
    }


    // 1: 加载开屏广告；2: 进入主页；3: 允许展示开屏广告（已加载则立即展示）
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (isSetupSuccess) {
                        // The container's size is read when the message runs; before layout both
                        // values are 0.
                        loadSplash(flSplash.getWidth(),flSplash.getHeight());
                    } else {
                        // Init may still be running, so it gets one more chance 400 ms later; if
                        // it is still not done, the ad is skipped and the main page opens.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isSetupSuccess) {
                                    loadSplash(flSplash.getWidth(),flSplash.getHeight());
                                }else {
                                    startActivity(new Intent(WelComeActivity.this, MainWebActivity.class));
                                    finish();
                                }
                            }
                        }, 400);
                    }

                    break;
                case 2:
                    startActivity(new Intent(WelComeActivity.this, MainWebActivity.class));
                    finish();
                    break;
                case 3:
                    // If onLoad fires at 1200 ms, it sees isShowAd false and waits; this message
                    // at 3000 ms then shows the ad. If onLoad fires at 4000 ms, isShowAd is
                    // already true, so onLoad shows it itself.
                    if (isLoadAd){
                        splash.showAd(flSplash);
                    }
                    isShowAd=true;
                    break;
            }
        }
    };


    private void loadSplash(int width,int height){
        splash.loadAd(WelComeActivity.this, "YOUR_SPLASH_AD_ID", width, height, new CJSplashListener() {
            @Override
            public void onClose() {
                // Both close and error lead to the main page and finish this screen, so Back does
                // not return to it.
                startActivity(new Intent(WelComeActivity.this, MainWebActivity.class));
                finish();
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onError(String code, String msg) {
                startActivity(new Intent(WelComeActivity.this, MainWebActivity.class));
                finish();
            }

            @Override
            public void onLoad() {
                isLoadAd=true;
                if (isShowAd){
                    splash.showAd(flSplash);
                }
            }

            @Override
            public void onClick() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume starts the splash; a return from the ad's click must not load a
        // second one.
        if (isSplashStarted) {
            return;
        }
        isSplashStarted = true;
            // The 3000 ms message sets the earliest moment the ad may appear; the 50 ms message
            // starts loading just after this resume.
            handler.sendEmptyMessageDelayed(3, 3000);
        handler.sendEmptyMessageDelayed(1, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing pending may open the main page or load an ad once this screen is gone.
        handler.removeCallbacksAndMessages(null);
        splash.destroy();
    }



    /**
     * 获取Application
     */
    public class AppGlobalUtils {
        private Application myApp;
        @SuppressLint("PrivateApi")
        public Application getApplication() {
            if (myApp == null) {
                try {
                    Class<?> activityThreadClz = Class.forName("android.app.ActivityThread");
                    Method currentApplicationMethod = activityThreadClz.getDeclaredMethod("currentApplication");
                    myApp = (Application) currentApplicationMethod.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return myApp;
        }
    }

}
