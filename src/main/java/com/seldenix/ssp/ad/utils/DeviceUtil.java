package com.seldenix.ssp.ad.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.seldenix.ssp.ad.common.ContextHolder;

import java.io.File;

/**
 * The SSP settings of the app's manifest (application meta-data `ssp-server` and `ssp-app-id`), and the APK installer.
 */
public class DeviceUtil {
    private static String metaData(String name) {
        Context context = ContextHolder.getInstance().getContext();
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? "" : data.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSSPAppId() {
        return metaData("ssp-app-id");
    }

    /** The ad server's URL for path. */
    public static String getSSPServerUrl(String path) {
        return metaData("ssp-server") + path;
    }

    /** Hands dir/fileName to the package installer through the SDK's FileProvider. */
    public static void installApk(Context context, String dir, String fileName) {
        Uri apk = FileProvider.getUriForFile(context, context.getPackageName() + ".nmssp.fileprovider",
                new File(dir, fileName));
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
