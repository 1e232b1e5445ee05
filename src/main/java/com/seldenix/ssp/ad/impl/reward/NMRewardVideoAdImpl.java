/*
 * Loads one reward video ad from the SDK's own ad server, preloads its video in ExoPlayer, and
 * launches NMRewardVideoActivity to play it once asked to show. Construction registers the
 * instance with the AdController and fires the ad request at once. A successful response stores
 * the first ad, notifies the load listener and builds a player that reports readiness through a
 * Player.EventListener. ShowReward then polls on the main thread until resources are loaded or
 * about 4.25 seconds pass. While the activity runs it calls back through
 * INMRewardVideoControlCallback, and each callback forwards to the listener held by
 * NMRewardVideoAdView or reports show, click and render results.
 */
package com.seldenix.ssp.ad.impl.reward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequest;
import com.seldenix.ssp.ad.manager.ActionReporter;
import com.seldenix.ssp.ad.manager.AdController;
import com.seldenix.ssp.ad.utils.ActivityUtil;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.SharedHelper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reward video ad served by the SDK's own backend; the video is preloaded with ExoPlayer.
 */
public class NMRewardVideoAdImpl extends BaseRewardVideoAdImpl implements INMRewardVideoControlCallback {
    /**
     * Static, so shared by all instances: maps a video URL to the player that reached STATE_READY
     * for it. This class only adds entries.
     */
    public static Map<String, SimpleExoPlayer> videoMap = new HashMap<>();
    private NMRewardVideoAdView mNMRewardVideoAdView = null;
    private String rewardPrice = "";
    /**
     * Guards onVideoComplete so the listener hears it at most once per load; reset when a new
     * request starts.
     */
    private boolean isOnVideoComplete = false;
    String randUUID = "";
    Activity mActivity;
    /**
     * Holds the request start time until the player becomes ready, and from then on holds the
     * elapsed milliseconds.
     */
    long requestStartTime =0;
    public boolean isDownloadPause = false;
    public int downloadstate = 0;
    /**
     * Set to "1" or "0" from params.getMute() right before the activity is launched; renderId is
     * taken from the ad data at the same point and keeps "1" when the ad gives none.
     */
    public String isMute = "0";
    public String renderId = "1";


    SimpleExoPlayer simpleExoPlayer;
    /**
     * Milliseconds waited so far by the show poll, counted in 100 ms steps.
     */
    int countingtime=0;
    Player.EventListener  listener;

