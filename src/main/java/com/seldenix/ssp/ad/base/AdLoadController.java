/*
 * Base for ad-load controllers, generic over the listener type T, that collects ad results, sends
 * them to that listener, handles clicks on a loaded ad and sends tracking requests. The load and
 * error callbacks move a set of shared counters. Once a counter reaches its threshold, the ads
 * gathered in mAdList go to the listener callback that matches the listener's runtime type. A
 * click first sends the click monitors, then branches on the material's landing type: a web page
 * opens in an in-app WebView, an app download goes through a confirmation dialog, and a deep link
 * goes through an Intent. Each report method takes one monitor URL list from the ad data. It fills
 * the placeholder tokens through replaceURL, which reads and rewrites static fields on
 * SAAllianceAdParams, and then sends one MonitorRequest for each URL that is not empty. Subclasses
 * set mAdData and can override the activity resume and stop hooks, which
 * registerCurrentActivityLifeCycle wires to the activity's lifecycle.
 */
package com.seldenix.ssp.ad.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.seldenix.ssp.ad.R;
import com.seldenix.ssp.ad.activity.SAAllianceWebViewActivity;
import com.seldenix.ssp.ad.api.BaseAdLoadListener;
import com.seldenix.ssp.ad.api.BaseAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.banner.SABannerAdLoadListener;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAd;
import com.seldenix.ssp.ad.api.interstitial.SAInterstitialAdLoadListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.api.stream.SAStreamAd;
import com.seldenix.ssp.ad.api.stream.SAStreamAdLoadListener;
import com.seldenix.ssp.ad.api.unifiedfeed.SAUnifiedFeedAdLoadListener;
import com.seldenix.ssp.ad.impl.AdListenerHolder;
import com.seldenix.ssp.ad.bean.Ca;
import com.seldenix.ssp.ad.bean.Ledowncomptrs;
import com.seldenix.ssp.ad.bean.Ledownstarttrs;
import com.seldenix.ssp.ad.bean.Ledp;
import com.seldenix.ssp.ad.bean.Lurl;
import com.seldenix.ssp.ad.bean.Material;
import com.seldenix.ssp.ad.bean.Monitor;
import com.seldenix.ssp.ad.bean.Nurl;
import com.seldenix.ssp.ad.bean.Pa;
import com.seldenix.ssp.ad.bean.SAAllianceAdData;
import com.seldenix.ssp.ad.cache.CrequestTimeStore;
import com.seldenix.ssp.ad.manager.ActionReporter;
import com.seldenix.ssp.ad.manager.AdController;
import com.seldenix.ssp.ad.core.AdDataInfo;
import com.seldenix.ssp.ad.manager.AdEventReporter;
import com.seldenix.ssp.ad.http.HttpCallback;
import com.seldenix.ssp.ad.http.action.MonitorRequest;
import com.seldenix.ssp.ad.imageloader.DbHelper;
import com.seldenix.ssp.ad.imageloader.DownLoadTask;
import com.seldenix.ssp.ad.imageloader.DownLoaderManger;
import com.seldenix.ssp.ad.imageloader.FileInfo;
import com.seldenix.ssp.ad.imageloader.OnProgressListener;
import com.seldenix.ssp.ad.impl.nativefeed.NMNativeFeedAdView;
import com.seldenix.ssp.ad.utils.ADXUtil;
import com.seldenix.ssp.ad.utils.ActivityUtil;
import com.seldenix.ssp.ad.utils.DeviceUtil;
import com.seldenix.ssp.ad.utils.LogX;
import com.seldenix.ssp.ad.utils.MD5Util;
import com.seldenix.ssp.ad.view.ApkDownloadDialog;
import com.github.ykrank.androidlifecycle.AndroidLifeCycle;
import com.github.ykrank.androidlifecycle.event.ActivityEvent;
import com.github.ykrank.androidlifecycle.lifecycle.LifeCycleListener;
import com.github.ykrank.androidlifecycle.manager.ActivityLifeCycleManager;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * T fixes which listener interface the caller passed in. onLoadAd still picks the callback with
 * instanceof checks at runtime, so a listener type missing from that chain gets no load callback.
 */
public class  AdLoadController<T extends BaseAdLoadListener>  {

    /**
     * Literal tokens in monitor URLs. The report methods swap them with String.replace, not a
     * regex, and only after replaceURL has run on the URL.
     */
    private static final String SDK_ID_CONTENT = "__SDKID__";
    /**
     * Paired with SDK_ID_CONTENT: the report methods only substitute when a URL contains both
     * tokens, never just one.
     */
    private static final String NTAG_ID_CONTENT = "__NTAGID__";
    /**
     * Replaced with the output of ADXUtil.encryptPrice. If the ad has no price, or encryption
     * returns null or throws, the token stays in the URL as it is.
     */
    private static final String LEMON_PRICE = "__LEMON__PRICE__";

    /**
     * Compared against material.getLdptype() in dealAdClick. Any other value matches none of the
     * three branches, so a click only sends its click monitors.
     */
    protected static final int LDP_TYPE_H5 = 0;
    protected static final int LDP_TYPE_APP_DOWNLOAD = 1;
    protected static final int LDP_TYPE_DEEP_LINK = 2;
    protected AdController mSallianceAdImpl;
    public boolean noDownloadOver=false;
    /**
     * 当前广告结果的数量
     */
    private AtomicInteger mAdResultCount = null;
    /**
     * 当前广告调用sdk的数量
     */
    private AtomicInteger mSDKAdCount = null;
    /**
     * 告请求结果处理count
     */
    private AtomicInteger mCallbackErrorCount = null;
    /**
     * 广告请求成功数量计数
     **/
    private AtomicInteger mCallbackLoadCount = null;
    /**
     * 广告数据缓存
     */
    private ArrayList mAdList = null;

    /**
     * 广告请求的相关信息
     */
    protected WeakReference<Activity> mWeakActivity = null;
    /**
     * Request parameters given to the constructor. No method shown here reads them.
     */
    protected SAAllianceAdParams mParams = null;
    /**
     * Never assigned in this class, so a subclass must set it. While it is null,
     * reportBiddingSucceed sends nothing and reportAdRenderResultConsoleMessage returns early. The
     * click download path also passes it to ActionReporter.
     */
    protected SAAllianceAdData mAdData = null;//服务器返回的信息
    protected AdDataInfo mAdDataInfo=null;
    protected long mRequestTime = 0;
    /**
     * Passed as the SDK version argument of reportAdEvent.
     */
    protected String mThirdSdkVersion = "";

    /**
     * May be null. Every callback here tests it for null first, except onResourceLoad.
     */
    protected T mAdLoadListener = null;
    /**
     * Stored from the constructor. No method shown here uses it.
     */
    protected AdEventReporter mSerialRequestCallback = null;

