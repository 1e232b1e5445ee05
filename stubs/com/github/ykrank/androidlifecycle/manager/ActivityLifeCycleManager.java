// Stand-in for the androidlifecycle library's manager: calls each listener when its activity reaches the event,
// through Application.ActivityLifecycleCallbacks.
package com.github.ykrank.androidlifecycle.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.github.ykrank.androidlifecycle.event.ActivityEvent;
import com.github.ykrank.androidlifecycle.lifecycle.LifeCycleListener;

public final class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final java.util.Map<ActivityEvent, java.util.List<LifeCycleListener>> listeners =
            new java.util.EnumMap<>(ActivityEvent.class);

    public ActivityLifeCycleManager(Activity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public ActivityLifeCycleManager listen(ActivityEvent event, LifeCycleListener listener) {
        listeners.computeIfAbsent(event, e -> new java.util.ArrayList<>()).add(listener);
        return this;
    }

    private void fire(Activity source, ActivityEvent event) {
        if (source == activity && listeners.containsKey(event)) {
            for (LifeCycleListener listener : listeners.get(event)) {
                listener.accept();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity a) {
        fire(a, ActivityEvent.RESUME);
    }

    @Override
    public void onActivityStopped(Activity a) {
        fire(a, ActivityEvent.STOP);
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            a.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
