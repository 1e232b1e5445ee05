/*
 * Loads, builds and shows one banner ad inside a host ViewGroup. Construction sends an AdRequest
 * at once, and the first returned ad's image is then fetched through ImageLoader. Only after that
 * bitmap arrives does bindAd inflate the banner, wire its touch, click, close and attach
 * listeners, and store the result in adView. show records the container and starts a main-thread
 * handler that checks the inherited resourcesLoaded flag every 100 ms, then swaps the banner in,
 * giving up after about three seconds. Impressions, clicks and closes go to the listener in
 * adListenerHolder and to ActionReporter, while click position and timing go into static
 * SAAllianceAdParams fields that every instance shares.
 */
package com.seldenix.ssp.ad.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.common.AdTypeUtil;
import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.bean.SAAllianceEngineData;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.AdRequest;
import com.seldenix.ssp.ad.imageloader.ImageLoader;
import com.seldenix.ssp.ad.manager.AdController;
import com.seldenix.ssp.ad.manager.ActionReporter;
import com.seldenix.ssp.ad.utils.ActivityUtil;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.DownloadUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.StringUtil;
import com.seldenix.ssp.ad.utils.myGestureListener;
import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Each instance holds a single ad. The view fields below are filled in by createBannerView and
 * stay null until an image load succeeds and leads to a bind.
 */
public class BannerAdImpl extends BaseAd {

    private ImageView contentImage = null;
    private ImageView closeButton = null;
    private ImageView closeButton2 = null;
    private ImageView logoImage = null;
    private ImageView logoImage2 = null;
    /**
     * Created for the received ad and given the load listener. The click, close and attach
     * handlers read its interaction listener when each event happens, not when they are wired, so
     * a listener set after binding still gets the callbacks.
     */
    private AdListenerHolder adListenerHolder = null;
    //广告相关信息
    SAAllianceAdData adData = null;
    /**
     * Set by the image loader callback just before bindAd runs. bindAd and showAd both stop
     * without it, so a non-null value also marks that the material has loaded.
     */
    private Bitmap adBitmap = null;

    /**
     * Empty until an ad arrives, then holds the ad's price, or "-1" when the ad had none. getPrice
     * returns it unchanged.
     */
    private String price = "";
    LinearLayout textLayout = null;
    RelativeLayout btnLayout = null;
    RelativeLayout btnLayout2 = null;
    TextView titleView = null;
    TextView descView = null;
    private TextView sixElementView;

    View adView;

    ViewGroup container;

    /**
     * Holds a start timestamp while the request and image load are pending. The image callbacks
     * then overwrite it with the elapsed milliseconds, so from that point it holds a duration, not
     * a time.
     */
    long loadStartTime = 0;

    /**
     * Stays empty until the GIF download succeeds. The attach listener and the download callback
     * both use a non-empty value to decide whether Glide can load the file.
     */
    String gifPath = "";

    /**
     * Time already spent polling for resources in the current show call. show resets it to zero,
     * so each call gets the full waiting budget.
     */
    int waitedMillis = 0;
    /**
     * Bound to the main looper, so showAd and the view changes it makes run on the UI thread
     * whatever thread sent the message. Each message checks once, then either shows the ad or
     * posts itself again.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            super.handleMessage(msg);
            if (resourcesLoaded) {
                showAd(container);
                registerCurrentActivityLifeCycle();
            } else {
                // 每100毫秒检查一次素材是否加载完成，最多等待3秒
                waitedMillis += 100;
                // With the first check 50 ms after show and a step of 100, the 30th failed check
                // brings waitedMillis to 3000. That check reports the timeout at roughly 2950 ms
                // after show.
                if (waitedMillis >= 3000) {
                    onAdShowError("素材加载超时");
                } else {
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            }
        }
    };

    /**
     * Links this instance back into the controller through adImpl before the request starts.
     * Loading therefore begins as soon as the object is built, and no separate load call is
     * needed.
     */
    public BannerAdImpl(int localAdType, WeakReference<Activity> weakReference, ViewGroup container, SAAllianceAdParams loadParams, SABannerAdLoadListener loadListener, AdController lemonAdInfo) {
        super(localAdType, weakReference, "", "", container, loadParams, loadListener, null, lemonAdInfo);
        lemonAdInfo.adImpl = this;
        requestAd(loadParams);
    }