    /**
     * 对接SDK 方告诉我们的广告ID
     */
    protected String mThirdPosId = "";
    /**
     * 流量方告诉我们的广告ID
     */
    protected String mOriginId = "";
    /**
     * 预留
     */
    protected String mPlatformId = "";
    /**
     * 预留
     */
    protected String mGroupId = "";
    /**
     * 对接的ssp的id
     **/
    protected String mSdkId = "";
    /**
     * 是否是资源已经加载,默认是false
     **/
    protected boolean resourcesLoaded = false;

    /**
     * Passed as the final MonitorRequest argument, only for click (Ca) monitors. Every other
     * report passes false.
     */
    protected boolean handleShake = false;

    /**
     * Every counter starts at 0 and the result list starts empty, so each controller instance
     * tracks one load round. mAdData is not set here.
     */
    public AdLoadController(WeakReference<Activity> weakActivity, String thirdPosId, String sdkId, SAAllianceAdParams params, T listener, AdEventReporter callback,AdController impl) {
        mWeakActivity = weakActivity;
        mParams = params;
        mThirdPosId = thirdPosId;
        mSdkId = sdkId;
        mSerialRequestCallback = callback;
        mAdResultCount = new AtomicInteger(0);
        mSDKAdCount = new AtomicInteger(0);
        mCallbackErrorCount = new AtomicInteger(0);
        mCallbackLoadCount = new AtomicInteger(0);
        mAdLoadListener = listener;
        mAdList = new ArrayList();
        mSallianceAdImpl=impl;
    }

    /**
     * 一次调用所有广告加载全部失败
     *
     * @param code
     * @param errorMessage
     */
    protected void onAllAdError(int code, String errorMessage){
        // The constructor already creates this counter. The null test only re-creates it if a
        // subclass has cleared it.
        if (mCallbackErrorCount == null) {
            mCallbackErrorCount = new AtomicInteger(0);
        }
        // Errors and timeouts increment the same counter, so both add up toward the same
        // threshold.
        mCallbackErrorCount.incrementAndGet();
        LogX.d(this, "###### on all ad error, callback error count: " + (mCallbackErrorCount == null ? 0 : mCallbackErrorCount.get()) + "; call load count: " + (mCallbackLoadCount == null ? 0 : mCallbackLoadCount.get()) + "; sdk ad count: " + (mSDKAdCount == null ? 0 : mSDKAdCount.get()));
        // Once errors and timeouts reach the number of SDK calls, the whole round counts as
        // failed. For example, with mSDKAdCount at 3, the first two errors pass silently and the
        // third notifies the listener. While mSDKAdCount is 0, as the constructor leaves it, the
        // first error already meets the >= test.
        if (mCallbackErrorCount.get() >= mSDKAdCount.get()) {
            if (mAdLoadListener != null) {
                // The listener gets the fixed code 100005 and a fixed message, not the code and
                // errorMessage passed to this method.
                mAdLoadListener.onError(100005, "广告加载失败");
            }
        }
    }

    /**
     * Unlike onAllAdError, this forwards the caller's code and message at once, with no counting.
     */
    protected void onAdError(int code, String errorMessage){
        if (mAdLoadListener != null) {
            mAdLoadListener.onError(code, errorMessage);
        }
    }
    /**
     * The code is always 100006, the same code onLoadAd uses for an empty result list.
     */
    protected void onAdShowError(String errorMessage){
        if (mAdLoadListener != null) {
            mAdLoadListener.onError(100006, errorMessage);
        }
    }
    protected void onAllAdLoadTimeOut() {
        if (mCallbackErrorCount == null) {
            mCallbackErrorCount = new AtomicInteger(0);
        }
        // Timeouts increment the error counter, not a separate one, so two errors and one timeout
        // out of three SDK calls reach the threshold together.
        mCallbackErrorCount.incrementAndGet();
        LogX.d(this, "###### on all ad time out, callback error count: " + (mCallbackErrorCount == null ? 0 : mCallbackErrorCount.get()) + "; call load count: " + (mCallbackLoadCount == null ? 0 : mCallbackLoadCount.get()) + "; sdk ad count: " + (mSDKAdCount == null ? 0 : mSDKAdCount.get()));
        if (mCallbackErrorCount.get() >= mSDKAdCount.get()) {
            // Only splash listeners receive a timeout callback. For any other listener type,
            // reaching the threshold here notifies nothing.
            if (mAdLoadListener != null && mAdLoadListener instanceof SASplashAdLoadListener) {
                ((SASplashAdLoadListener)mAdLoadListener).onTimeOut();
            }
        }
    }

