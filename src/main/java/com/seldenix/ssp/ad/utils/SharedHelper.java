/*
 * The single entry point to the SDK's private preferences file nmssp_sdk.
 */
package com.seldenix.ssp.ad.utils;

import android.content.Context;

import com.seldenix.ssp.ad.common.ContextHolder;

/**
 * The SDK's preferences.
 */
public class SharedHelper {
    private static final SharedHelper INSTANCE = new SharedHelper();

    public static SharedHelper getInstance() {
        return INSTANCE;
    }

    public void clearPreferences() {
        Context context = ContextHolder.getInstance().getContext();
        if (context != null) {
            // apply removes every key in this file and writes the change in the background; with
            // no context held yet, nothing is cleared.
            context.getSharedPreferences("nmssp_sdk", Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
