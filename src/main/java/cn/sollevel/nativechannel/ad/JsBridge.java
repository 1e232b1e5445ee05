/*
 * Exposes native features (Alipay payment, CJ ad formats and task wall, permissions, face
 * verification, image saving, scanning) to the H5 page in a WebView through @JavascriptInterface
 * methods. Those methods are called off the UI thread, so most of them hop onto it with
 * runOnUiThread before touching the WebView or an SDK. Results go back by loading
 * "javascript:fn(json)" URLs, either directly or through small Runnable classes such as
 * InitResultCallback. Shared state includes the rewardPending flag linking reward-ad show requests
 * to rewardListener's onLoad, mainHandler for the payment thread, and the static splash listener
 * in CallbackHolder.
 */
package cn.sollevel.nativechannel.ad;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import cj.mobile.CJFullScreenVideo;
import cj.mobile.CJInterstitial;
import cj.mobile.CJMobileAd;
import cj.mobile.CJNewsPage;
import cj.mobile.CJRewardVideo;
import cj.mobile.CJTask;
import cj.mobile.CJVideoEnhance;
import cj.mobile.listener.CJRewardListener;

import cn.sollevel.nativechannel.SplashActivity;
import cn.sollevel.nativechannel.VideoContentActivity;
import cn.sollevel.nativechannel.zim.ZimVerifyCallback;
import cn.sollevel.nativechannel.zim.ZimVerifyListener;

import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.sdk.app.PayTask;
import com.google.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName : cn.sollevel.nativechannel.ad
 * Description : WebView JS 与 Android 原生的 Bridge 桥接类
 *
 * 通过 @JavascriptInterface 将 Android 能力暴露给 WebView 中的 H5 页面调用，
 * 同时支持原生代码主动向 WebView 注入 JS 回调。
 */
public final class JsBridge {

    /**
     * Host activity: every UI-thread hop, SDK call, permission check and activity launch goes
     * through it, and saveBitmap's media-scan broadcast is sent from it.
     */
    public final AppCompatActivity activity;
    /**
     * Target of every JS callback; each loadUrl on it is made from the UI thread.
     */
    public final WebView webView;
    /**
     * scan() starts the capture screen through this launcher, so the scan result returns to
     * whatever callback the launcher was registered with.
     */
    public final ActivityResultLauncher<Intent> scanLauncher;

    /**
     * 激励视频奖励状态标记
     * 当广告尚未加载完成但用户已请求展示时置为 true，
     * onLoad 回调中检测到该标记后自动展示广告
     */
    public boolean rewardPending;

