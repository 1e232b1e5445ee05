/*
 * Web view client that injects launch parameters into the game page after each load and routes
 * navigation. Non-http schemes go to other apps through the system, while http and https pages are
 * reloaded in MainActivity's WebView with a fixed Referer header.
 */
package cn.sollevel.nativechannel.ad;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cj.mobile.CJMobileAd;

import cn.sollevel.nativechannel.MainActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏WebViewClient，处理WebView页面事件
 */
public final class GameWebViewClient extends WebViewClient {
    public final MainActivity mainActivity; // 引用MainActivity，用于访问其属性和方法
    public final WebView webView; // 引用WebView实例

    /**
     * 构造函数
     * @param mainActivity MainActivity实例
     * @param webView WebView实例
     */
    public GameWebViewClient(MainActivity mainActivity, WebView webView) {
        this.mainActivity = mainActivity;
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        
        // 创建JSON对象，包含游戏广告ID和设备ID
        JSONObject jsonObject = new JSONObject();
        // Runs on every finished page load, so each navigation calls setupGameParams again; the
        // object's toString text becomes the literal argument of the javascript: call.
        try {
            jsonObject.put("rewardVideoId", "12");
            // 获取CJ设备ID
            String deviceId = CJMobileAd.getCJDeviceId(mainActivity.activity);
            // A null device ID drops the key under org.json rules, and a JSONException keeps
            // whatever was already put, so setupGameParams may receive an object without deviceId.
            jsonObject.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 页面加载完成、setupGameParams 已定义后，通过JavaScript将参数传递给游戏
        this.webView.loadUrl("javascript:setupGameParams(" + jsonObject + ")");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // startsWith("http") also matches https, so only other schemes such as tel: or mailto: are
        // handed to the system.
        if (!url.startsWith("http")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                mainActivity.startActivity(intent);
                return true;
            } catch (Exception e) {
                // startActivity throws when no app handles the scheme; returning false then lets
                // the WebView attempt the URL itself.
                return false;
            }
        }

        HashMap<String, String> header = new HashMap<>();
        header.put("Referer", "https://www.game-portal.example");
        // Loading the URL explicitly with the header and then returning true keeps the WebView
        // from also loading it without the header.
        mainActivity.webView.loadUrl(url, header);

        return true;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // 证书错误时交由默认处理（取消加载）
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }
}