    private void requestAd(SAAllianceAdParams loadParams) {
        LogX.i(this, "LocalAdType:" + adType + " appId:" + DeviceUtil.getSSPAppId() + " posId: " + loadParams.getPosId());
        // Taken just before the request so the logs below can show how long the fill and the image
        // load took.
        loadStartTime = System.currentTimeMillis();
        new AdRequest(loadParams, adType, 0, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                onData((SAAllianceEngineData) result);
            }

            public void onData(SAAllianceEngineData res) {
                try {
                    if (res == null) {
                        LogX.e(BannerAdImpl.this, "data:");
                        onAdError(100005, "无填充");
                    } else {
                        List<SAAllianceAdData> data = res.getData();
                        if (data != null) {

                            if (data.size() == 0 || res.getData().isEmpty() || res.getData() == null) {
                                LogX.e(BannerAdImpl.this, "data is null:");
                                onAdError(100005, "无填充");
                            } else {
                                // Only the first entry is used: the fields below hold one ad, and
                                // a load per entry would bind and report each of them.
                                for (SAAllianceAdData add : data) {
                                    // Writes the ad into both this class's field and the inherited
                                    // mAdData, so BaseAd code and this class see the same ad.
                                    adData = mAdData = add;

                                    price = adData.getPrice();
                                    if (price == null) {
                                        price = "-1";
                                    }

                                    // A fresh holder is created for each received ad, with the
                                    // listener passed to the constructor and kept by BaseAd.
                                    adListenerHolder = new AdListenerHolder();
                                    adListenerHolder.listener = mAdLoadListener;
                                    Log.e("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 新填充耗时： " + (System.currentTimeMillis() - loadStartTime));

                                    // Binding waits for the image. Even a successful response
                                    // produces no view until loadAdImage gets a bitmap.
                                    loadAdImage(adData);
                                    break;
                                }
                            }
                        } else {
                            // A response without a data list is reported with the server's own
                            // message, not the fixed no-fill text.
                            String errorInfo = res.getMessage();
                            onAdError(100005, errorInfo);
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown while handling the response, including one from the call
                    // into loadAdImage, is reported as no fill so that it does not leave the HTTP
                    // callback.
                    LogX.e(BannerAdImpl.this, "e:" + e);
                    onAdError(100005, "无填充");
                }
            }


            @Override
            public void onFailed(int errorCode, String reason) {
                LogX.e(BannerAdImpl.this, "没填充或广告加载失败: code:" + errorCode + " message:" + reason);
                // Transport or server failures pass the request's own error code and reason
                // straight to onAdError.
                onAdError(errorCode, reason);
            }
        }).execute();
    }

    /**
     * Shows the ad only when the container, the ad data, the built view and the bitmap all exist.
     * In every other case it reports a show error instead.
     */
    private void showAd(ViewGroup container) {
        if (container != null && adData != null) {
            if (adView != null && adBitmap != null) {
                if (container != null) {
                    // Clearing the container first means the banner replaces whatever the host had
                    // placed there before.
                    container.removeAllViews();
                    container.addView(adView);
                }
                return;
            }
            onAdShowError("Show failure");
            return;
        }
        onAdShowError("Show failure");
    }

    /**
     * Runs after the bitmap has arrived. It checks the ad and the activity, builds the view, then
     * wires its behaviour. adView is assigned only on the last line, so any early return leaves it
     * null, which the image callback relies on.
     */
    private void bindAd() {
        if (adData == null) {
            onAdError(100005, "无填充");
            return;
        }
        if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
            onAdError(100005, "无填充");
            return;
        }

        int restype = adData.getRestype();
        Material material = adData.getMaterial();

        //创建广告视图
        View view = createBannerView(material.getTempid(), restype, material);
        if (view == null || adBitmap == null) {
            onAdError(100005, "无填充");
            return;
        }