    /**
     * 主线程 Handler，用于将支付回调从子线程切换到主线程
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. Only what == 1 is handled, which is the code alipayPay uses;
        // the Map from payV2 becomes a JSONObject with the same keys and values. Because this
        // already runs on the UI thread, runOnUiThread executes the callback at once instead of
        // queueing it.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Message.obj is an Object, so the cast is unchecked; it holds because alipayPay,
                // the sole sender to this handler in this class, stores payV2's Map there.
                @SuppressWarnings("unchecked")
                Map<String, String> payResult = (Map<String, String>) msg.obj;
                // 将支付结果序列化为 JSONObject 后回调到 H5 层
                activity.runOnUiThread(new AlipayResultCallback(JsBridge.this, new JSONObject(payResult)));
            }
        }
    };

    /**
     * 激励视频广告事件监听，将各事件回调到 H5 层
     */
    public final CJRewardListener rewardListener = new CJRewardListener() {
        // Every reward event builds {"eventType":<name>,"adType":"rewardVideo"} and sends it
        // through sendAdEvent to loadAdResultCallback, e.g.
        // loadAdResultCallback({"eventType":"onClick","adType":"rewardVideo"}).
        @Override
        public void onClick() {
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", "onClick");
                object.put("adType", "rewardVideo");
                sendAdEvent(activity, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose() {
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", "onClose");
                object.put("adType", "rewardVideo");
                sendAdEvent(activity, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Besides clearing the flag, the error event carries the SDK's code and msg. Without the
        // reset, a later successful load, such as one started by cjPreLoadRewardVideoAd, would
        // show the ad with no show request pending.
        @Override
        public void onError(String code, String msg) {
            // 加载失败后不再等待展示
            rewardPending = false;
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", "onError");
                object.put("adType", "rewardVideo");
                object.put("code", code);
                object.put("msg", msg);
                sendAdEvent(activity, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Shows the ad before the onLoad event is sent to the page. Trace: a show request arrives
        // with no ad ready, so rewardPending becomes true and loadAd starts; when this fires,
        // showAd runs and the flag is cleared.
        @Override
        public void onLoad() {
            // 用户已请求展示时，加载完成后立即展示
            if (rewardPending) {
                CJRewardVideo.getInstance().showAd(activity);
                // Clearing after the show means one request produces at most one show; the next
                // load only preloads.
                rewardPending = false;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", "onLoad");
                object.put("adType", "rewardVideo");
                sendAdEvent(activity, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Forwards the requestId the SDK passes here unchanged, next to the usual eventType and
        // adType.
        @Override
        public void onReward(String requestId) {
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", "onReward");
                object.put("adType", "rewardVideo");
                object.put("requestId", requestId);
                sendAdEvent(activity, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShow() {
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", "onShow");
                object.put("adType", "rewardVideo");
                sendAdEvent(activity, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // onVideoEnd and onVideoStart differ from onShow only in the eventType string they send.
        @Override
        public void onVideoEnd() {
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", "onVideoEnd");
                object.put("adType", "rewardVideo");
                sendAdEvent(activity, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVideoStart() {
            JSONObject object = new JSONObject();
            try {
                object.put("eventType", "onVideoStart");
                object.put("adType", "rewardVideo");
                sendAdEvent(activity, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only stores references; no SDK is touched until the page calls one of the bridge methods.
     */
    public JsBridge(AppCompatActivity activity,
                    WebView webView,
                    ActivityResultLauncher<Intent> scanLauncher) {
        this.activity = activity;
        this.webView = webView;
        this.scanLauncher = scanLauncher;
    }

    /**
     * 获取应用版本号 (兼容 API 28+)
     */
    public static long getVersionCode(AppCompatActivity activity) {
        // Stays 0 when the package lookup fails, so callers get 0 rather than an exception.
        long versionCode = 0;
        try {
            PackageInfo packageInfo = activity.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0);

            // From API 28 the long version code is read; older releases only have the int
            // versionCode field, which is widened to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Logs the lookup failure with an empty tag and falls through to return 0.
            Log.e("", e.getMessage());
        }
        return versionCode;
    }

    // ==================== 图片保存 ====================

    /**
     * 将 Bitmap 保存为 JPEG 文件到外部存储，并通知媒体库扫描
     */
    public final void saveBitmap(AppCompatActivity activity, String imageUrl, Bitmap bitmap) {
        // Saves under the app-specific external folder named "file", so the broadcast below points
        // the media scanner at the app's own directory.
        String savePath = activity.getExternalFilesDir("file").getPath();
        File filePic = new File(savePath);
        // The folder is created if missing, because FileOutputStream cannot create parent
        // directories and would throw instead.
        if (!filePic.exists()) {
            filePic.mkdir();
        }
        imageUrl.substring(imageUrl.lastIndexOf(".") + 1);
        // Names the file by seconds since the epoch: 1234567890123 ms divided by 1000 gives
        // image_1234567890.jpg. Two saves in the same second get the same name, and the later one
        // replaces the earlier file.
        String fileName = "image_" + System.currentTimeMillis() / 1000 + ".jpg";
        File targetFile = new File(filePic, fileName);
        // try-with-resources closes the stream whether compress succeeds or throws.
        try (FileOutputStream fos = new FileOutputStream(targetFile)) {
            // Writes JPEG at quality 100, the top of the 0 to 100 range; JPEG holds no alpha
            // channel, so any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the scan broadcast, so a file that failed to write is not
            // announced to the media library.
            return;
        }
        // Asks the media scanner to index the new file.
        this.activity.sendBroadcast(
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(targetFile)));
    }

    // ==================== 内部工具 ====================

    /**
     * 在 UI 线程中向 WebView 注入广告事件回调
     *
     * @param activity 当前 Activity
     * @param event    事件数据 JSONObject，包含 eventType 和 adType 字段
     */
    public final void sendAdEvent(AppCompatActivity activity, JSONObject event) {
        // Shared by the reward listener for all its events; the runnable reads the field webView,
        // and the JSON text is inserted literally, e.g.
        // javascript:loadAdResultCallback({"eventType":"onShow","adType":"rewardVideo"}).
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:loadAdResultCallback(" + event + ")");
            }
        });
    }

    // ==================== 支付宝支付 ====================

    /**
     * 在子线程中唤起支付宝完成支付
     *
     * @param orderInfo 订单信息字符串
     */
    @JavascriptInterface
    public void alipayPay(String orderInfo) {
        // A fresh runnable and thread are made per call, so each payment runs and reports on its
        // own.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow returns, which is why this runs on a worker
                // thread rather than the UI thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Wraps the result map as what = 1, the only code mainHandler acts on; the handler
                // then moves it to the UI thread and calls alipayResultCallback.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mainHandler.sendMessage(msg);
            }
        };

        // Concurrent calls each get their own thread and their own callback to the page.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // ==================== 聚合广告初始化 ====================

    /**
     * CJ SDK 初始化
     *
     * @param appKey 聚合广告平台 App Key
     */
    @JavascriptInterface
    public void cjInit(String appKey) {
        // Initialises the SDK on the UI thread with the Application object; the outcome arrives at
        // CjInitListenerAdapter, which posts InitResultCallback so the page's initCallback
        // receives {"result":...,"msg":...}.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("aa", appKey);
                CJMobileAd.init(activity.getApplication(), appKey, new CjInitListenerAdapter(JsBridge.this));
            }
        });
    }

    // ==================== 激励视频广告 ====================

    /**
     * 加载并立即展示激励视频广告
     *
     * 如果广告已就绪则直接展示；否则设置 rewardPending 等待加载完成后自动展示，
     * 如果尚未开始加载则主动发起加载请求。
     *
     * @param adId 聚合广告激励视频广告 ID
     */
    @JavascriptInterface
    public void cjLoadAnShowRewardVideoAd(String adId, String requestId, String diy) {
        // The reward ad is a singleton, so each call re-applies the activity, rewardListener, user
        // id and extend value. From then on, events from any earlier preload also go to
        // rewardListener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CJRewardVideo.getInstance().setMainActivity(activity);
                CJRewardVideo.getInstance().setListener(rewardListener);
                CJRewardVideo.getInstance().setUserId(requestId).setExtend(diy);
                // Three cases: an ad is ready, so it is shown at once; a load is in progress, so
                // only rewardPending is set and onLoad shows it; nothing is loading, so the flag
                // is set and a load is started. The in-progress check keeps a repeated tap from
                // issuing a second loadAd.
                if (CJRewardVideo.getInstance().isValid()) {
                    CJRewardVideo.getInstance().showAd(activity);
                    rewardPending = false;
                } else {
                    boolean isLoading = CJRewardVideo.getInstance().isLoading();
                    rewardPending = true;

                    if (!isLoading) {
                        CJRewardVideo.getInstance().loadAd(adId);
                    }
                }
            }
        });
    }

    /**
     * 预加载激励视频广告（仅加载不展示）
     *
     * @param adId 聚合广告激励视频广告 ID
     */
    @JavascriptInterface
    public void cjPreLoadRewardVideoAd(String adId) {
        // Loads without showing and sets neither listener nor user id. A later
        // cjLoadAnShowRewardVideoAd then finds isValid true and shows at once; until then load
        // events go to whatever listener was set before.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CJRewardVideo.getInstance().setMainActivity(activity);
                CJRewardVideo.getInstance().loadAd(adId);
            }
        });
    }

    // ==================== 开屏广告 ====================

    /**
     * 加载并展示开屏广告
     *
     * 将广告结果回调静态持有，
     * 然后跳转到 SplashActivity 展示开屏广告。
     *
     * @param adId 聚合广告开屏广告 ID
     */
    @JavascriptInterface
    public void cjLoadAnShowSplashAd(String adId) {
        // The listener is stored statically before the activity starts, so SplashActivity can
        // reach it; each call replaces the previous listener. The ad id travels as the extra named
        // "id".
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 设置静态回调持有
                CallbackHolder.splashListener = new SplashAdListener(JsBridge.this);

                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("id", adId);
                activity.startActivity(intent);
            }
        });
    }

    // ==================== 插屏广告 ====================

    /**
     * 加载插屏广告，加载结果交由 InterstitialAdListener 处理
     *
     * @param adId 聚合广告插屏广告 ID
     */
    @JavascriptInterface
    public void cjLoadAnShowInterstitialAd(String adId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new interstitial per call; InterstitialAdListener receives both the bridge and
                // this same instance, and the load result is handled there.
                CJInterstitial ad = new CJInterstitial();
                ad.loadAd(activity, adId, new InterstitialAdListener(JsBridge.this, ad));
            }
        });
    }

    // ==================== 全屏视频广告 ====================

    /**
     * 加载全屏视频广告，加载结果交由 FullScreenVideoListener 处理
     *
     * @param adId 聚合广告全屏视频广告 ID
     */
    @JavascriptInterface
    public void cjLoadAnShowFullscreenVideoAd(String adId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as the interstitial: a new instance per call, handed with the
                // bridge to FullScreenVideoListener.
                CJFullScreenVideo ad = new CJFullScreenVideo();
                ad.loadAd(activity, adId, new FullScreenVideoListener(JsBridge.this, ad));
            }
        });
    }

    // ==================== 任务墙 ====================

    /**
     * 展示主任务墙页面
     */
    @JavascriptInterface
    public void cjLoadAnShowTaskWallMain(String appKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each task-wall method makes a new CJTask and passes the appKey on every call;
                // the four methods differ only in which page they open.
                CJTask task = new CJTask();
                task.showMain(activity, appKey);
            }
        });
    }

    /**
     * 展示任务墙排行榜页面
     */
    @JavascriptInterface
    public void cjLoadAnShowTaskWallRank(String appKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CJTask task = new CJTask();
                task.showRankList(activity, appKey);
            }
        });
    }

    /**
     * 展示任务墙我的页面
     */
    @JavascriptInterface
    public void cjLoadAnShowTaskWallMine(String appKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CJTask task = new CJTask();
                task.showMine(activity, appKey);
            }
        });
    }

    /**
     * 展示任务墙限时专区页面
     */
    @JavascriptInterface
    public void cjLoadAnShowTaskWallHour(String appKey) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CJTask task = new CJTask();
                task.showFastArea(activity, appKey);
            }
        });
    }

    // ==================== 视频内容 ====================

    /**
     * 跳转到视频内容页面
     */
    @JavascriptInterface
    public void cjLoadAnShowVideoContent(String contentId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens VideoContentActivity with the content id under the extra named "id".
                Intent intent = new Intent(activity, VideoContentActivity.class);
                intent.putExtra("id", contentId);
                activity.startActivity(intent);
            }
        });
    }

    // ==================== 激励信息流 ====================

    /**
     * 展示激励信息流页面
     *
     * @param config 包含以下字段的 JSON 字符串：
     *               - nativeExpressId: 信息流广告 ID
     *               - interstitialId: 插屏广告 ID
     *               - readCount: 阅读条数
     *               - downTime: 倒计时
     */
    @JavascriptInterface
    public void cjShowNewsPage(String config) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed config throws JSONException, which is printed, and no page opens
                    // or reports back. optInt turns missing numbers into 0 and coerces numeric
                    // strings, so {"readCount":"5"} gives readCount 5 and downTime 0.
                    JSONObject object = new JSONObject(config);
                    String nativeExpressId = object.optString("nativeExpressId");
                    String interstitialId = object.optString("interstitialId");
                    int readCount = object.optInt("readCount");
                    int downTime = object.optInt("downTime");

                    CJNewsPage page = new CJNewsPage();
                    page.setDownTime(downTime);
                    page.setInterstitialId(interstitialId);
                    page.setReadCount(readCount);
                    page.setNativeExpressId(nativeExpressId);
                    // The news page reports through a RewardVideoListener built on this bridge.
                    page.showPage(activity, new RewardVideoListener(JsBridge.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ==================== 视频加量 ====================

    /**
     * 展示视频加量页面
     *
     * @param config 包含以下字段的 JSON 字符串：
     *               - rewardId: 激励视频广告 ID
     *               - videoContentId: 视频内容 ID
     *               - rewardCount: 奖励总次数
     *               - rewardCountNow: 当前次数
     *               - downTime: 奖励时间
     */
    @JavascriptInterface
    public void cjShowVideoEnhance(String config) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(config);
                    String rewardId = object.optString("rewardId");
                    String videoContentId = object.optString("videoContentId");
                    int rewardCount = object.optInt("rewardCount");
                    int rewardCountNow = object.optInt("rewardCountNow");
                    // The config key "downTime" feeds setRewardTime; the other four keys map to
                    // setters of the same name.
                    int rewardTime = object.optInt("downTime");

                    CJVideoEnhance enhance = new CJVideoEnhance();
                    enhance.setRewardId(rewardId);
                    enhance.setVideoContentId(videoContentId);
                    enhance.setRewardCount(rewardCount);
                    enhance.setRewardCountNow(rewardCountNow);
                    enhance.setRewardTime(rewardTime);
                    // Malformed config is handled as in cjShowNewsPage; results go through a
                    // RewardVideoCallback built on this bridge.
                    enhance.showPage(activity, new RewardVideoCallback(JsBridge.this));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ==================== 权限管理 ====================

    /**
     * 批量申请运行时权限
     *
     * @param permissions 权限标识，逗号分隔，支持：
     *                    CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
     */
    @JavascriptInterface
    public void getPermission(String permissions) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runtime permissions exist only from API 23; on 22 or lower nothing is checked or
                // requested.
                if (Build.VERSION.SDK_INT > 22) {
                    // Tokens are matched exactly and case-sensitively with no trimming. "CAMERA,
                    // WRITE_EXTERNAL_STORAGE" leaves " WRITE_EXTERNAL_STORAGE", which matches
                    // nothing; unknown tokens are ignored, and "CAMERA,CAMERA" adds CAMERA twice
                    // when missing.
                    String[] list = permissions.split(",");
                    List<String> missing = new ArrayList<>();
                    for (int i = 0; i < list.length; i++) {
                        if (list[i].equals("CAMERA")) {
                            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                missing.add(Manifest.permission.CAMERA);
                            }
                        } else if (list[i].equals("READ_EXTERNAL_STORAGE")) {
                            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                missing.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else if (list[i].equals("WRITE_EXTERNAL_STORAGE")) {
                            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    }
                    // The system dialog is shown only when at least one listed permission is not
                    // yet granted; request code 0 is also used by scan().
                    if (!missing.isEmpty()) {
                        activity.requestPermissions(missing.toArray(new String[0]), 0);
                    }
                }
            }
        });
    }

    /**
     * 检查是否拥有指定权限
     *
     * @param permission 权限标识：CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE
     * @return true 表示已授权或低版本不需要动态权限，false 表示未授权或标识不支持
     */
    @JavascriptInterface
    public boolean havePermission(String permission) {
        // Unlike the other methods, this runs directly on the JS bridge thread, because the
        // boolean has to be returned to the JS caller synchronously.
        if (Build.VERSION.SDK_INT > 22) {
            if (permission.equals("CAMERA")) {
                return activity.checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
            } else if (permission.equals("READ_EXTERNAL_STORAGE")) {
                return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            } else if (permission.equals("WRITE_EXTERNAL_STORAGE")) {
                return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // Any identifier other than the three supported names reports false.
                return false;
            }
        } else {
            // Below API 23, permissions are granted at install time, so true is returned for any
            // identifier.
            return true;
        }
    }

    // ==================== ZIMVerify 刷脸 ====================

    /**
     * 初始化 ZIMVerify 刷脸 SDK
     */
    @JavascriptInterface
    public void zimInit() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    Log.e("aaaaaa", "主线程");
                }
                // Installs the face-verification SDK with the activity; it runs on the UI thread
                // like the other ZIM calls.
                ZIMFacade.install(activity);
            }
        });
    }

    /**
     * 启动 ZIMVerify 刷脸验证
     *
     * @param zimId H5 层从服务端获取到的 zimId
     */
    @JavascriptInterface
    public void zimVerify(String zimId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZimVerifyCallback callback = new ZimVerifyCallback() {

                };

                // Starts verification for zimId; the outcome is delivered to a ZimVerifyListener
                // wrapping the callback built above.
                ZIMFacadeBuilder
                        .create(activity)
                        .verify(zimId, true, null, new ZimVerifyListener(callback));
            }
        });
    }

    /**
     * 提取设备元数据并回调到 H5 层
     */
    @JavascriptInterface
    public void zimGetInfo() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the device meta info from the SDK; since this already runs on the UI
                // thread, the runOnUiThread below executes ZimResultCallback at once, calling
                // loadZIMCallback({"eventType":"getInfo","metaInfo":...}).
                String metaInfos = ZIMFacade.getMetaInfos(activity);
                JSONObject object = new JSONObject();
                try {
                    object.put("eventType", "getInfo");
                    object.put("metaInfo", metaInfos);
                    activity.runOnUiThread(new ZimResultCallback(JsBridge.this, object));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ==================== 设备与版本信息 ====================

    /**
     * 获取设备 ID（CJ SDK 设备标识）
     *
     * 获取聚合广告平台的设备 ID，回调给 H5 层。
     */
    @JavascriptInterface
    public void getDeviceId() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject object = new JSONObject();
                try {
                    // If a put throws, the trace is printed and the object is still sent with
                    // whatever fields were added.
                    object.put("rewardVideoId", "12");
                    object.put("deviceId", CJMobileAd.getCJDeviceId(activity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Calls setupGameParams with rewardVideoId and deviceId; unlike most results, this
                // goes through no Runnable class.
                webView.loadUrl("javascript:setupGameParams(" + object + ")");
            }
        });
    }

    /**
     * 获取版本号
     *
     * 将 versionCode 和 versionName 打包为 JSON 回调给 H5 层。
     */
    @JavascriptInterface
    public void getVersion() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The code comes from getVersionCode and is 0 when lookup fails; the name needs a
                // separate lookup and keeps its initial value when that fails.
                long versionCode = getVersionCode(activity);
                String versionName = "";
                try {
                    PackageInfo packageInfo = activity.getApplicationContext()
                            .getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("", e.getMessage());
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("versionCode", versionCode);
                    object.put("versionName", versionName);
                    // Already on the UI thread, so VersionResultCallback runs at once and calls
                    // loadVersionResultCallback with {"versionCode":...,"versionName":...}.
                    activity.runOnUiThread(new VersionResultCallback(JsBridge.this, object));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // ==================== 应用与页面 ====================

    /**
     * 清除 WebView 缓存并重新加载页面
     */
    @JavascriptInterface
    public void clearCache() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passing true also deletes disk cache files, so the reload fetches page resources
                // again.
                webView.clearCache(true);
                webView.reload();
            }
        });
    }

    /**
     * 通过系统浏览器打开外部链接
     *
     * @param url 目标页面 URL
     */
    @JavascriptInterface
    public void openHtmlUrl(String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // Whichever installed app claims the URI's scheme handles it; if none does,
                // startActivity throws ActivityNotFoundException.
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        });
    }

    // ==================== 图片操作 ====================

    /**
     * 保存网络图片到本地
     *
     * 使用 Glide 异步加载图片后转为 Bitmap 保存。
     *
     * @param url 图片地址
     */
    @JavascriptInterface
    public void saveImage(String url) {
        // Glide is started on the UI thread. The chain is SaveImageTask loading the url into a
        // BitmapTarget, then saveBitmap writing the JPEG; the page receives no callback from it.
        activity.runOnUiThread(new SaveImageTask(this, url));
    }

    // ==================== 扫描功能 ====================

    /**
     * 启动二维码扫描界面
     *
     * 先检查相机和存储权限，已授权则启动扫描 Activity，
     * 未授权则申请权限。扫描结果通过 scanLauncher 回调。
     */
    @JavascriptInterface
    public void scan() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On API 22 or lower neither branch runs, so nothing is launched or requested.
                if (Build.VERSION.SDK_INT > 22) {
                    // 检查存储、相机、写入权限是否全部授予
                    if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                        && activity.checkSelfPermission(Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED
                        && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The capture screen is started through scanLauncher only when all three
                        // permissions are granted.
                        Intent intent = new Intent(activity, CaptureActivity.class);
                        scanLauncher.launch(intent);
                    } else {
                        // Requests all three permissions even if some are already granted; this
                        // method does not retry, so the page has to call scan again after they are
                        // granted.
                        activity.requestPermissions(
                                new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 0);
                    }
                }
            }
        });
    }
}
