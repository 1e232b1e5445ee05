/*
 * Loads one interstitial ad, prepares its video or image material, and shows it in a dialog over
 * the host activity. The constructor starts the ad request at once. A successful response keeps
 * the first ad, reports the load and starts loading the material, which calls onResourceLoad when
 * the video player first reaches READY or the image bitmap arrives. onActivityAttached starts a
 * timer that polls resourcesLoaded. It calls showAd once the material is ready, or reports a
 * timeout after about four seconds. showAd inflates the view, builds the dialog, wires the close,
 * click, sound and download controls, and reuses the player prepared during loading.
 */
package com.seldenix.ssp.ad.impl.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequest;
import com.seldenix.ssp.ad.imageloader.DbHelper;
import com.seldenix.ssp.ad.imageloader.DownLoaderManger;
import com.seldenix.ssp.ad.imageloader.FileInfo;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.imageloader.OnProgressListener;
import com.seldenix.ssp.ad.impl.reward.ExoPlayerManger;
import com.seldenix.ssp.ad.impl.reward.NMRewardVideoAdImpl;
import com.seldenix.ssp.ad.manager.ActionReporter;
import com.seldenix.ssp.ad.manager.AdController;
import com.seldenix.ssp.ad.common.AdTypeUtil;
import com.seldenix.ssp.ad.base.AdLoadController;
import com.seldenix.ssp.ad.utils.ActivityUtil;
import com.seldenix.ssp.ad.utils.BlurBitmapUtil;
import com.seldenix.ssp.ad.utils.DensityUtil;
import com.seldenix.ssp.ad.utils.DownloadUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.github.ykrank.androidlifecycle.AndroidLifeCycle;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

/**
 * The fields this class uses but does not declare, such as mWeakActivity, mAdData, mParams,
 * resourcesLoaded, down_handler, downLoader, info, apkName and isDownloadPause, are inherited
 * state shared with the load and download helpers.
 */
public class InterstitialAdImpl extends BaseInterstitialAd {
    // 点击关闭按钮
    private ImageView closeButton = null;
    private ImageView contentImage = null;
    private ImageView logoImage = null;
    private Dialog dialog = null;
    /**
     * The ad chosen from the response, also written to the inherited mAdData. It is null until a
     * response with at least one entry arrives, and showAd refuses to show while it is null.
     */
    SAAllianceAdData adData = null;
    /**
     * Created for each loaded ad and handed to onLoadAd. Its interaction listener, when set,
     * receives the show, click and dismiss events.
     */
    private InterstitialAdCallback adListener = null;
    /**
     * Decoded image material from ImageLoader. It stays null for video ads, because loadMaterial
     * returns before the image load.
     */
    private Bitmap adBitmap = null;
    /**
     * Bid price of the chosen ad.
     */
    private String price = "";
    /**
     * Exists only after inflateAdView runs inside showAd, so the player listener used during
     * loading never touches it.
     */
    public PlayerView playerView;
    /**
     * Created in prepareVideo during loading, before any view exists. playVideoAd attaches it to
     * playerView. It is set to null after release on close, so later lifecycle callbacks skip it.
     */
    SimpleExoPlayer exoPlayer = null;
    private boolean autoPlay = true;
    private boolean videoPrepared = false;
    /**
     * Chooses the dialog window size in showAd: "1" is full screen and "2" is 85 percent of each
     * screen dimension. The ad's own value replaces this default only when it is non-empty.
     */
    private String renderId = "1";
    /**
     * A non-empty value selects the video path when showing; loadMaterial and showAd both copy it
     * from the material.
     */
    String videoUrl = "";
    private ImageView audioSwitch = null;
    /**
     * Mirrors the current volume, so the sound button knows whether the next tap mutes (volume 0)
     * or unmutes (volume 1).
     */
    boolean isSoundOn = false;
    FrameLayout frameLayout;
    ImageView blurBackground = null;
    ImageView videoEndImage = null;
    private ImageView contentBackground = null;
    // 统计响应时间的开始时间
    long requestStartTime = 0;
    // 是否在下载，0 什么也不做；1 下载中；2 下载完成
    int downloadState = 0;
    int renderMode = 1;

    /**
     * Listener added in prepareVideo that turns a READY state during loading into onResourceLoad
     * and a fill-time measurement.
     */
    Player.EventListener playerListener;

    /**
     * Flipped by taps on the ad when it is an app-download video. onActivityResume leaves the
     * player paused while this is true.
     */
    private boolean isPaused = false;

    /* 是否已经播放处理过了
     * true：已经
     * false: 没有
     * */
    boolean isBlurred = false;