        // The touch listener only feeds events to the gesture detector. Returning false leaves the
        // event unconsumed, so the click listener set further down still fires.
        GestureDetector gestureDetector = new GestureDetector(new myGestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // An attach listener fires each time the view enters a window. If the banner is removed
        // and added again, onAdShow and both impression reports run again.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // gifPath is non-empty only if the GIF download finished before this attach; a
                // later download loads the GIF itself.
                if (0 < gifPath.length()) {
                    Glide.with(mWeakActivity.get())
                            .load(gifPath)
                            .into(contentImage);
                }
                LogX.d(BannerAdImpl.this, "nm banner ad attach window, v: " + v + "; ad: " + adListenerHolder + "; listener: " + (null == adListenerHolder ? null : adListenerHolder.getInteractionListener()));

                if (null != adListenerHolder && null != adListenerHolder.getInteractionListener()) {
                    adListenerHolder.getInteractionListener().onAdShow();
                }

                //上报
                reportPAMonitor("", "", adData);
                // Reports the impression with the current time as a string, alongside the monitor
                // call above.
                ActionReporter.getInstance().reportAction(7, 1, 0, String.valueOf(System.currentTimeMillis()), adData);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        if (contentImage != null) {

            // For GIF material the bitmap is never set on the image view; the downloaded file is
            // loaded by Glide when the view attaches, or when it arrives if the view is attached.
            if (material.getAdm().endsWith(".gif") && mWeakActivity != null) { // 是动图，并且可以下载
                DownloadUtil.get().downloadGif(mWeakActivity.get(), material.getAdm(), "aaaccc", new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File gifFile) {
                        String gifSaveFilePath = gifFile.getAbsolutePath();
                        // The download callback's path is used as a directory, and the fixed file
                        // name passed to downloadGif is appended to it.
                        gifPath = gifSaveFilePath + "/aaaccc.gif";
                        // A banner attached before the GIF arrived gets it now.
                        if (view.isAttachedToWindow()) {
                            Glide.with(mWeakActivity.get())
                                    .load(gifPath)
                                    .into(contentImage);
                        }
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        Log.e("DownloadUtil", "文件下载失败" + e);
                    }
                });
            } else {
                contentImage.setImageBitmap(adBitmap);
            }

            String adDesc = material.getDesc();
            String title = material.getTitle();
            // The text block and the first button layout are shown only when the title or the
            // description has text. With both empty, the layout keeps its inflated visibility.
            if ((adDesc != null && 0 != adDesc.length()) ||
                    (title != null && 0 != title.length())) {
                btnLayout2.setVisibility(View.GONE);
                btnLayout.setVisibility(View.VISIBLE);
                textLayout.setVisibility(View.VISIBLE);
                if (title != null && 0 != title.length()) {
                    titleView.setText(title);
                }
                if (adDesc != null && 0 != adDesc.length()) {
                    descView.setText(adDesc);
                }
            }

            // The location is read once, at bind time, before showAd adds the view to a container.
            // It is not updated when the view moves.
            int[] location = new int[2];
            view.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
            int x = location[0];
            int y = location[1];

