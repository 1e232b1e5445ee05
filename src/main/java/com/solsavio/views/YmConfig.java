package com.solsavio.views;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.solsavio.activityComm.AppBootstrap;
import com.solsavio.activityComm.SurveyWebView;

/**
 * The reader's settings and entry: the title bar colours, an optional header view the host sets, and opening the
 * reader page (the default one is the app manifest's meta-data solsavio-reader-url).
 */
public class YmConfig {
    public static int titleBarBgColor = 0xFFDF4F26;
    public static int titleBarTextColor = 0xFFFFFFFF;
    public static View customReadHeader;

    /** Opens url in the reader. */
    public static void openReader(String url) {
        Application app = AppBootstrap.getInstance().getApplication();
        app.startActivity(new Intent(app, SurveyWebView.class).putExtra("url", url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Opens the reader's default page. */
    public static void openReader() {
        Application app = AppBootstrap.getInstance().getApplication();
        String url = "";
        try {
            Bundle data = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            url = data == null ? "" : data.getString("solsavio-reader-url", "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        openReader(url);
    }

    public static View getCustomReadHeader() {
        return customReadHeader;
    }

    public static int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public static int getTitleBarTextColor() {
        return titleBarTextColor;
    }
}
