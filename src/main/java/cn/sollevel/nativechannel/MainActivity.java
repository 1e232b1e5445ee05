/*
 * Hosts a WebView that loads the URL from this activity's "web-url" meta-data and connects the
 * page to native features. onCreate does the setup in order: it registers the scan launcher,
 * builds the JsBridge that page script sees as "sdkManager", sets the clients and the download
 * handler, and then loads the page. Scan results return through onScanResult, and file picks
 * return through onActivityResult to filePathCallback. The back key walks the page history before
 * a two-press exit.
 */
package cn.sollevel.nativechannel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import cj.mobile.CJRewardVideo;

import cn.sollevel.nativechannel.ad.GameWebChromeClient;
import cn.sollevel.nativechannel.ad.GameWebViewClient;
import cn.sollevel.nativechannel.ad.JsBridge;
import cn.sollevel.nativechannel.ad.ScanResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    //  扫描返回值
    public ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Runs when a scan started through activityResultLauncher returns, and any code other than
     * RESULT_OK sends nothing to the page. The "result" extra is wrapped as {"result": value} and
     * posted to the UI thread with jsBridge through ScanResultCallback.
     */
    private void onScanResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            String res = data.getStringExtra("result");

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("result", res);
                activity.runOnUiThread(new ScanResultCallback(jsBridge, jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public MainActivity activity;
    public WebView webView;
    /* 记录上一次点击返回键时的操作时间 */
    public long lastBackPressTime;

    public String webUrl;

    public JsBridge jsBridge;


    /* 文件选择回调，回调值一定要还回去，否则点击上传按钮无响应 */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //没有等待中的文件选择回调时不做处理
        if (requestCode == 100) {
            if (filePathCallback == null) {
                return;
            }
        }
        if (intent != null && resultCode == Activity.RESULT_OK) {
            Uri result = intent.getData();
        }
        // Only request code 100 is treated as a file pick, and only while a chooser callback is
        // waiting.
        if (filePathCallback == null || requestCode != 100) {
            return;
        }
        // Left null when the pick was cancelled or came back without an intent; null is still
        // delivered so the waiting chooser gets its answer.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // A data string replaces any clip list. With three clip items and a data string both
            // set, the callback gets a one-element array holding only the parsed data string.
            if (dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathCallback.onReceiveValue(results);
        // Cleared after each delivery, so one chooser gets one value and later results return
        // early.
        filePathCallback = null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Registered in onCreate, before the activity starts, as the Activity Result API requires;
        // the launcher is then handed to JsBridge.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onScanResult
        );
        setContentView(R.layout.activity_web_main);

        webView = findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);

        try {
            ActivityInfo appInfo = getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            webUrl = appInfo.metaData.getString("web-url");
            String referer = appInfo.metaData.getString("referer");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //激励视频广告绑定主活动
        CJRewardVideo.getInstance().setMainActivity(this);
        //2、获取webviewsSettings
        WebSettings set = webView.getSettings();
        //3、支持js
        set.setJavaScriptEnabled(true);
        //4、js可以直接开窗口
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        //5、启用缓存
        set.setAppCacheEnabled(true);
        set.setDisplayZoomControls(false);
        //6、支持本地存储
        set.setDomStorageEnabled(true);
        //7、支持缩放
        set.setSupportZoom(true);
        //8、支持缩放按钮
        set.setBuiltInZoomControls(true);
        //9、支持本地存储
        set.setDomStorageEnabled(true);
        //10、设置true，将扩大的网页缩放并适应屏幕更宽的视图
        set.setUseWideViewPort(true);
        //12、自适应屏幕
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        set.setLoadWithOverviewMode(true);
        //13、下面适配系统
        set.setLoadsImagesAutomatically(true);
        set.setLoadsImagesAutomatically(true);
        set.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //HTTPS页面不加载HTTP资源
        if (Build.VERSION.SDK_INT >= 21) {
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //按需清除缓存
        final SharedPreferences preferences = getSharedPreferences("ly_data" + getPackageName(), MODE_PRIVATE);

        // A nonzero "clearCache" flag asks for one cache wipe. The flag is reset to 0 with a
        // synchronous commit and the WebView cache, disk files included, is cleared, so the next
        // launch skips this step.
        if (preferences.getInt("clearCache", 0) != 0) {
            SharedPreferences.Editor editor = getSharedPreferences("ly_data" + getPackageName(), MODE_PRIVATE).edit();
            editor.putInt("clearCache", 0);
            editor.commit();
            webView.clearCache(true);
        }
        webView.setDownloadListener(new DownloadStarter());
        {
            // Built after webView exists because it takes the WebView and the scan launcher; page
            // script reaches it as the global sdkManager object.
            jsBridge = new JsBridge(this, webView, activityResultLauncher);
            webView.addJavascriptInterface(jsBridge, "sdkManager");
        }

        webView.setWebViewClient(new GameWebViewClient(this, webView));
        webView.setWebChromeClient(new GameWebChromeClient(this));

        // Loaded last so the first page already has every setting, both clients and the sdkManager
        // bridge in place.
        webView.loadUrl(webUrl);
    }

    /**
     * 主要是在onKeyDown 的时候监听返回键设置 退出app的方法
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                long currentTime = System.currentTimeMillis();
                // lastBackPressTime starts at 0, so the first press at the root only shows the
                // toast. Presses at 10000 and 13000 ms exit. Presses at 10000 and 16000 ms fall
                // outside the 5000 ms window, so the second press shows the toast again and
                // restarts the window.
                if ((currentTime - lastBackPressTime) > (5 * 1000)) {
                    lastBackPressTime = currentTime;
                    Toast.makeText(this, "连续两次退出app", Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }
            }
            // The back key never reaches super.onKeyDown; all of its handling is in the branch
            // above.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens each download URL with ACTION_VIEW in whatever app handles it; if no app does, the
     * ActivityNotFoundException is caught and nothing happens.
     */
    public final class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