    /**
     * 一次调用所有广告的加载结果
     *
     * @param allianceAd
     */
    protected void onLoadAd(BaseAllianceAd allianceAd) {
        // Counted even when allianceAd is null, so a null result still moves the round toward
        // completion without adding an ad.
        if (mCallbackLoadCount == null) {
            mCallbackLoadCount = new AtomicInteger(0);
        }
        mCallbackLoadCount.incrementAndGet();
        LogX.d(this, "###### on all ad load, callback load count: " + (mCallbackLoadCount == null ? 0 : mCallbackLoadCount.get()) + "; callback error count: " + (mCallbackErrorCount == null ? 0 : mCallbackErrorCount.get())
                + "; sdk ad count: " + (mSDKAdCount == null ? 0 : mSDKAdCount.get()) + "; ad result count: " + (mAdResultCount == null ? 0 : mAdResultCount.get()));
        // mAdList keeps every non-null result of the round in arrival order. The single-ad
        // callbacks below hand on element 0, the first ad to arrive.
        if (allianceAd != null) {
            mAdList.add(allianceAd);
        }
        // Dispatch waits until the load count reaches mAdResultCount. While that is 0, as the
        // constructor leaves it, the first call passes the test.
        if (mCallbackLoadCount.get() >= mAdResultCount.get()) {
            // Splash, reward video, interstitial and stream listeners receive only the first ad.
            // Banner, express feed and unified feed listeners receive the whole list.
            if (mAdList != null && !mAdList.isEmpty()) {
                if (mAdLoadListener != null) {
                    //sa sdk onLoadAd
                    if (mAdLoadListener instanceof SASplashAdLoadListener) {
                        ((SASplashAdLoadListener)mAdLoadListener).onSplashAdLoad((SASplashAd)mAdList.get(0));
                    } else if (mAdLoadListener instanceof SABannerAdLoadListener) {
                        // The banner branch takes the listener from the ad passed in this call,
                        // which must be an AdListenerHolder, not from the list entries.
                        AdListenerHolder holder = (AdListenerHolder) allianceAd;
                        ((SABannerAdLoadListener)mAdLoadListener).onBannerAdLoad(mAdList,holder.listener);
                    } else if (mAdLoadListener instanceof SAExpressFeedAdLoadListener) {
                        ((SAExpressFeedAdLoadListener)mAdLoadListener).onExpressFeedAdLoad(mAdList);
                    }else if (mAdLoadListener instanceof SAUnifiedFeedAdLoadListener) {
                        ((SAUnifiedFeedAdLoadListener)mAdLoadListener).onUnifiedFeedAdLoad(mAdList);
                    } else if (mAdLoadListener instanceof SARewardVideoAdLoadListener) {
                        ((SARewardVideoAdLoadListener)mAdLoadListener).onRewardVideoAdLoad((SARewardVideoAd)mAdList.get(0));
                    } else if (mAdLoadListener instanceof SAInterstitialAdLoadListener) {
                        ((SAInterstitialAdLoadListener)mAdLoadListener).onInterstitialAdLoad((SAInterstitialAd)mAdList.get(0));
                    }else if (mAdLoadListener instanceof SAStreamAdLoadListener) {
                        ((SAStreamAdLoadListener)mAdLoadListener).onStreamAdLoad((SAStreamAd)mAdList.get(0));
                    }else if (mAdLoadListener instanceof SANativeFeedAdLoadListener) {
                        // Like the banner branch, the native feed branch casts the current
                        // argument, not a list element, and passes on its adData and
                        // implementation.
                        NMNativeFeedAdView view= (NMNativeFeedAdView) allianceAd;
                        ((SANativeFeedAdLoadListener)mAdLoadListener).onNativeFeedAdLoad(view.adData,view.mNMNativeFeedAdImpl);
                    }

                }
            } else {
                // Reached when the threshold is met but every result so far was null, so the list
                // is still empty.
                if (mAdLoadListener != null) {
                    mAdLoadListener.onError(100006, "广告加载数据为空");
                }
            }
        }

    }


    /**
     * The flag is set before the listener call, so a subclass reading resourcesLoaded from inside
     * the callback already sees true. This calls the listener without a null test, so a listener
     * is required.
     */
    protected void onResourceLoad() {
        resourcesLoaded = true;
        mAdLoadListener.onResourceLoad();
    }


    protected void dealAdClick(Material material, SAAllianceAdData adData) {
        // Click monitors are sent before the material check, so a click still reports even when
        // the ad has no material to act on.
        reportCAMonitor("", "", adData);
        if (material == null) {
            return;
        }
        // Chooses the action from the landing type. For example, type 2 with an empty deep link
        // falls through to the web-page handling inside dealDeepLink.
        int type = material.getLdptype();
        if (type == LDP_TYPE_H5) {
            dealH5(adData);
        } else if (type == LDP_TYPE_APP_DOWNLOAD) {
            // down_handler decides which download route dealAppDownload takes: with a handler it
            // reports progress through messages, and while it is null a plain file download runs
            // instead.
            dealAppDownload(material, adData,down_handler);
        } else if (type == LDP_TYPE_DEEP_LINK) {
            dealDeepLink(material.getDeeplink(), adData);
        }
    }

    /**
     * Empty deep links fall back to the web page at once. The activity check comes after that,
     * because dealH5 makes its own check.
     */
    private void dealDeepLink(String deepLink, SAAllianceAdData data) {
        if (TextUtils.isEmpty(deepLink)) {
            dealH5(data);
            return;
        }
        // dealH5 hands an .apk landing page here; going back to dealH5 for it would never end.
        boolean fromH5 = deepLink.endsWith(".apk") && deepLink.equals(data.getMaterial().getLdp());
        // If the activity has been collected, there is no Context to resolve or start anything
        // with, so the click ends silently.
        if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
            return;
        }
        // Stays null if parsing fails, and the null test after the catch treats that like a link
        // no app can handle.
        Intent intent = null;
        try {
            // URI_INTENT_SCHEME accepts intent: style URIs as well as ordinary scheme URIs. A
            // plain web URI becomes a view intent carrying that URI as its data.
            intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // With the component and selector cleared, and BROWSABLE added above, the link cannot
            // name a component outright. Android has to match it through the intent filters of
            // installed apps.
            intent.setComponent(null);
            intent.setSelector(null);
            // NEW_TASK replaces every flag parsed from the URI rather than adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Read again because the reference may have been cleared while the URI was parsed.
        Activity activity = ActivityUtil.mWeakActivityGet(mWeakActivity);
        if (intent == null || activity == null) {
            if (!fromH5) dealH5(data);
            return;
        }
        // The link is resolved first, so the deep-link monitor is only sent when some app can open
        // it.
        PackageManager manager = activity.getPackageManager();
        // With flags 0, resolveActivity returns null when no activity matches. That null leads to
        // the web fallback, unless the call came from dealH5.
        ResolveInfo info = manager.resolveActivity(intent, 0);
        if (info != null) {
            reportLEDPMonitor("", "", data);
            // A request code of -1 means no result is expected.
            activity.startActivityIfNeeded(intent, -1);
        } else if (!fromH5) {
            dealH5(data);
        }
    }

