package com.solsavio.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    /** A Handler of the main looper. */
    public static Handler getInstance() {
        return new Handler(Looper.getMainLooper());
    }
}
