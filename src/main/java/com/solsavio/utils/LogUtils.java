/*
 * Writes msg at debug level under tag, and drops it while DebugConfig.isDebug() is false.
 */
package com.solsavio.utils;

import android.util.Log;

import com.solsavio.config.DebugConfig;

/**
 * Logs only in debug mode.
 */
public class LogUtils {
    public static void log(String tag, String msg) {
        if (DebugConfig.isDebug()) {
            Log.d(tag, msg);
        }
    }
}