    /**
     * Polls the video surface for a frame to blur into the background. playVideoAd posts the first
     * message 250 ms after the player is ready, and each message that finds no frame re-posts
     * itself after 100 ms. Once a frame is captured, isBlurred makes every later message,
     * including those posted by later READY events, return at once.
     */
    private Handler blurHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            Log.e("ADallianceLog", "mCountDownHandler");
            if (isBlurred) {
                return;
            }
            super.handleMessage(msg);
            // The cast requires the player view to render through a TextureView, because the frame
            // is read back with getBitmap.
            TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
            Bitmap bitmap = textureView.getBitmap();
            if (bitmap != null) {
                isBlurred = true;
                if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
                } else {
                    if (!AndroidLifeCycle.isDestroy(ActivityUtil.mWeakActivityGet(mWeakActivity))) {
                        // Blurs with radius 25. When the activity is gone or destroyed the blur is
                        // skipped, but isBlurred is already set, so no retry follows.
                        blurBackground.setImageBitmap(BlurBitmapUtil.blurBitmap(ActivityUtil.mWeakActivityGet(mWeakActivity), bitmap, 25, true));
                    }
                }
                // 可选：停止循环发送消息
                blurHandler.removeCallbacksAndMessages(null);
            } else {
                // 如果未满足条件，则100毫秒后再次检查
                blurHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };
    /**
     * Set at the first end of playback. After that, READY events no longer reattach the player or
     * resend the render report, and the end frame is captured only once.
     */
    boolean videoEnded = false;
    TextView sixElementText;

    Button downloadButton;
    ProgressBar progressBar;
    TextView downloadButtonText;
    /**
     * Local path of the downloaded GIF, filled in asynchronously by loadMaterial. showAd loads it
     * with Glide only if the download finished before showing; otherwise it falls back to the
     * static bitmap.
     */
    String gifPath = "";

    /**
     * Registers this object as the controller's interstitial ad before the request starts. Nothing
     * is shown until the timer started by onActivityAttached finds the material loaded.
     */
    public InterstitialAdImpl(int adType, WeakReference<Activity> activity, SAAllianceAdParams adParams, SAInterstitialAdLoadListener adLoadListener, AdController adController) {
        super(adType, activity, "", "", adParams, adLoadListener, null, adController);
        adController.interstitialAd = this;
        loadAd(adParams);
    }

    private void loadAd(SAAllianceAdParams adParams) {
        // Starts the fill-time measurement. The same field is later overwritten with the elapsed
        // duration once the material is ready.
        requestStartTime = System.currentTimeMillis();
        AdRequest adRequest = new AdRequest(adParams, mAdType, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                handleEngineData((SAAllianceEngineData) result);
            }

            public void handleEngineData(SAAllianceEngineData data) {
                try {
                    // A null response, an empty list or any exception while handling the data each
                    // report error 100005 with a fixed message. A null list reports the server's
                    // own message with the same code.
                    if (data == null) {
                        LogX.e(InterstitialAdImpl.this, "data:");
                        onAdError(100005, "无填充");
                    } else {
                        List<SAAllianceAdData> list = data.getData();
                        if (list != null) {
                            if (list.size() <= 0 || data.getData().isEmpty() || data.getData() == null) {
                                LogX.e(InterstitialAdImpl.this, "data is null:");
                                onAdError(100005, "无填充");
                            } else {
                                // Only the first entry is used: the fields below hold one ad, and
                                // a load per entry would prepare and report each of them.
                                for (final SAAllianceAdData adData : list) {
                                    // Both this field and the inherited mAdData hold the same ad,
                                    // so code in the base class sees the selected entry.
                                    InterstitialAdImpl.this.adData = mAdData = adData;
                                    price = InterstitialAdImpl.this.adData.getPrice();
                                    // A missing price becomes "-1", so getPrice does not return
                                    // null after a load.
                                    if (price == null) {
                                        price = "-1";
                                    }
                                    adListener = new InterstitialAdCallback();
                                    adListener.listener = mAdLoadListener;
                                    // Reports the load before the material is ready. Showing still
                                    // waits for resourcesLoaded, which timeoutHandler polls.
                                    onLoadAd(adListener);
                                    Log.e("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 " + "新填充耗时： " + (System.currentTimeMillis() - requestStartTime));
                                    loadMaterial(InterstitialAdImpl.this.adData);
                                    break;
                                }
                            }
                        } else {
                            String msg = data.getMessage();
                            onAdError(100005, msg);
                        }
                    }
                } catch (Exception e) {
                    LogX.e(InterstitialAdImpl.this, "e:" + e);
                    onAdError(100005, "无填充");
                }

            }

            @Override
            public void onFailed(int error, String msg) {
                LogX.e(InterstitialAdImpl.this, "没填充或广告加载失败: " + "code:" + error + " message:" + msg);
                // Transport or server failures pass their own code and message through unchanged.
                onAdError(error, msg);
            }
        });
        adRequest.execute();
    }

    /**
     * Builds and shows the dialog. timeoutHandler calls it on the main thread once resources are
     * loaded. Missing ad data, a missing activity, a view that fails to inflate or a finishing
     * activity each report "Show failure" instead of showing.
     */
    private void showAd(Activity activity) {

        if (adData == null || activity == null) {
            onAdShowError("Show failure");
            return;
        }
        // The activity passed here replaces the stored one, so inflation, web pages and downloads
        // all use the activity that hosts the dialog.
        mWeakActivity = new WeakReference<>(activity);
        final int restype = adData.getRestype();
        Material material = adData.getMaterial();
        String tempid = material.getTempid();
        if (adData.getRenderId() != null) {
            if (adData.getRenderId().length() != 0) {
                renderId = adData.getRenderId();
            }
        }

        videoUrl = material.getVideourl();
        int ldptype = material.getLdptype();
        if (ldptype == LDP_TYPE_APP_DOWNLOAD) {
            // The no-argument Handler binds to the calling thread's looper. Because showAd runs
            // from timeoutHandler on the main looper, progress messages update the views on the
            // main thread.
            down_handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!Thread.currentThread().isInterrupted()) {
                        int what = msg.what;
                        Log.e("ADallianceLog", "Handle apk 下载进度： " + what);
                        // -100 is the finish signal posted by the download listener. It marks the
                        // download complete and changes the label to install only when
                        // downloadState is not 1.
                        if (what == -100) {
                            if (downloadState != 1) {
                                downloadState = 2;
                                progressBar.setProgress(100);
                                downloadButtonText.setText("点击安装");
                            }
                        } else {
                            // Values 1 to 99 mark the download as running, and 100 or more
                            // switches the label to install. For example, what = 42 sets state 1,
                            // progress 42 and the text 下载中：42%; while paused, the pause text is
                            // shown instead.
                            if (what > 0 && what < 100) {
                                downloadState = 1;
                            }

                            progressBar.setProgress(what);
                            if (isDownloadPause) {
                                downloadButtonText.setText("下载暂停");
                            } else {
                                downloadButtonText.setText("下载中：" + what + "%");
                            }
                            if (what >= 100) {
                                downloadState = 2;
                                downloadButtonText.setText("点击安装");
                            }
                        }
                    }
                    super.handleMessage(msg);
                }
            };
        }
        // Inflation also finds every view used below, and it returns null when the activity is
        // gone.
        View contentView = inflateAdView(tempid, restype, material);
        if (contentView == null) {
            onAdShowError("Show failure");
            return;
        }

        // A video ad hides the static image and starts playback with the player prepared during
        // loading. Otherwise the image path shows the bitmap, or the GIF if its download has
        // finished.
        if (videoUrl != null && videoUrl.length() != 0) {
            if (contentImage != null)
                contentImage.setVisibility(View.GONE);
            playVideoAd(contentView);
        } else {
            if (contentImage != null) {
                // playerView and audioSwitch come from the same layout as contentImage, so this
                // branch uses them without a null check.
                playerView.setVisibility(View.GONE);
                audioSwitch.setVisibility(View.GONE);
                contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                contentBackground.setVisibility(View.VISIBLE);
                if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
                } else {
                    if (!AndroidLifeCycle.isDestroy(ActivityUtil.mWeakActivityGet(mWeakActivity))) {
                        if (adBitmap != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            contentBackground.setImageBitmap(BlurBitmapUtil.blurBitmap(ActivityUtil.mWeakActivityGet(mWeakActivity), adBitmap, 25, true));
                        }
                    }
                }
                // gifPath is non-empty only when the background GIF download succeeded before this
                // point.
                if (gifPath.length() > 0) {
                    Glide.with(mWeakActivity.get()).load(gifPath).into(contentImage);
                } else {
                    contentImage.setImageBitmap(adBitmap);
                }
            }
        }
        dialog = createDialog(activity);
        Window window = dialog.getWindow();
        // Without a live activity neither size branch runs, and the window keeps its default
        // layout. A renderId other than "1" or "2" also keeps the default layout.
        if (renderId.equals("1") && ActivityUtil.mWeakActivityGet(mWeakActivity) != null) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            DisplayMetrics dm = ActivityUtil.mWeakActivityGet(mWeakActivity).getResources().getDisplayMetrics();
            int w_screen = dm.widthPixels;
            int h_screen = dm.heightPixels;
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            window.setLayout(w_screen, h_screen);
        } else if (renderId.equals("2") && ActivityUtil.mWeakActivityGet(mWeakActivity) != null) {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            DisplayMetrics dm = ActivityUtil.mWeakActivityGet(mWeakActivity).getResources().getDisplayMetrics();
            int w_screen = dm.widthPixels;
            int h_screen = dm.heightPixels;
            // 85 is a percentage of the screen size. For example, a 1080 x 1920 screen gives a 918
            // x 1632 window.
            int transparentValue = 85;
            int width = (int) (w_screen * (transparentValue / 100f));
            int height = (int) (h_screen * (transparentValue / 100f));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            window.setLayout(width, height);
        }

        window.setContentView(contentView);

        if (mWeakActivity == null) {
            onAdShowError("Show failure");
            return;
        } else if (mWeakActivity.get().isFinishing()) {
            onAdShowError("Show failure");
            return;
        }
        dialog.show();
        // The show callback and the show report (action 7) fire when the content view is attached
        // to the dialog window, not when show() returns.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (adListener != null && adListener.getInteractionListener() != null) {
                    adListener.getInteractionListener().onAdShow();
                }
                reportPAMonitor("", "", adData);

                ActionReporter.getInstance().reportAction(7, 1,
                        0, String.valueOf(System.currentTimeMillis()),
                        adData);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {

            }
        });
        if (closeButton != null)
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exoPlayer != null) {
                        exoPlayer.release();
                        exoPlayer = null;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (adListener != null && adListener.getInteractionListener() != null) {
                        adListener.getInteractionListener().onAdDismiss();
                    }
                    ActionReporter.getInstance().reportAction(8, 1,
                            2,
                            String.valueOf(System.currentTimeMillis()),
                            adData);
                }
            });
        // For app-download videos, a tap on the ad toggles play and pause instead of opening the
        // ad. Other ads count a click only while downloadState is 0, so taps during or after a
        // download are ignored.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (material.getLdptype() == LDP_TYPE_APP_DOWNLOAD && !TextUtils.isEmpty(material.getVideourl())) {
                    isPaused = !isPaused;
                    exoPlayer.setPlayWhenReady(!isPaused);
                } else {
                    if (downloadState == 0) {
                        if (adListener != null && adListener.getInteractionListener() != null) {
                            adListener.getInteractionListener().onAdClick();
                        }
                        dealAdClick(material, adData);
                    }
                }
            }
        });
        if (ldptype == LDP_TYPE_APP_DOWNLOAD && down_handler != null && mWeakActivity != null) {
            // The file goes under the activity's external cache in nmssp_download, named by the
            // package, and the URL fetched is the material's deeplink.
            String target = ActivityUtil.mWeakActivityGet(mWeakActivity).getExternalCacheDir() +
                    "/nmssp_download/" + material.getPackagename();
            String durl = material.getDeeplink();
            // Takes the text after the last slash as the file name. For example, a link ending in
            // /files/app.apk gives app.apk, and a link with no slash gives the whole string.
            apkName = durl.substring(durl.lastIndexOf('/') + 1, durl.length());
            // The listener reads the info and downLoader fields when it runs, so it sees the
            // values assigned just below, not those present when it was created.
            downLoader = DownLoaderManger.getInstance(new DbHelper(mWeakActivity.get()), this, new OnProgressListener() {
                @Override
                public void updateProgress(int loadedSize, int totalSize, AdLoadController loader) {
                    // Each progress update sets noDownloadOver on the loader and stops the task
                    // for the current info URL. downloadFinish posts the -100 finish signal only
                    // while that flag is false.
                    loader.noDownloadOver = true;
                    downLoader.stop(info.getUrl());
                }

                @Override
                public void downloadFinish(AdLoadController loader) {
                    if (!loader.noDownloadOver) {
                        Message m = new Message();
                        m.what = -100;
                        loader.down_handler.sendMessage(m);
                    }
                }
            });
            info = new FileInfo(apkName, durl);
            downLoader.addTask(info);
            // FILE_PATH is a static field of the manager, so every reader of it sees this target;
            // it is set before start.
            DownLoaderManger.FILE_PATH = target;
            downLoader.start(info.getUrl(), target);
        } else {
            progressBar.setVisibility(View.GONE);
            downloadButtonText.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a URL in the SDK's web view activity by wrapping it as the landing page of an
     * otherwise empty ad object. It does nothing when the activity is gone.
     */
    private void openWebPage(String url) {
        if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
            return;
        }
        SAAllianceAdData nmFeedAdData;

        nmFeedAdData = new SAAllianceAdData(null);
        nmFeedAdData.material = new Material(null);
        nmFeedAdData.material.setLdp(url);

        Intent intent = new Intent(ActivityUtil.mWeakActivityGet(mWeakActivity), SAAllianceWebViewActivity.class);
        intent.putExtra("extra_name_land_page_ad_data", nmFeedAdData);
        ActivityUtil.mWeakActivityGet(mWeakActivity).startActivity(intent);
    }

    /**
     * Pauses playback while the host activity is stopped; the player stays prepared for resume.
     */
    @Override
    public void onActivityStop() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onActivityResume() {
        if (exoPlayer != null) {
            // 点击了播放状态才重新播放
            if (!isPaused) {
                exoPlayer.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Runs only from showAd after inflation, when exoPlayer already exists from prepareVideo. It
     * swaps the loading listener for the display listener and starts playback.
     */
    void playVideoAd(final View contentView) {
        // Without this removal, each later READY during playback would call onResourceLoad again
        // and overwrite the stored fill time.
        exoPlayer.removeListener(playerListener);

        Player.EventListener listener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_ENDED:
                        Log.e("ADallianceLog", "onPlayerStateChanged Player.STATE_ENDED");

                        if (!videoEnded) {
                            // Shows the final frame in videoEndImage after the first end of
                            // playback, using the same TextureView capture as the blur handler.
                            TextureView textureView = (TextureView) playerView.getVideoSurfaceView();
                            Bitmap bitmap = textureView.getBitmap();
                            if (bitmap != null) {
                                videoEndImage.setVisibility(View.VISIBLE);
                                videoEndImage.setImageBitmap(bitmap);
                            }
                        }
                        videoEnded = true;
                        break;
                    case Player.STATE_READY:
                        if (!videoEnded) {
                            playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                            // player is ready to show media
                            playerView.setPlayer(exoPlayer);
                            // Starts the blur poll. This repeats on each READY before the end, but
                            // blurHandler ignores its messages once a frame has been blurred.
                            if (blurBackground != null) {
                                blurBackground.setVisibility(View.VISIBLE);
                                blurHandler.sendEmptyMessageDelayed(0, 250);
                            }
                            // The ad's window position and size, plus a start time, go into static
                            // fields of SAAllianceAdParams, so they are shared process-wide and
                            // replaced on each READY before the end. For example, a view at window
                            // position (0, 120) sized 1080 x 1680 stores "1080", "1680", "0" and
                            // "120".
                            int[] contentLocation = new int[2];
                            contentView.getLocationInWindow(contentLocation);
                            int contentX = contentLocation[0];
                            int contentY = contentLocation[1];
                            int adWidth = contentView.getWidth();
                            int adHeight = contentView.getHeight();
                            int adX = contentX;
                            int adY = contentY;

                            SAAllianceAdParams.__LEMON__WIDTH__VALUE = adWidth + "";
                            SAAllianceAdParams.__LEMON__HEIGHT__VALUE = adHeight + "";
                            SAAllianceAdParams.__LEMON__AD__X__VALUE = adX + "";
                            SAAllianceAdParams.__LEMON__AD__Y__VALUE = adY + "";
                            SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();
                            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
                            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);
                            // Reports a successful render with code 1; the error path below
                            // reports code 2.
                            reportAdRenderResultConsoleMessage(1, "");
                        }
                        break;
                    case Player.STATE_IDLE:
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // During display, a playback error of any type reports a show failure and a failed
                // render.
                onAdShowError("Show failure");
                reportAdRenderResultConsoleMessage(2, "");
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        break;
                    default:
                        break;
                }
            }
        };
        isSoundOn = false;
        if (audioSwitch != null) {
            // Each tap switches between volume 0 and 1 according to isSoundOn and swaps the icon
            // to match.
            audioSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSoundOn) {
                        exoPlayer.setVolume(0);
                        // 改变按钮状态为下一次点击打开声音
                        audioSwitch.setImageResource(R.drawable.nmadssp_audio_off);
                        isSoundOn = false;
                    } else {
                        exoPlayer.setVolume(1);
                        // 改变按钮状态为下一次点击关闭声音
                        audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
                        isSoundOn = true;

                    }
                }
            });
        }

        exoPlayer.addListener(listener);
        exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Inflates the fixed portrait layout, stores its views in fields, and sets up the download
     * controls and the app-info text. It returns null only when the activity is gone or inflation
     * yields nothing.
     */
    private View inflateAdView(String tempId, int restype, final Material material) {
        if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(ActivityUtil.mWeakActivityGet(mWeakActivity));
        View contentView = inflater.inflate(R.layout.layout_nmssp_interstitial_portrait_720_1280, null, false);

        if (null == contentView) {
            return null;
        }

        closeButton = contentView.findViewById(R.id.iv_nm_interstitial_close);
        contentImage = contentView.findViewById(R.id.iv_nm_interstitial_content);
        logoImage = contentView.findViewById(R.id.iv_nm_logo);
        playerView = contentView.findViewById(R.id.videoview);
        frameLayout = contentView.findViewById(R.id.iv_nm_interstitial_frame);
        audioSwitch = contentView.findViewById(R.id.iv_nm_splash_audio_switch);
        blurBackground = contentView.findViewById(R.id.iv_nm_img_video_back);
        videoEndImage = contentView.findViewById(R.id.iv_nm_img_video_end);
        contentBackground = contentView.findViewById(R.id.iv_nm_interstitial_content_back);
        sixElementText = contentView.findViewById(R.id.tv_nm_express_feed_ad_sixelement);

        downloadButton = contentView.findViewById(R.id.downloadButton);
        progressBar = contentView.findViewById(R.id.progressBar1);
        // The progress bar also works as the download control, and downloadState picks what a tap
        // does: 0 counts a click and handles it, 1 toggles pause and resume of the running task,
        // and any other state installs the downloaded package.
        progressBar.setProgress(0);
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里处理按钮点击事件
                if (downloadState == 0) {
                    if (adListener != null && adListener.getInteractionListener() != null) {
                        adListener.getInteractionListener().onAdClick();
                    }
                    dealAdClick(material, adData);
                } else if (downloadState == 1) {
                    isDownloadPause = !isDownloadPause;
                    if (isDownloadPause) {
                        stopDownloadTask();
                        downloadButtonText.setText("下载暂停");
                    } else {
                        startDownloadTask();
                    }
                } else {
                    installApk();
                }

            }
        });

        // Looked up after the click listener is set; the listener reads the field at click time,
        // so it sees this view.
        downloadButtonText = contentView.findViewById(R.id.downloadButtonText);

        int ldptype = material.getLdptype();
        // The app-info line is set up only for app-download ads that have the text view.
        // Non-download ads hide the text and the download button. A download ad without the text
        // view leaves both as inflated.
        if (ldptype == LDP_TYPE_APP_DOWNLOAD && (sixElementText != null)) {
            if (downloadButton != null)
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (downloadState == 0) {
                            if (adListener != null && adListener.getInteractionListener() != null) {
                                adListener.getInteractionListener().onAdClick();
                            }
                            dealAdClick(material, adData);
                        }
                    }
                });
            // The info line is skipped only when all six app fields are empty; one non-empty field
            // is enough to build it.
            boolean isHasSixElement = true;
            if (StringUtil.isEmpty(material.getApkname()) && StringUtil.isEmpty(material.getappPublisher())
                    && StringUtil.isEmpty(material.getversionName()) && StringUtil.isEmpty(material.getappIntro())
                    && StringUtil.isEmpty(material.getpermissionUrl()) && StringUtil.isEmpty(material.getprivacyUrl())) {
                isHasSixElement = false;
            }

            boolean isCurOriLand = DensityUtil.isCurOriLand((Activity) mWeakActivity.get());
            if (isHasSixElement) {
                // Joins name, version and publisher with " | " separators. A missing name leaves a
                // leading separator; for example, version 1.2 alone gives " | 应用版本: 1.2".
                String exSpace = "";
                if (material.getApkname() != null) {
                    if (material.getApkname().length() > 0) {
                        exSpace += "应用名称: " + material.getApkname();
                    }
                }
                if (material.getversionName() != null) {
                    if (material.getversionName().length() > 0) {
                        exSpace += " | 应用版本: " + material.getversionName();
                    }
                }
                if (material.getappPublisher() != null) {
                    if (material.getappPublisher().length() > 0) {
                        exSpace += " | 开发者: " + material.getappPublisher();
                    }
                }

                String functionSpace = " | 功能列表";
                // 竖屏时信息较短则功能列表换行显示
                String portraitSpace = exSpace.length() > 31 ? " | 功能列表" : "\n功能列表";

                if (isCurOriLand) {
                    // Landscape keeps the links on the same line and limits the text to 95 ems.
                    sixElementText.setMaxEms(95);
                } else {
                    functionSpace = portraitSpace;
                }
                // The three link labels follow the app info in order. The second and third labels
                // are exactly 7 characters each, and the span offsets below rely on that.
                SpannableString spanableInfo = new SpannableString(exSpace + functionSpace + " | 隐私权限 | 隐私协议");
                // Each link span opens its own material URL (intro, permissions or privacy) in the
                // web page activity and clears the tap highlight; none of them draws an underline.
                ClickableSpan linkClick = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView) view;
                        textView.setHighlightColor(0x00000000);
                        openWebPage(material.getappIntro());
                        Log.e("ADallianceLogXX", "span1 span1 span1 span1 span1 ");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);//不带下划线
                        ds.clearShadowLayer();//去除阴影
                    }

                };
                final ClickableSpan permissionSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView) view;
                        textView.setHighlightColor(0x00000000);
                        openWebPage(material.getpermissionUrl());
                        Log.e("ADallianceLogXX", "span2 span1 span1 span1 span1 ");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);//不带下划线
                        ds.clearShadowLayer();//去除阴影
                    }
                };
                final ClickableSpan privacySpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        TextView textView = (TextView) view;
                        textView.setHighlightColor(0x00000000);
                        openWebPage(material.getprivacyUrl());
                        Log.e("ADallianceLogXX", "span3 span1 span1 span1 span1 ");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);//不带下划线
                        ds.clearShadowLayer();//去除阴影
                    }
                };
                // For example, an exSpace of 20 characters in portrait uses the 5-character
                // "\n功能列表", so the spans cover 20 to 25, 25 to 32 and 32 to 39, which ends at the
                // text's total length of 39.
                spanableInfo.setSpan(linkClick, 0 + exSpace.length(), functionSpace.length() + exSpace.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(permissionSpan, 0 + exSpace.length() + functionSpace.length(), functionSpace.length() + exSpace.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spanableInfo.setSpan(privacySpan, 0 + exSpace.length() + functionSpace.length() + 7, functionSpace.length() + exSpace.length() + 7 + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // LinkMovementMethod routes taps on the text to the clickable spans.
                sixElementText.setMovementMethod(LinkMovementMethod.getInstance());
                sixElementText.setText(spanableInfo);
            }
        } else if (ldptype != LDP_TYPE_APP_DOWNLOAD) {
            if (sixElementText != null) {
                sixElementText.setVisibility(View.GONE);
            }
            if (downloadButton != null) {
                downloadButton.setVisibility(View.GONE);
            }
        }

        // The logo shows a text badge or an image badge according to restype; other types keep the
        // layout's default image.
        if (AdTypeUtil.isTextLogoType(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdTypeUtil.isImageLogoType(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
        }

        return contentView;
    }

    /**
     * Back presses are ignored and touches outside do not cancel, so the close button's handler is
     * the path that dismisses the dialog and reports the dismiss.
     */
    private Dialog createDialog(Activity activity) {
        Dialog dialog = new Dialog(activity) {
            @Override
            public void onBackPressed() {
            }
        };
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * 加载广告素材：有视频地址时准备视频，否则加载图片
     *
     * @param adData
     */
    public void loadMaterial(SAAllianceAdData adData) {
        Material material = adData.getMaterial();
        // A non-empty video URL prepares the player and skips the image path entirely, so video
        // ads never set adBitmap.
        if (material.getVideourl() != null) {
            if (material.getVideourl().length() != 0) {
                videoUrl = material.getVideourl();
                startVideo();
                return;
            }
        }
        // A random hex id goes into the GIF file name, so separate loads use separate names.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        // For GIFs, both a file download and a bitmap load run, and only the bitmap load signals
        // readiness. The dialog may therefore show a still bitmap if the GIF file has not arrived
        // in time.
        if (material.getAdm().endsWith(".gif")) {
            if (mWeakActivity != null) {
                DownloadUtil.get().downloadGif(
                        mWeakActivity.get(),
                        material.getAdm(), "aaaccc" + uuid,
                        new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                // 下载成功
                                String fileAbsolutePath = file.getAbsolutePath();
                                gifPath = fileAbsolutePath + "/aaaccc" + uuid + ".gif";
                            }

                            @Override
                            public void onDownloading(int progress) {
                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                // 下载失败
                                Log.e("DownloadUtil", "文件下载失败" + e);
                            }
                        });
            }
        }
        LogX.e("ADallianceLog", material.getAdm());
        // The bitmap success path marks image ads ready and turns requestStartTime into the
        // elapsed fill time. On failure it reports error 100005, and the ad never becomes ready.
        ImageLoader.getInstance().displayImage(material.getAdm(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String imageUrl, Bitmap bmp) {
                //图片下载成功
                adBitmap = bmp;
                onResourceLoad();
                requestStartTime = System.currentTimeMillis() - requestStartTime;
                Log.e("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 " + "旧填充耗时： " + requestStartTime);
            }

            @Override
            public void onFailed(String imageUrl, Exception e) {
                onAdError(100005, "素材加载失败");
            }
        });

    }

    void startVideo() {
        prepareVideo(videoUrl);
    }

    /**
     * Creates and prepares the ExoPlayer during loading; playVideoAd starts playback later. If the
     * activity is already gone, it fails with error 100005.
     */
    private void prepareVideo(String url) {
        if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
            onAdError(100005, "视频广告加载失败");
            return;
        }

        ExoPlayerManger exoPlayerManger = new ExoPlayerManger();
        exoPlayerManger.setBuilderContext(ActivityUtil.mWeakActivityGet(mWeakActivity));
        exoPlayerManger.setVideoUrl(url);
        exoPlayer = exoPlayerManger.create();
        // The request's mute flag sets the starting volume. The sound icon is updated only if the
        // view already exists.
        if (!mParams.getMute()) {
            if (audioSwitch != null) audioSwitch.setImageResource(R.drawable.nmadssp_audio_on);
            isSoundOn = true;
            exoPlayer.setVolume(1);
        } else {
            exoPlayer.setVolume(0);
            isSoundOn = false;
        }
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);

        playerListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.e("ADallianceLog", "NMRewardVideoActivity playbackState = " + playbackState + " playWhenReady = " + playWhenReady);
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        break;
                    case Player.STATE_ENDED:
                        break;
                    case Player.STATE_READY:
                        // READY may arrive more than once while this listener is attached, and
                        // each time it calls onResourceLoad and recomputes the elapsed time.
                        onResourceLoad();
                        // 统计响应时间完成
                        requestStartTime = System.currentTimeMillis() - requestStartTime;
                        Log.e("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 " + "旧填充耗时： " + requestStartTime);
                        break;
                    case Player.STATE_IDLE:
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Source and unexpected errors count as load failures, renderer errors as show
                // failures, and every error also reports a failed render.
                switch (error.type) {
                    case ExoPlaybackException.TYPE_SOURCE:
                        onAdError(100005, "素材加载失败");
                        break;
                    case ExoPlaybackException.TYPE_RENDERER:
                        onAdShowError("Show failure");
                        break;
                    case ExoPlaybackException.TYPE_UNEXPECTED:
                        onAdError(100005, "素材加载失败");
                        break;
                    default:
                        break;
                }
                reportAdRenderResultConsoleMessage(2, "");
            }
        };
        exoPlayer.addListener(playerListener);


        Uri uri = Uri.parse(url);
        MediaSource mediaSource;
        mediaSource = NMRewardVideoAdImpl.buildMediaSource(ActivityUtil.mWeakActivityGet(mWeakActivity), uri);
        // The two flags reset the playback position but keep the player state.
        exoPlayer.prepare(mediaSource, true, false);
    }

    /**
     * Remembers the activity that will host the dialog and starts the show-or-timeout poll 50 ms
     * after attach.
     */
    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        this.activity = activity;
        elapsedMillis = 0;
        timeoutHandler.sendEmptyMessageDelayed(0, 50);
    }

    Activity activity = null;
    int elapsedMillis = 0;
    /**
     * Once the material is loaded, it shows the ad and registers for lifecycle callbacks, and no
     * further poll is posted after that.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.handleMessage(msg);
            if (resourcesLoaded) {
                // 在主线程更新UI
                showAd(activity);
                registerCurrentActivityLifeCycle();
            } else {
                // Each poll adds 100 before the check and then re-posts after 100 ms. The first
                // poll runs 50 ms after attach, so the 40th poll gives up with a show error about
                // 3950 ms after attach. Each attach starts the count again.
                elapsedMillis += 100;
                if (elapsedMillis >= 4000) {
                    // 超时，在主线程更新UI
                    onAdShowError("素材加载超时");
                } else {
                    timeoutHandler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    };

    /**
     * Empty before a response, "-1" when the ad has no price, otherwise the ad's own price string.
     */
    public String getPrice() {
        return price;
    }
}