    /**
     * Show poll on the main looper. ShowNMRewardVideoAd resets countingtime to 0 and sends the
     * first message after 50 ms. Every miss adds 100 and re-posts after 100 ms, so the 43rd miss
     * reaches 4300 and fails the show, about 50 + 42 × 100 = 4250 ms after the call.
     */
    private Handler mWaitResLoadHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.handleMessage(msg);
            if (resourcesLoaded){
                // Hands this instance to the activity through its static field before launching
                // it. The readiness listener is removed so later STATE_READY changes of this
                // player don't call onResourceLoad or write videoMap again.
                NMRewardVideoActivity.rewardVideoAdImpl = NMRewardVideoAdImpl.this;
                simpleExoPlayer.removeListener(listener);
                final Intent intent = new Intent(mActivity, NMRewardVideoActivity.class);
                if(mParams.getMute()){
                    isMute="1";
                }else {
                    isMute="0";
                }
                if(mAdData.getRenderId()!=null){
                    renderId = mAdData.getRenderId();
                }
                // The whole ad data object travels as an Intent extra, so SAAllianceAdData has to
                // be Serializable or Parcelable.
                intent.putExtra("extra_name_land_page_ad_data", mAdData);
                mActivity.startActivity(intent);
            }else {
                countingtime = countingtime+100;
                if(countingtime >=4300){
                    // Timed out; no further message is posted, so polling stops here.
                    onAdShowError("素材加载超时");
                    return;
                }else {
                    mWaitResLoadHandler.sendEmptyMessageDelayed(0,100);
                }

            }
        }
    };
    /**
     * 创建NMRewardVideoAdImpl
     */
    public NMRewardVideoAdImpl(int localAdType, WeakReference<Activity> weakActivity, SAAllianceAdParams params,
                               SARewardVideoAdLoadListener listener, AdController adController) {
        // Empty ad block id and source and no event reporter. The request is started from the
        // constructor, so load callbacks can arrive as soon as the response returns.
        super(localAdType, weakActivity, "", "", params, listener, null, adController);
        adController.rewardVideoAd = this;
        loadNMSplashAdRequest(params);
    }

    /**
     * 从后台拿数据
     *
     */
    private void loadNMSplashAdRequest(SAAllianceAdParams params) {
        Log.e("ADallianceLog","NMRewardVideoAdImpl  loadNMSplashAdRequest "+System.currentTimeMillis());
        requestStartTime = System.currentTimeMillis();
        LogX.i(this, "LocalAdType:" + mLocalAdType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + params.getPosId());
        // Clears SharedHelper's preferences and resets the completion guard so each request starts
        // without state from a previous ad.
        SharedHelper.getInstance().clearPreferences();
        isOnVideoComplete = false;
        //请求数据
        new AdRequest(params, mLocalAdType, 0, new HttpCallback<SAAllianceEngineData>() {
            @Override
            public void onSuccess(SAAllianceEngineData response) {
                // Each failure in this callback reports code 100005, including any exception below
                // such as a missing material or video URL; only onFailed passes the server's own
                // code through.
                try {
                    if (response == null) {
                        LogX.e(NMRewardVideoAdImpl.this, "data:");
                        onAdError(100005, "无填充");
                        return;
                    }
                    List<SAAllianceAdData> data = response.getData();
                    if (data == null) {
                        String message = response.getMessage();
                        onAdError(100005, message);

                    } else if (data.size() > 0 && !response.getData().isEmpty() && response.getData() != null) {
                        // Only the first entry is used: one player is preloaded for the one ad
                        // shown.
                        for (SAAllianceAdData adData : data) {
                            mAdData = adData;
                            // A missing price becomes "-1", which getRewardPriceECPM then returns;
                            // before any load it returns "".
                            rewardPrice = mAdData.getPrice();
                            if(rewardPrice==null){
                                rewardPrice="-1";
                            }
                            mNMRewardVideoAdView = new NMRewardVideoAdView();
                            mNMRewardVideoAdView.listener = mAdLoadListener;

                            // 通知上层
                            onLoadAd(mNMRewardVideoAdView);
                            Log.e("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 新填充耗时： " + (System.currentTimeMillis()-requestStartTime));
                            String videourl = mAdData.getMaterial().getVideourl();
                            videourl.substring(videourl.indexOf("_") + 1);
                            // Preloads the video URL exactly as received from the ad data.
                            initview(videourl);
                            break;
                        }
                    } else {
                        LogX.e(NMRewardVideoAdImpl.this, "data is null:");
                        onAdError(100005, "无填充");
                    }
                } catch (Exception e) {
                    LogX.e(NMRewardVideoAdImpl.this, "e:" + e);
                    onAdError(100005, "无填充");
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                LogX.e(NMRewardVideoAdImpl.this, "没填充或广告加载失败: code:" + errorCode + " message:" + message);
                onAdError(errorCode, message);
            }
        }).execute();
    }

    /**
     * 显示激励视频广告
     */
    public void ShowNMRewardVideoAd(Activity activity) {
        // Stores the activity the handler will launch from and restarts the poll count before the
        // first check.
        mActivity = activity;
        countingtime = 0;
        mWaitResLoadHandler.sendEmptyMessageDelayed(0,50);
    }

    @Override
    public void ShowReward(Activity activity) {
        super.ShowReward(activity);
        ShowNMRewardVideoAd(activity);
    }
    @Override
    public void onNMRewardVideoAdShow() {
        if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null)
            mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onAdShow();

        SharedHelper.getInstance().clearPreferences();

            // Records the full screen size and a zero offset as the ad's frame, plus the show time
            // that a later click measures its progress from.
            SAAllianceAdParams.__LEMON__WIDTH__VALUE = SAAllianceAdParams.Screen_Width + "";
            SAAllianceAdParams.__LEMON__HEIGHT__VALUE = SAAllianceAdParams.Screen_Height + "";
            SAAllianceAdParams.__LEMON__AD__X__VALUE = "0";
            SAAllianceAdParams.__LEMON__AD__Y__VALUE = "0";
            SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();

            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "" + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE + "");
            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "" + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE + "");

        // The show is reported to the monitor, then to the backend as action 7 with the current
        // time.
        reportPAMonitor("", "", mAdData);

        //上报给后台 用来统计展示量
        ActionReporter.getInstance().reportAction(7, 1, 0,
                String.valueOf(System.currentTimeMillis()), mAdData);
    }

    @Override
    public void onNMRewardVideoAdClick(final Activity activity) {
        if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null)
            mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onAdClick();
        else
            Log.e("ADallianceLog", "onNMRewardVideoAdClick no mNMRewardVideoAdView or listener!!!!!!");

            long mCUpTimestamp = System.currentTimeMillis();
            SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = mCUpTimestamp + "";
            // Progress is whole seconds since the show: a click 12,500 ms after
            // onNMRewardVideoAdShow gives "12".
            SAAllianceAdParams.__LEMON__PROGRESS__VALUE = (int) ((mCUpTimestamp - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / 1000) + "";
        // mWeakActivity is replaced with the activity that received the click before the click is
        // handled.
        mWeakActivity = new WeakReference<>(activity);
        dealAdClick(mAdData.getMaterial(), mAdData);

    }

    @Override
    public void onNMRewardVideoAdClose(Activity activity) {
        if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null)
            mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onAdClose();
        // Close and video error both notify the listener first and then finish the player
        // activity.
        activity.finish();
    }

    @Override
    public void onNMRewardVideoComplete(Activity activity) {
        // Only the first completion after a load reaches the listener.
        if (!isOnVideoComplete) {
            isOnVideoComplete = true;
            if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null)
                mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onVideoComplete();
        }
    }

    @Override
    public void onNMRewardVideoError(Activity activity) {
        if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null)
            mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onVideoError();
        activity.finish();
    }

    @Override
    public void onNMRewardVideoVerify() {
        if (mNMRewardVideoAdView != null && mNMRewardVideoAdView.getRewardVideoAdInteractionListener() != null)
            mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onRewardVerify();
    }

    @Override
    public void onNMRewardVideoAdRenderSuccess() {
        // Render results are reported as 1 for success and 2 for failure.
        reportAdRenderResultConsoleMessage(1, "");
    }

    @Override
    public void onNMRewardVideoAdRenderFail() {
        reportAdRenderResultConsoleMessage(2, "");
    }

    public String getRewardPriceECPM() {
        return  rewardPrice;
    }
    void initview(final String url_){
        loadVideo(url_);

    }
    private void loadVideo(final String url_){
        // The player needs a live activity context; if the weak reference has been cleared, the
        // load fails with 100005 and no player is created.
        if(ActivityUtil.mWeakActivityGet(mWeakActivity)==null){
            onAdError(100005,"视频广告加载失败");
            return;
        }
        ExoPlayerManger management = new ExoPlayerManger();
        management.setBuilderContext(ActivityUtil.mWeakActivityGet(mWeakActivity));
        management.setVideoUrl(url_);
        simpleExoPlayer = management.create();
        simpleExoPlayer.setVolume(100f);

        // Readiness signal: on STATE_READY the player is cached under its URL and onResourceLoad
        // is called, while the show poll waits for resourcesLoaded.
        listener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                if(playbackState==Player.STATE_READY){
                    videoMap.put(url_,simpleExoPlayer);
                    onResourceLoad();

                    requestStartTime = System.currentTimeMillis() - requestStartTime;
                    Log.e("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 旧填充耗时： " + requestStartTime);
                }
            }

            @Override
            public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
                // Errors of any type only notify onVideoError; the switch takes no action for any
                // type.
                if(mNMRewardVideoAdView!=null&&mNMRewardVideoAdView.getRewardVideoAdInteractionListener()!=null){
                    mNMRewardVideoAdView.getRewardVideoAdInteractionListener().onVideoError();
                }
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        break;
                }
            }
        };

        simpleExoPlayer.addListener(listener);
        Uri uri = Uri.parse(url_);

        MediaSource mediaSource = buildMediaSource(ActivityUtil.mWeakActivityGet(mWeakActivity), uri);
        // resetPosition true and resetState false; loading starts here, and readiness arrives
        // through the listener added above.
        simpleExoPlayer.prepare(mediaSource,true,false);

    }

    /**
     * Builds an extractor-based source for a single progressive media file, sending
     * "com.seldenix.ssp.ad" as the HTTP user agent.
     */
    public static MediaSource buildMediaSource(Context context, Uri uri
    ) {
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, "com.seldenix.ssp.ad");
        return new ExtractorMediaSource.Factory(defaultDataSourceFactory).createMediaSource(uri);
    }
}
