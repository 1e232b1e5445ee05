package com.seldenix.ssp.ad.common;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * Holds the application Context, read from the running ActivityThread.
 */
public class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();
    private Application application;

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    /** The application, or null while none runs. */
    @SuppressLint("PrivateApi")
    public synchronized Context getContext() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getDeclaredMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }
}