    /**
     * Returns quietly when the activity, the ad data, the material or the landing URL is missing.
     * Nothing is reported in those cases.
     */
    private void dealH5(SAAllianceAdData adData) {
        if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
            return;
        }
        if (adData == null) {
            return;
        }
        Material material = adData.getMaterial();
        if (material == null) {
            return;
        }
        String ldp = material.getLdp();
        if (TextUtils.isEmpty(ldp)) {
            return;
        }
        // The .apk URL is copied into the deep link and sent to dealDeepLink. fromH5 is then true
        // there, which stops the call from coming back.
        if (ldp.endsWith(".apk")) {//h5 也有可能是 apk 的下载
            material.setDeeplink(ldp);
            dealDeepLink(material.getLdp(), adData);
            return;
        }
        // contains, not startsWith, so the scheme text can appear anywhere in the landing URL. A
        // value with neither scheme does nothing.
        if (ldp.contains("http://") || ldp.contains("https://")) {
            // The WebView activity gets the whole ad data as an extra and loads the page from it.
            Intent intent = new Intent(ActivityUtil.mWeakActivityGet(mWeakActivity), SAAllianceWebViewActivity.class);
            intent.putExtra("extra_name_land_page_ad_data", adData);
            ActivityUtil.mWeakActivityGet(mWeakActivity).startActivity(intent);
            // The landing page monitor is sent only after the WebView activity has been started,
            // not for .apk or non-http values.
            reportLDPCAMonitor("", "", adData);
        }
    }

    /**
     * Set on the handler download path. stopDownloadTask and startDownloadTask need it and info to
     * be set first, that is, after a confirmed download that had a handler.
     */
    public DownLoaderManger downLoader = null;
    public static DbHelper dbhelper = null;
    /**
     * Holds the file name and deep link URL of the latest download. stopDownloadTask and
     * startDownloadTask use its URL.
     */
    public FileInfo info = null;
    /**
     * Last segment of the deep link, for example app.apk. installApk uses it together with
     * DownLoaderManger.FILE_PATH.
     */
    public String apkName = "";
    /**
     * A reference to this controller, given to DownLoaderManger.getInstance.
     */
    AdLoadController adImpl=this;
    /**
     * Stops the task keyed by the URL of the latest download.
     */
    public void stopDownloadTask(){
        downLoader.stop(info.getUrl());
    }
    /**
     * Resumes from the static FILE_PATH that the handler path sets before its first start.
     */
    public void startDownloadTask(){
        downLoader.start(info.getUrl(), DownLoaderManger.FILE_PATH);
    }
    /**
     * Null by default. A non-null value picks the handler path, and the handler then receives
     * progress percentages and -100 when the download finishes.
     */
    public Handler down_handler=null;
    /**
     * Installs from the shared FILE_PATH and the apkName saved by the last handler download.
     */
    public void installApk(){
        DeviceUtil.installApk(ActivityUtil.mWeakActivityGet(mWeakActivity), DownLoaderManger.FILE_PATH, apkName);
    }
    public boolean isDownloadPause=false;
    /**
     * Nothing downloads until the user confirms in the dialog. The final fields are captured by
     * the click listeners, which run later.
     */
    private void dealAppDownload(final Material material, final SAAllianceAdData data, final Handler handler) {
        if (material == null) {
            return;
        }
        if (ActivityUtil.mWeakActivityGet(mWeakActivity) == null) {
            return;
        }

        // The dialog is built on the live activity. The method returned earlier if none was left.
        ApkDownloadDialog dialog = new ApkDownloadDialog(ActivityUtil.mWeakActivityGet(mWeakActivity));
        dialog.setApkName(material.getApkname());

        // The cancel listener has an empty body, so cancelling starts nothing and sends nothing.
        dialog.setNegativeButton(R.string.nm_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Confirming starts the download and, on either route, also reports action 8 through
        // ActionReporter.
        dialog.setPositiveButton(R.string.nm_download, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The folder is the external cache dir plus nmssp_download plus the package name,
                // so each package gets its own folder.
                final String download_file_dir = ActivityUtil.mWeakActivityGet(mWeakActivity).getExternalCacheDir() + "/nmssp_download/" + material.getPackagename();
                // Used only when there is no handler. The handler path names the file after the
                // URL instead.
                final String fileName = material.getApkname() + "01.apk";
                Toast.makeText(ActivityUtil.mWeakActivityGet(mWeakActivity), "正在下载app", Toast.LENGTH_LONG).show();
                // With a handler, progress goes to the caller through messages, and this path does
                // not install anything itself.
                if(null != handler) {
                    final String deeplink=material.getDeeplink();
                    if(null != deeplink) {
                        // Example: a deep link ending in /dl/game.apk yields game.apk. A link with
                        // no slash yields the whole string, because lastIndexOf gives -1.
                        final String file = deeplink.substring(deeplink.lastIndexOf('/') + 1, deeplink.length());
                        reportLedownstarttrsMonitor("", "", data);
                        // Saved on the instance so installApk can find the finished file later.
                        apkName = file;
                        DbHelper helper = new DbHelper(mWeakActivity.get());
                        // The listener ignores the controller argument it is given and reports
                        // through the handler captured from this call.
                        downLoader = DownLoaderManger.getInstance(helper,adImpl,new OnProgressListener() {
                            @Override
                            public void updateProgress(int max, int progress,AdLoadController NAdImpl) {
                                if(null != handler) {
                                    // Float division yields a 0 to 100 percent. For example, 512
                                    // of 2048 gives 25. A max of 0 gives NaN, which becomes 0, or
                                    // Infinity, which becomes Integer.MAX_VALUE, after the int
                                    // cast.
                                    int progresslast = (int) (progress * 100.0f / max);
                                    Log.e("ADallianceLog","下载apk文件进度 "+progresslast);
                                    Message msg = new Message();
                                    // what carries the percentage directly, so finish uses -100,
                                    // which no percentage can equal.
                                    msg.what=progresslast;//下载
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void downloadFinish(AdLoadController NAdImpl) {
                                Message msg = new Message();
                                // The download-complete monitor is sent only after the handler has
                                // been notified.
                                msg.what=-100;//下载完成
                                handler.sendMessage(msg);
                                reportLedowncomptrsMonitor("", "", data);
                            }
                        });
                        // The task is keyed by the deep link URL, and that URL is what the stop
                        // and start methods pass later.
                        info = new FileInfo(file, deeplink);
                        downLoader.addTask(info);
                        // Sets the static path before start, so installApk and startDownloadTask
                        // later read the same folder.
                        downLoader.FILE_PATH=download_file_dir;
                        downLoader.start(info.getUrl(),download_file_dir);
                    }

                }else{
                    // Without a handler, a one-shot download runs and installs the file itself on
                    // success. A failure is dropped with no report.
                    DownLoadTask.downloadFile( material.getDeeplink(),  download_file_dir,  fileName, new DownLoadTask.DownLoadTaskListener() {
                        @Override
                        public void onSuccess(String filePath) {
                            // Installs from dir and fileName, the apkname plus 01.apk, not from
                            // the static FILE_PATH.
                            DeviceUtil.installApk(ActivityUtil.mWeakActivityGet(mWeakActivity), download_file_dir, fileName);
                            reportLedowncomptrsMonitor("", "", data);
                        }

                        @Override
                        public void onFailed(Exception ex) {
                        }
                    });
                }

                // Runs on every confirmed click, whichever route was taken, and passes the mAdData
                // field rather than the data parameter.
                ActionReporter.getInstance().reportAction(8, 3, 0, String.valueOf(System.currentTimeMillis()), mAdData);
            }
        });

        // The dialog shows right away, on the thread that handled the click.
        dialog.show();
    }


    /** * 替换指定的字符串为新的字符串 */
    protected String replaceAllString(String input, String REGEX, String INSERT) {
        // REGEX is compiled as a regular expression each call, so any regex metacharacters in a
        // token act as pattern syntax.
        Pattern pattern = Pattern.compile(REGEX);
        System.out.println("initial String: " + input);
        // Prints the URL before and after to standard output on every substitution.
        Matcher matcher = pattern.matcher(input);
        // Matcher.replaceAll reads $ and backslash in INSERT as group references and escapes.
        // Values that contain them are not inserted literally.
        String newString = matcher.replaceAll(INSERT);
        System.out.println("String after replacing 1st Match: "
                + newString);
        return newString;
    }
    /**
     * 对于URL进行变量值的替换
     *
     * @param url
     * @return 替换后的url
     */
    private String replaceURL(String url) {
        // The order matters. The click macros come first, then the static derived values are
        // recomputed, then the remaining macros are replaced. TIMESTAMP is replaced both first and
        // last, so a TIMESTAMP token carried in by an inserted value also gets filled.
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__,
                SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);

        url = replaceAllString(url, SAAllianceAdParams.__LEMON__PROGRESS__,
                SAAllianceAdParams.__LEMON__PROGRESS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_DOWN_X__,
                SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_DOWN_Y__,
                SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_X__,
                SAAllianceAdParams.__LEMON__C_UP_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_Y__,
                SAAllianceAdParams.__LEMON__C_UP_Y__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_TIME__,
                SAAllianceAdParams.__LEMON__C_UP_TIME__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_X__,
                SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_Y__,
                SAAllianceAdParams.__LEMON__C_DOWN_OFFSET_Y__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_OFFSET_X__,
                SAAllianceAdParams.__LEMON__C_UP_OFFSET_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__C_UP_OFFSET_Y__,
                SAAllianceAdParams.__LEMON__C_UP_OFFSET_Y__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__WIDTH__,
                SAAllianceAdParams.__LEMON__WIDTH__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__HEIGHT__,
                SAAllianceAdParams.__LEMON__HEIGHT__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__CLICK_ID__,
                SAAllianceAdParams.__LEMON__CLICK_ID__VALUE);
        //增加一个url节点下的 ClickArea字段
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__CLICKAREA__,
                SAAllianceAdParams.__LEMON__CLICKAREA__VALUE);


        //DOWN/UP 宏使用点击坐标的值
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__DOWN_X__,
                SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE);
        // The plain DOWN and UP macros reuse the C_ click-coordinate values, so both macro
        // families receive the same numbers.
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__DOWN_Y__,
                SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UP_X__,
                SAAllianceAdParams.__LEMON__C_UP_X__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UP_Y__,
                SAAllianceAdParams.__LEMON__C_UP_Y__VALUE);
        // These writes change static fields shared by every controller, so each call overwrites
        // the values used by all later reports.
        SAAllianceAdParams.__LEMON__EVENT_TIME_START__VALUE = "" + SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE;
        // Whole seconds of the start time. Example: 5,900 ms gives 5.
        SAAllianceAdParams.__LEMON__EVENT_TIME_SECOND__VALUE = "" + (int) (SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE / 1000);
        SAAllianceAdParams.__LEMON__EVENT_TIME_END__VALUE = "" + SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE;
        // Each timestamp is truncated to whole seconds before subtracting. Example: a start of
        // 5,900 ms and a timestamp of 17,500 ms give 17 minus 5, which is 12. TIMESTAMP__VALUE
        // must parse as a long, or parseLong throws.
        SAAllianceAdParams.__LEMON__VIDEO_DURATION__VALUE = "" + (int) (Long.parseLong(SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE) / 1000 - SAAllianceAdParams.__LEMON__Start_TIMESTAMP__VALUE / 1000);
        // The ABS coordinates are copies of the C_ click coordinates.
        SAAllianceAdParams.__LEMON__DOWN_X_ABS__VALUE = SAAllianceAdParams.__LEMON__C_DOWN_X__VALUE;
        SAAllianceAdParams.__LEMON__DOWN_Y_ABS__VALUE = SAAllianceAdParams.__LEMON__C_DOWN_Y__VALUE;
        SAAllianceAdParams.__LEMON__UP_X_ABS__VALUE = SAAllianceAdParams.__LEMON__C_UP_X__VALUE;
        SAAllianceAdParams.__LEMON__UP_Y_ABS__VALUE = SAAllianceAdParams.__LEMON__C_UP_Y__VALUE;

        //GPS 值置空
        SAAllianceAdParams.__LEMON__GPS_LON__VALUE = "";
        // Both GPS macros are always replaced with an empty string.
        SAAllianceAdParams.__LEMON__GPS_LAT__VALUE = "";

        // The int cast holds while the seconds value stays below 2,147,483,647.
        SAAllianceAdParams.__LEMON__TSS__VALUE = "" + (int) (Long.parseLong(SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE) / 1000);
        SAAllianceAdParams.__LEMON__VD__VALUE = SAAllianceAdParams.__LEMON__VIDEO_DURATION__VALUE;
        // Copied from ActionReporter's static ip at the moment of the call.
        SAAllianceAdParams.__LEMON__IP__VALUE = ActionReporter.ip;
        // The hashed IMEI and Android ID are recomputed from their raw static values on each call.
        SAAllianceAdParams.__LEMON__IMEIMD5__VALUE = MD5Util.getMD5(SAAllianceAdParams.__LEMON__IMEI__VALUE);
        SAAllianceAdParams.__LEMON__ANDROIDIDMD5__VALUE = MD5Util.getMD5(SAAllianceAdParams.__LEMON__ANDROIDID__VALUE);
        // Each derived value is written to its static field before its token is replaced, so the
        // URL and the field agree.
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__EVENT_TIME_START__,
                SAAllianceAdParams.__LEMON__EVENT_TIME_START__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__EVENT_TIME_SECOND__,
                SAAllianceAdParams.__LEMON__EVENT_TIME_SECOND__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__EVENT_TIME_END__,
                SAAllianceAdParams.__LEMON__EVENT_TIME_END__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__VIDEO_DURATION__,
                SAAllianceAdParams.__LEMON__VIDEO_DURATION__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__DOWN_X_ABS__,
                SAAllianceAdParams.__LEMON__DOWN_X_ABS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__DOWN_Y_ABS__,
                SAAllianceAdParams.__LEMON__DOWN_Y_ABS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UP_X_ABS__,
                SAAllianceAdParams.__LEMON__UP_X_ABS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UP_Y_ABS__,
                SAAllianceAdParams.__LEMON__UP_Y_ABS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__GPS_LON__,
                SAAllianceAdParams.__LEMON__GPS_LON__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__GPS_LAT__,
                SAAllianceAdParams.__LEMON__GPS_LAT__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TSS__,
                SAAllianceAdParams.__LEMON__TSS__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__VD__,
                SAAllianceAdParams.__LEMON__VD__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__VIDEO_TIME__,
                SAAllianceAdParams.__LEMON__VIDEO_TIME__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IP__,
                SAAllianceAdParams.__LEMON__IP__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IDFA__,
                SAAllianceAdParams.__LEMON__IDFA__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IDFAMD5__,
                SAAllianceAdParams.__LEMON__IDFAMD5__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IMEI__,
                SAAllianceAdParams.__LEMON__IMEI__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__IMEIMD5__,
                SAAllianceAdParams.__LEMON__IMEIMD5__VALUE);
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__UA__,
                SAAllianceAdParams.__LEMON__UA__VALUE);
        // The final pass uses the TIMESTAMP value from which the derived times above were
        // computed.
        url = replaceAllString(url, SAAllianceAdParams.__LEMON__TIMESTAMP__,
                SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE);
        // Tokens with no matching entry here, such as SDK_ID_CONTENT and LEMON_PRICE, are left for
        // the caller to fill.
        return url;
    }

    /**
     * 上报
     *
     * @param from
     * @param pos_id
     */
    protected void reportLEDPMonitor(String from, String pos_id, SAAllianceAdData sallianceAdData) {
        // The log shows the mAdData field, not the ad data passed in.
        LogX.d(this, "report pa monitor, sdk id: " + from + "; third pos id: " + pos_id + "; data: " + mAdData);
        // No ad data or no monitor means nothing is sent. getAdvml() is called without a null
        // test, so the monitor must carry it.
        if (sallianceAdData == null) {
            return;
        }
        Monitor monitor = sallianceAdData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Ledp URLs are sent only after a deep link has resolved to an app.
        List<Ledp> monitorUrlList = monitor.getAdvml().getLedp();
        if (monitorUrlList != null) {
            for (Ledp mu : monitorUrlList) {
                String orsUrl=mu.getUrl();
                // Empty URLs are skipped one by one, so a single blank entry doesn't stop the
                // rest.
                if(TextUtils.isEmpty(orsUrl)){
                    continue;
                }
                // The timestamp is not refreshed here, so TIMESTAMP holds whatever value an
                // earlier report or outside code last set.
                String url = replaceURL(orsUrl);
                // Only entries without their own sdkid get the token substitution. With the empty
                // strings that dealDeepLink passes, both tokens become empty.
                if (TextUtils.isEmpty(mu.getSdkid())) {
                    if (url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT)) {
                        url = url.replace(SDK_ID_CONTENT, from).replace(NTAG_ID_CONTENT, pos_id);
                    }
                }
                // A final copy so the anonymous callback can log the exact URL that was sent.
                final String request_url = url;
                // Each URL gets its own request, with false as the final argument. Failures are
                // only logged and never retried.
                new MonitorRequest(url, new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        logSuccess((String) result);
                    }

                    public void logSuccess(String result) {
                        LogX.d(AdLoadController.this, "report pa monitor, success, url: " + request_url);
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        LogX.d(AdLoadController.this, "report pa monitor, failed, url: " + request_url + "; code: " + error + "; message: " + msg);
                    }
                }, false).execute();
            }
        }

    }

    /**
     * 上报下载开始监测
     *
     */
    protected void reportLedownstarttrsMonitor(String from, String pos_id, SAAllianceAdData sallianceAdData) {
        // Sent when a handler download starts. Unlike Ledp, there is no token substitution and no
        // price.
        LogX.d(this, "report pa monitor, sdk id: " + from + "; third pos id: " + pos_id + "; data: " + mAdData);
        if (sallianceAdData == null) {
            return;
        }
        Monitor monitor = sallianceAdData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Reached through getAdvml() like Ledp, so the same non-null precondition holds.
        List<Ledownstarttrs> monitorUrlList = monitor.getAdvml().getLedownstarttrs();
        if (monitorUrlList != null) {
            for (Ledownstarttrs mu : monitorUrlList) {
                String moUrl=mu.getUrl();
                if(TextUtils.isEmpty(moUrl)){
                    continue;
                }
                // No timestamp refresh here either, so the shared static value is reused.
                String url = replaceURL(moUrl);
                final String request_url = url;
                new MonitorRequest(url, new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        logSuccess((String) result);
                    }

                    public void logSuccess(String result) {
                        LogX.d(AdLoadController.this, "report pa monitor, success, url: " + request_url);
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        LogX.d(AdLoadController.this, "report pa monitor, failed, url: " + request_url + "; code: " + error + "; message: " + msg);
                    }
                }, false).execute();
            }
        }

    }

    /**
     * 上报下载完成监测
     *
     */
    protected void reportLedowncomptrsMonitor(String from, String pos_id, SAAllianceAdData sallianceAdData) {
        // Sent from both download routes once a download has completed.
        LogX.d(this, "report pa monitor, sdk id: " + from + "; third pos id: " + pos_id + "; data: " + mAdData);
        if (sallianceAdData == null) {
            return;
        }
        Monitor monitor = sallianceAdData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Same list handling as the download-start report: empty URLs are skipped and each of the
        // rest gets one request.
        List<Ledowncomptrs> monitorUrlList = monitor.getAdvml().getLedowncomptrs();
        if (monitorUrlList != null) {
            for (Ledowncomptrs mu : monitorUrlList) {
                String moUrl=mu.getUrl();
                if(TextUtils.isEmpty(moUrl)){
                    continue;
                }
                String url = replaceURL(moUrl);
                final String request_url = url;
                new MonitorRequest(url, new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        logSuccess((String) result);
                    }

                    public void logSuccess(String result) {
                        LogX.d(AdLoadController.this, "report pa monitor, success, url: " + request_url);
                    }

                    @Override
                    public void onFailed(int error, String msg) {
                        LogX.d(AdLoadController.this, "report pa monitor, failed, url: " + request_url + "; code: " + error + "; message: " + msg);
                    }
                }, false).execute();
            }
        }

    }
    /**
     * 上报
     *
     * @param from
     * @param pos_id
     */
    protected void reportPAMonitor(String from, String pos_id, SAAllianceAdData sallianceAdData) {
        // Handles the Pa URL list of the monitor, which is read from the monitor directly rather
        // than through getAdvml().
        LogX.d(this, "report pa monitor, sdk id: " + from + "; third pos id: " + pos_id + "; data: " + mAdData);
        if (sallianceAdData == null) {
            return;
        }
        Monitor monitor = sallianceAdData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Iterated without a null test, so getPa() must return a list, even an empty one.
        List<Pa> monitorUrlList = monitor.getPa();
        for (Pa mu : monitorUrlList) {
            String orsUrl=mu.getUrl();
            if(TextUtils.isEmpty(orsUrl)){
                continue;
            }
            // Refreshed before each URL, so every request in the loop carries its own send time.
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = "" + System.currentTimeMillis();
            String url = replaceURL(orsUrl);
            // As with Ledp, entries that name their own sdkid skip the token substitution.
            if (TextUtils.isEmpty(mu.getSdkid())) {
                if (url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT)) {
                    url = url.replace(SDK_ID_CONTENT, from).replace(NTAG_ID_CONTENT, pos_id);
                }
            }
            // The price is only encrypted when the URL asks for it. If encryption throws or
            // returns null, the token is left in the URL.
            if (url.contains(LEMON_PRICE) && sallianceAdData.getPrice() != null) {
                try {
                    // The raw price never goes into the URL, only the value returned by
                    // encryptPrice.
                    String encryPrice = ADXUtil.encryptPrice(sallianceAdData.getPrice());
                    if (null != encryPrice) {
                        url = url.replace(LEMON_PRICE, encryPrice);
                    }
                } catch (Exception e) {

                }
            }
            // Each request logs its own URL, so failures can be matched to entries.
            final String request_url = url;
            new MonitorRequest(url, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);
                }

                public void logSuccess(String result) {
                    LogX.d(AdLoadController.this, "report pa monitor, success, url: " + request_url);
                }

                @Override
                public void onFailed(int error, String msg) {
                    LogX.d(AdLoadController.this, "report pa monitor, failed, url: " + request_url + "; code: " + error + "; message: " + msg);
                }
            }, false).execute();
        }
    }


    /**
     * Sends the click (Ca) URLs at most once per crequestid in a row. Every click goes through
     * here via dealAdClick.
     */
    protected void reportCAMonitor(String from, String pos_id, SAAllianceAdData sallianceAdData) {
        LogX.d(this, "report ca monitor, sdk id: " + from + "; third pos id: " + pos_id + "; data: " + mAdData);
        if (sallianceAdData == null) {
            return;
        }
        // crequestID_ is static, so the check spans all controller instances. A repeat click on
        // the same ad reports nothing, and a click on another ad resets it.
        if(crequestID_.equals(sallianceAdData.crequestid)){
            return;
        }
        // Recorded before the monitor check, so an ad with no monitor still counts as reported.
        crequestID_=sallianceAdData.crequestid;

        Monitor monitor = sallianceAdData.getMonitor();
        LogX.d(this, "report ca monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Iterated without a null test, like the Pa list.
        List<Ca> monitorUrlList = monitor.getCa();
        for (Ca mu : monitorUrlList) {
            String orsUrl=mu.getUrl();
            if(TextUtils.isEmpty(orsUrl)){
                continue;
            }
            String url = replaceURL(orsUrl);
            if (TextUtils.isEmpty(mu.getSdkid())) {
                if (url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT)) {
                    url = url.replace(SDK_ID_CONTENT, from).replace(NTAG_ID_CONTENT, pos_id);
                }
            }
            final String request_url = url;
            // The only report that passes handleShake instead of false. The timestamp is not
            // refreshed beforehand.
            new MonitorRequest(url, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);
                }

                public void logSuccess(String result) {
                    LogX.d(AdLoadController.this, "report ca monitor, success, url: " + request_url);
                }

                @Override
                public void onFailed(int error, String msg) {
                    LogX.d(AdLoadController.this, "report ca monitor, failed, url: " + request_url + "; code: " + error + "; message: " + msg);
                }
            },handleShake).execute();
        }
    }

    /**
     * The last click request id reported, shared across every instance. It starts empty, so the
     * first ad's click always passes.
     */
    static String crequestID_="";

    /**
     * @param isSucceed
     */
    public void reportBiddingSucceed(boolean isSucceed) {
        // Both branches use the mAdData field, so a subclass must set it first.
        if (isSucceed) {
            reportNurlMonitor("", "", mAdData);
        } else {
            reportLurlMonitor("", "", mAdData);
        }
    }

    /**
     * 上报
     *
     * @param from
     * @param pos_id
     */
    protected void reportLDPCAMonitor(String from, String pos_id, SAAllianceAdData sallianceAdData) {
        // Reports the landing-page URLs once the WebView activity has started.
        LogX.d(this, "report pa monitor, sdk id: " + from + "; third pos id: " + pos_id + "; data: " + mAdData);
        if (sallianceAdData == null) {
            return;
        }
        Monitor monitor = sallianceAdData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Plain strings, not entry objects, so there is no per-entry sdkid and the token
        // substitution runs whenever both tokens are present.
        List<String> monitorUrlList = monitor.getLdpca();
        for (String mu : monitorUrlList) {
            if(TextUtils.isEmpty(mu)){
                continue;
            }
            // Stamped per URL, like the Pa report.
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = "" + System.currentTimeMillis();
            String url = replaceURL(mu);
            // Unlike Ledp and Pa, this replaces the tokens whatever the sdkid, because the entries
            // carry none.
            if (url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT)) {
                url = url.replace(SDK_ID_CONTENT, from).replace(NTAG_ID_CONTENT, pos_id);
            }
            if (url.contains(LEMON_PRICE) && sallianceAdData.getPrice() != null) {
                try {
                    String encryPrice = ADXUtil.encryptPrice(sallianceAdData.getPrice());
                    if (null != encryPrice) {
                        url = url.replace(LEMON_PRICE, encryPrice);
                    }
                } catch (Exception e) {
                }
            }
            final String request_url = url;
            new MonitorRequest(url, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);
                }

                public void logSuccess(String result) {
                    LogX.d(AdLoadController.this, "report pa monitor, success, url: " + request_url);
                }

                @Override
                public void onFailed(int error, String msg) {
                    LogX.d(AdLoadController.this, "report pa monitor, failed, url: " + request_url + "; code: " + error + "; message: " + msg);
                }
            }, false).execute();
        }

    }

    /**
     * 上报
     *
     * @param from
     * @param pos_id
     */
    protected void reportLurlMonitor(String from, String pos_id, SAAllianceAdData sallianceAdData) {
        // Sent when reportBiddingSucceed(false) is called. The body mirrors the landing-page
        // report.
        LogX.d(this, "report pa monitor, sdk id: " + from + "; third pos id: " + pos_id + "; data: " + mAdData);
        if (sallianceAdData == null) {
            return;
        }
        Monitor monitor = sallianceAdData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Iterated without a null test, so getLurl() must return a list.
        List<Lurl> monitorUrlList = monitor.getLurl();
        for (Lurl mu : monitorUrlList) {
            String orsUrl=mu.getUrl();
            if(TextUtils.isEmpty(orsUrl)){
                continue;
            }
            // Each URL is stamped with the time it is sent.
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = "" + System.currentTimeMillis();
            String url = replaceURL(orsUrl);
            // The tokens are replaced whenever both are present, with no sdkid test.
            if (url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT)) {
                url = url.replace(SDK_ID_CONTENT, from).replace(NTAG_ID_CONTENT, pos_id);
            }
            if (url.contains(LEMON_PRICE) && sallianceAdData.getPrice() != null) {
                try {
                    String encryPrice = ADXUtil.encryptPrice(sallianceAdData.getPrice());
                    if (null != encryPrice) {
                        url = url.replace(LEMON_PRICE, encryPrice);
                    }
                } catch (Exception e) {
                }
            }
            final String request_url = url;
            new MonitorRequest(url, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);
                }

                public void logSuccess(String result) {
                    LogX.d(AdLoadController.this, "report pa monitor, success, url: " + request_url);
                }

                @Override
                public void onFailed(int error, String msg) {
                    LogX.d(AdLoadController.this, "report pa monitor, failed, url: " + request_url + "; code: " + error + "; message: " + msg);
                }
            }, false).execute();
        }

    }

    /**
     * 上报
     *
     * @param from
     * @param pos_id
     */
    protected void reportNurlMonitor(String from, String pos_id, SAAllianceAdData sallianceAdData) {
        // Sent when reportBiddingSucceed(true) is called. Same steps as the Lurl report.
        LogX.d(this, "report pa monitor, sdk id: " + from + "; third pos id: " + pos_id + "; data: " + mAdData);
        if (sallianceAdData == null) {
            return;
        }
        Monitor monitor = sallianceAdData.getMonitor();
        LogX.d(this, "report pa monitor, monitor: " + monitor);
        if (monitor == null) {
            return;
        }
        // Iterated without a null test, like the other direct monitor lists.
        List<Nurl> monitorUrlList = monitor.getNurl();
        for (Nurl mu : monitorUrlList) {
            String orsUrl=mu.getUrl();
            if(TextUtils.isEmpty(orsUrl)){
                continue;
            }
            // The timestamp is refreshed per URL, so the price and time macros reflect the moment
            // of sending.
            SAAllianceAdParams.__LEMON__TIMESTAMP__VALUE = "" + System.currentTimeMillis();
            String url = replaceURL(orsUrl);
            if (url.contains(SDK_ID_CONTENT) && url.contains(NTAG_ID_CONTENT)) {
                url = url.replace(SDK_ID_CONTENT, from).replace(NTAG_ID_CONTENT, pos_id);
            }
            if (url.contains(LEMON_PRICE) && sallianceAdData.getPrice() != null) {
                try {
                    String encryPrice = ADXUtil.encryptPrice(sallianceAdData.getPrice());
                    if (null != encryPrice) {
                        url = url.replace(LEMON_PRICE, encryPrice);
                    }
                } catch (Exception e) {
                }
            }
            final String request_url = url;
            new MonitorRequest(url, new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    logSuccess((String) result);
                }

                public void logSuccess(String result) {
                    LogX.d(AdLoadController.this, "report pa monitor, success, url: " + request_url);
                }

                @Override
                public void onFailed(int error, String msg) {
                    LogX.d(AdLoadController.this, "report pa monitor, failed, url: " + request_url + "; code: " + error + "; message: " + msg);
                }
            }, false).execute();
        }

    }

    /**
     * Measures time from the stored request time to now and reports it with the action code.
     */
    protected void reportAdRenderResultConsoleMessage(int action, String errorMsg){
        if(null == mAdData){
            return ;
        }
        // The crequestid is the key under which CrequestTimeStore keeps the request time.
        String crequestId = mAdData.getCrequestid();
        long currentTimeStamp = System.currentTimeMillis();
        long oldTimeStamp = CrequestTimeStore.getRequestTime(crequestId);
        // Example: a request stored at 1,000 ms and reported at 3,500 ms gives a duration of
        // 2,500.
        long durationTime = currentTimeStamp - oldTimeStamp;
        // The timestamp and duration are sent as strings, together with the third-party position,
        // SDK id and version fields.
        ActionReporter.getInstance().reportAdEvent(action, mThirdPosId, mSdkId,
                mThirdSdkVersion, String.valueOf(currentTimeStamp), String.valueOf(durationTime), errorMsg, mAdData);
        // Removed after reporting, so the stored time for a crequestid is used by one report only.
        CrequestTimeStore.removeRequestTime(crequestId);
    }


    /**
     * Only logs in this class. Subclasses override it to react when the activity resumes, once
     * registerCurrentActivityLifeCycle has been called.
     */
    public void onActivityResume(){
        Log.e("ADallianceLog","super  onActivityResume ");
    }

    /**
     * Only logs in this class. Called on the activity STOP event for subclasses that override it.
     */
    public void onActivityStop(){
        Log.e("ADallianceLog","super onActivityStop ");
    }

    /**
     * A null activity is ignored and the previous reference is kept. Otherwise a new weak
     * reference replaces the old one.
     */
    public void setWeakActivity(Activity activity){
        if(activity != null) {
            mWeakActivity = new WeakReference<>(activity);
        }
    }

    /**
     * Hooks the resume and stop hooks to the current activity. Nothing is registered while the
     * weak reference is empty.
     */
    protected void registerCurrentActivityLifeCycle()  {
        // Both the reference and its target are checked, because the activity may already have
        // been collected.
        if(mWeakActivity == null || mWeakActivity.get() == null) return ;
        try {
            final Activity activity = mWeakActivity.get();
            Log.e("ADallianceLog","AndroidLifeCycle  registerCurrentActivityLifeCycle"          );
            // Gets the lifecycle manager for this activity, and the listeners below are attached
            // only if it is not null.
            ActivityLifeCycleManager  lifeCycleManager = AndroidLifeCycle.with(activity);
            if(lifeCycleManager!= null){
                // The listener calls onActivityResume virtually, so the subclass override runs on
                // each RESUME.
                lifeCycleManager.listen(ActivityEvent.RESUME, new LifeCycleListener() {
                    @Override
                    public void accept() {
                        Log.e("ADallianceLog","AndroidLifeCycle  ActivityEvent.RESUME"        );
                        onActivityResume();
                    }
                });
                // STOP forwards to onActivityStop in the same way.
                lifeCycleManager.listen(ActivityEvent.STOP, new LifeCycleListener() {
                    @Override
                    public void accept() {
                        Log.e("ADallianceLog","AndroidLifeCycle  ActivityEvent.STOP"        );
                        onActivityStop();
                    }
                });
            }

        }catch (Exception e){
            // Any exception during registration is caught and only logged, so the controller goes
            // on without lifecycle callbacks.
            Log.e("ADallianceLog","AndroidLifeCycle  ActivityEvent.DESTROY"        );
        }

    }
}
