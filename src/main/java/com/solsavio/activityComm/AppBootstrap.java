package com.solsavio.activityComm;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * The reader SDK's hold on the Application.
 */
public final class AppBootstrap {
    private static final AppBootstrap INSTANCE = new AppBootstrap();
    private Application application;

    public static AppBootstrap getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        if (app != null) {
            application = app;
        }
    }

    /** The running Application (read from the ActivityThread), else the one given to init; null when neither. */
    @SuppressLint("PrivateApi")
    public synchronized Application getApplication() {
        try {
            Application running = (Application) Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentApplication").invoke(null);
            if (running != null) {
                return running;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }
}
