package com.seldenix.ssp.ad.utils;

import android.util.Log;

/**
 * The SDK's logger; a tag that is not a String is named by its class.
 */
public class LogX {
    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    public static void d(Object tag, String msg) {
        Log.d(tag(tag), msg);
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), msg);
    }

    public static void i(Object tag, String msg) {
        Log.i(tag(tag), msg);
    }
}