            // These are static fields, so the last banner bound in the process overwrites them for
            // everyone. Width and height are always the fixed strings "500" and "100", whatever
            // the real view size is.
            SAAllianceAdParams.__LEMON__WIDTH__VALUE = "500";
            SAAllianceAdParams.__LEMON__HEIGHT__VALUE = "100";
            SAAllianceAdParams.__LEMON__AD__X__VALUE = x + "";
            SAAllianceAdParams.__LEMON__AD__Y__VALUE = y + "";
            SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE = System.currentTimeMillis();

            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__WIDTH__VALUE + "   " + SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
            Log.e("myGestureListenerAdPara", SAAllianceAdParams.__LEMON__AD__X__VALUE + "   " + SAAllianceAdParams.__LEMON__AD__Y__VALUE);

        }

        //设置关闭按钮逻辑
        if (closeButton != null) {
            //关闭按钮，则回调页面关闭动作
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewClose) {
                    // Both close buttons only notify the listener and report the close. Neither
                    // removes the banner from its container.
                    if (!(null == adListenerHolder || null == adListenerHolder.getInteractionListener())) {
                        adListenerHolder.getInteractionListener().onAdClose();
                    }
                    ActionReporter.getInstance().reportAction(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }
        if (closeButton2 != null) {
            //关闭按钮，则回调页面关闭动作
            closeButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View viewClose) {
                    if (!(null == adListenerHolder || null == adListenerHolder.getInteractionListener())) {
                        adListenerHolder.getInteractionListener().onAdClose();
                    }
                    ActionReporter.getInstance().reportAction(8, 1, 2, String.valueOf(System.currentTimeMillis()), adData);
                }
            });
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(null == adListenerHolder || null == adListenerHolder.getInteractionListener())) {
                    adListenerHolder.getInteractionListener().onAdClick();
                }

                long currentTime = System.currentTimeMillis();
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = "" + currentTime;
                // Whole seconds since bindAd set the start timestamp, with integer division
                // dropping the remainder. For example, a click 12,500 ms after binding stores
                // "12".
                int animationCostTime = (int) ((currentTime - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / (1000));
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE = "" + animationCostTime;

            dealAdClick(material, adData);
            }
        });
        // Only reached when every earlier check passed. loadAdImage treats a non-null adView as a
        // successful bind.
        this.adView = view;
    }

    /**
     * Inflates the banner layout and returns null when tempId is empty or the activity is gone.
     * restype only selects the logo drawable, and the ad's landing-page type decides whether the
     * download button and app-info links appear.
     */
    private View createBannerView(String tempId, int restype, Material material) {
        if (TextUtils.isEmpty(tempId)) {
            return null;
        }
        if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
            return null;
        }
        View view = null;
        LogX.e("ADallianceLog", "tempId  " + tempId);

        // tempId only controls whether a view is built at all. Every non-empty value inflates the
        // same layout.
        view = LayoutInflater.from(ActivityUtil.mWeakActivityGet(mWeakActivity)).inflate(R.layout.layout_nmssp_banner_new, null, false);
        if (view == null) {
            return null;
        }
        contentImage = view.findViewById(R.id.iv_nm_banner_content);
        closeButton = view.findViewById(R.id.iv_nm_banner_close);
        closeButton2 = view.findViewById(R.id.iv_nm_banner_close2);
        logoImage = view.findViewById(R.id.iv_nm_logo);
        logoImage2 = view.findViewById(R.id.iv_nm_logo2);
        textLayout = view.findViewById(R.id.iv_nm_banner_text_layout);
        btnLayout = view.findViewById(R.id.iv_nm_banner_btn_layout);
        btnLayout2 = view.findViewById(R.id.iv_nm_banner_btn_layout2);
        titleView = view.findViewById(R.id.tv_nm_banner_ad_title);
        descView = view.findViewById(R.id.tv_nm_banner_feed_ad_desc);

        sixElementView = view.findViewById(R.id.tv_nm_express_feed_ad_sixelement);

        RelativeLayout threeElementView = view.findViewById(R.id.iv_nm_express_feed_ad_three_element);

        Button downloadButton = view.findViewById(R.id.downloadButton);
        // The download extras are set up only when both the app-info text view and its container
        // exist in the layout. Other landing-page types hide the text view and the download
        // button.
        if (LDP_TYPE_APP_DOWNLOAD == material.getLdptype()) {
            if (null != sixElementView && null != threeElementView) {
                // 特殊落地页

                if (null != downloadButton) {
                    // Repeats the banner's own click handling, so a tap on the button counts and
                    // reports the same as a tap on the banner.
                    downloadButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!(null == adListenerHolder || null == adListenerHolder.getInteractionListener())) {
                                adListenerHolder.getInteractionListener().onAdClick();
                            }

                            long currentTime = System.currentTimeMillis();
                            SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE = "" + currentTime;
                            int animationCostTime = (int) ((currentTime - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE) / (1000));
                            SAAllianceAdParams.__LEMON__PROGRESS__VALUE = "" + animationCostTime;

                        dealAdClick(material, adData);
                        }
                    });
                }

                // The entry is hidden only when all six fields are empty. For example, a privacy
                // URL alone is enough to show it.
                boolean enableLP = true;
                // app开发者，应用名称，用户协议，隐私协议，菜单协议至少具备1个 就可以展示三要素入口
                if (StringUtil.isEmpty(material.getApkname()) && StringUtil.isEmpty(material.getappPublisher())
                        && StringUtil.isEmpty(material.getversionName()) && StringUtil.isEmpty(material.getappIntro())
                        && StringUtil.isEmpty(material.getpermissionUrl()) && StringUtil.isEmpty(material.getprivacyUrl())) {
                    enableLP = false;
                }

                if (enableLP) {
                    String appInfo = "";
                    String appIntro = "";
                    if (null != material.getApkname() && 0 < material.getApkname().length()) {
                        appInfo = "应用名称: " + material.getApkname();
                    }
                    if (null != material.getversionName() && 0 < material.getversionName().length()) {
                        appInfo = appInfo + " | 应用版本: " + material.getversionName();
                    }
                    if (null != material.getappPublisher() && 0 < material.getappPublisher().length()) {
                        appInfo = appInfo + " | 开发者: " + material.getappPublisher();
                    }

                    // Long app info keeps the links on the same line with a separator. Info of 25
                    // characters or fewer moves them to a new line, so appIntro is 7 or 5
                    // characters long.
                    if (25 < appInfo.length()) {
                        appIntro = " | 功能列表";
                    } else {
                        appIntro = "\n功能列表";
                    }
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(appInfo).append(appIntro).append(" | 隐私权限").append(" | 隐私协议");

                    String outAppInfo = sb1.toString();
                    // Worked example: an app name "Foo" alone gives appInfo "应用名称: Foo" of 9
                    // characters, so appIntro is the 5-character newline form. The spans then
                    // cover 9–14, 14–21 and 21–28 of a 28-character string.
                    SpannableString ss = new SpannableString(outAppInfo);

                    ClickableSpan featureListSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            ((TextView) view).setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明

                            // Each span opens its own URL from the material in the in-app web
                            // view. The function-list link uses the app intro field as its URL.
                            openLandingPage(material.getappIntro());
                            Log.e("ADallianceLogXX", "span1 span1 span1 span1 span1 ");
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            //去掉下划线
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };
                    ClickableSpan permissionSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            ((TextView) view).setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明
                            openLandingPage(material.getpermissionUrl());
                            Log.e("ADallianceLogXX", "span2 span1 span1 span1 span1 ");

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            //去掉下划线
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };
                    ClickableSpan privacySpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            ((TextView) view).setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明

                            openLandingPage(material.getprivacyUrl());
                            Log.e("ADallianceLogXX", "span3 span1 span1 span1 span1 ");
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            //去掉下划线
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };
                    // 三段可点击文字：功能列表、隐私权限、隐私协议（后两段各7个字符）
                    ss.setSpan(featureListSpan, appInfo.length(), appInfo.length() + appIntro.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(permissionSpan, appInfo.length() + appIntro.length(),
                            appInfo.length() + appIntro.length() + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    ss.setSpan(privacySpan, appInfo.length() + appIntro.length() + 7,
                            appInfo.length() + appIntro.length() + 7 + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    sixElementView.setMovementMethod(LinkMovementMethod.getInstance()); //必须设置此方法，才能对TextView中的点击部分
                    sixElementView.setText(ss);

                    threeElementView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // For any landing-page type other than app download, the app-info text and the
            // download button are hidden.
            if (null != sixElementView) {
                sixElementView.setVisibility(View.GONE);
            }
            if (null != downloadButton) {
                downloadButton.setVisibility(View.GONE);
            }
        }
        // A restype that is neither a text ad nor a logo ad leaves both logo images as inflated.
        if (AdTypeUtil.isTextAd(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_text_ad);
            logoImage2.setImageResource(R.drawable.nmadssp_text_ad);
        } else if (AdTypeUtil.isLogoAd(restype)) {
            logoImage.setImageResource(R.drawable.nmadssp_logo_ad);
            logoImage2.setImageResource(R.drawable.nmadssp_logo_ad);
        }
        return view;
    }

    /**
     * Wraps a single URL in a minimal ad object with only the landing page set, so
     * SAAllianceWebViewActivity can open it the same way it opens a full ad. It does nothing once
     * the activity is gone.
     */
    private void openLandingPage(String url) {
        if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
            return;
        }
        SAAllianceAdData landingPageData = new SAAllianceAdData(null);
        landingPageData.material = new Material(null);
        landingPageData.material.setLdp(url);
        Intent intent = new Intent(ActivityUtil.mWeakActivityGet(mWeakActivity), SAAllianceWebViewActivity.class);
        intent.putExtra("extra_name_land_page_ad_data", landingPageData);
        ActivityUtil.mWeakActivityGet(mWeakActivity).startActivity(intent);
    }

    /**
     * Fetches the material image. Only on success does it bind the view, hand the holder to
     * onLoadAd and call onResourceLoad, which is what the show handler waits for.
     */
    public void loadAdImage(SAAllianceAdData adData) {
        Material material = adData.getMaterial();
        ImageLoader.getInstance().displayImage(material.getAdm(), new ImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                adBitmap = bitmap;
                bindAd();
                // adView is only assigned at the end of a successful bindAd; a failed one has
                // reported its error.
                if (adView == null) {
                    return;
                }
                // The holder gets the finished banner before onLoadAd passes it on, so load
                // listeners can reach the view.
                adListenerHolder.view = adView;
                onLoadAd(adListenerHolder);
                onResourceLoad();

                // Turns the stored start timestamp into the total time from request to image
                // result.
                loadStartTime = System.currentTimeMillis() - loadStartTime;
                Log.e("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 旧填充耗时： " + loadStartTime);
            }

            @Override
            public void onFailed(String url, Exception e) {
                // With no bitmap, bindAd never runs and adView stays null, so a later show ends in
                // a show error or timeout.
                onAdError(100005, "素材加载失败");
                loadStartTime = System.currentTimeMillis() - loadStartTime;
                Log.e("ADallianceLogXX", "NMExpressFeedAdImpl   设置监听 旧填充耗时： " + loadStartTime);
            }
        });
    }

    /**
     * Can be called before loading finishes. The handler waits up to about three seconds for the
     * resources and then places the banner in this container.
     */
    @Override
    public void show(ViewGroup container) {
        super.show(container);
        this.container = container;
        waitedMillis = 0;
        // The first check runs after 50 ms and any later ones every 100 ms.
        handler.sendEmptyMessageDelayed(0, 50);
    }

    /**
     * Returns "" before an ad has been received, and "-1" when the received ad had no price.
     */
    public String getPrice() {
        return price;
    }

}
