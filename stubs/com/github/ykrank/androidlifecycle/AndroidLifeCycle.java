// Stand-in for the androidlifecycle library's entry point (not served), plus the isDestroy check the SDK calls.
package com.github.ykrank.androidlifecycle;

import android.app.Activity;

import com.github.ykrank.androidlifecycle.manager.ActivityLifeCycleManager;

public final class AndroidLifeCycle {
    public static ActivityLifeCycleManager with(Activity activity) {
        return new ActivityLifeCycleManager(activity);
    }

    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
