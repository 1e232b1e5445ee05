package com.seldenix.ssp.ad.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    /** A Handler of the main looper. */
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
