package com.solsavio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.graphics.drawable.DrawableCompat;

import com.solsavio.activityComm.AppBootstrap;

/**
 * Resources by name, screen sizes and small view helpers of the reader SDK.
 */
public class ResourceUtils {

    /** The id of resource name of type in the app's resources; id (the compiled R value) when none is found. */
    public static int getResId(int id, String name, String type) {
        Context context = AppBootstrap.getInstance().getApplication();
        int found = context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
        return found != 0 ? found : id;
    }

    /** The parameters of an encoded query (a=1&b=2), decoded; empty for null. */
    public static Bundle parseQuery(String encodedQuery) {
        Bundle bundle = new Bundle();
        if (encodedQuery == null) {
            return bundle;
        }
        for (String pair : encodedQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = Uri.decode(equals < 0 ? pair : pair.substring(0, equals));
            if (!key.isEmpty()) {
                bundle.putString(key, equals < 0 ? "" : Uri.decode(pair.substring(equals + 1)));
            }
        }
        return bundle;
    }

    /** The status bar's height in px; throws when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id == 0) {
            throw new Resources.NotFoundException("status_bar_height");
        }
        return resources.getDimensionPixelSize(id);
    }

    /** The status bar's height in px, 20 dp when the system does not say. */
    public static int statusBarHeight(Context context) {
        try {
            return getStatusBarHeight(context);
        } catch (Resources.NotFoundException e) {
            return dp2px(20);
        }
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(int dp) {
        return dp2px(dp);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** A copy of drawable tinted with color. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
