/*
 * Opens an ad's landing page URL in a full-screen WebView with JavaScript and DOM storage on,
 * finishing at once when there is no URL. Back steps through the page history before it leaves the
 * activity.
 */
package com.seldenix.ssp.ad.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldenix.ssp.ad.bean.SAAllianceAdData;

/**
 * An ad's landing page: the ldp of the ad in the extra "extra_name_land_page_ad_data", in a WebView.
 */
public class SAAllianceWebViewActivity extends Activity {
    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SAAllianceAdData data = (SAAllianceAdData) getIntent().getSerializableExtra("extra_name_land_page_ad_data");
        // An empty ldp string counts the same as missing ad data.
        if (data == null || TextUtils.isEmpty(data.getMaterial().getLdp())) {
            finish();
            return;
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(data.getMaterial().getLdp());
    }

    @Override
    public void onBackPressed() {
        // webView is null when onCreate finished early, so back then simply closes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
