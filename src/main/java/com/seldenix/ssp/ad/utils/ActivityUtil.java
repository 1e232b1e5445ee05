/*
 * Finds the app's foreground Activity by reading the Android framework's internal activity thread
 * through reflection. A static initializer looks up the reflective handles once and stores them in
 * final fields; any handle whose lookup fails stays null. getCurrentActivity reuses those handles,
 * while getCurrentActivity_old repeats every lookup on each call. mWeakActivityGet prefers the
 * activity held by a weak reference and falls back to getCurrentActivity when that reference is
 * absent or cleared.
 */
package com.seldenix.ssp.ad.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ActivityUtil {

    /**
     * These handles are resolved once at class load; when any is null, getCurrentActivity hits a
     * NullPointerException inside its try block and returns null.
     */
    private static final Class<?> ActivityThread;
    private static final Method currentActivityThread;
    private static final Field mActivities;
    private static final Class<?> ActivityClientRecord;
    private static final Field paused;
    private static final Field activity;

    static {
        // Locals are filled first because a static final field must be assigned exactly once. The
        // two try blocks are kept apart, so a failure resolving the record class still leaves the
        // thread handles set, and vice versa.
        Class<?> tActivityThread = null;
        Method tCurrentActivityThread = null;
        Field tMActivities = null;
        try {
            tActivityThread = Class.forName("android.app.ActivityThread");
            tCurrentActivityThread = tActivityThread.getMethod("currentActivityThread");
            tMActivities = tActivityThread.getDeclaredField("mActivities");
            tMActivities.setAccessible(true);
        } catch (Exception ignored) {
        }
        ActivityThread = tActivityThread;
        currentActivityThread = tCurrentActivityThread;
        mActivities = tMActivities;

        Class<?> tActivityClientRecord = null;
        Field tPaused = null;
        Field tActivity = null;
        try {
            tActivityClientRecord = Class.forName("android.app.ActivityThread$ActivityClientRecord");
            tPaused = tActivityClientRecord.getDeclaredField("paused");
            tPaused.setAccessible(true);
            tActivity = tActivityClientRecord.getDeclaredField("activity");
            tActivity.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityClientRecord = tActivityClientRecord;
        paused = tPaused;
        activity = tActivity;
    }


    /** 老版本获取当前 Activity 对象 */
    public static Activity getCurrentActivity_old() {
        Object activity = null;
        try {
            // Every lookup is repeated here, and the paused and activity fields are read from each
            // record's runtime class rather than from cached handles.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
            // Returns the first record whose paused flag is false, so with several unpaused
            // records the map's iteration order decides. The result is null if none is unpaused or
            // a listed reflection exception is caught.
            for (Object record : activities.values()) {
                Class<?> activityRecordClass = record.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    activity = activityField.get(record);
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (Activity) activity;

    }

    /**
     * 判断 WeakReference<Activity> 是否释放 activity
     * 如果释放了，使用 ActivityUtil.getCurrentActivity 重新尝试获取
     *
     * @param activity 当前正持有的 activity
     * @return 可用的 activity 对象
     */
    public static Activity mWeakActivityGet(WeakReference<Activity> activity) {
        // A live referent is returned without touching reflection; only a null or cleared
        // reference triggers the framework lookup.
        if (activity != null && activity.get() != null) {
            return activity.get();
        }
        /* 获取 Activity */
        Activity currentActivity = ActivityUtil.getCurrentActivity();
        if (currentActivity != null) {
            return currentActivity;
        }
        return null;
    }

    /** 获取当前 Activity 对象 */
    public static Activity getCurrentActivity() {
        try {
            // The invoke target is null because currentActivityThread is a static method.
            Object activityThread = currentActivityThread.invoke(null);
            Map<?, ?> activities = (Map<?, ?>) mActivities.get(activityThread);
            for (Object actRecord : activities.values()) {
                // The first unpaused record wins; any exception, including a failed cast, ends in
                // null.
                if (!paused.getBoolean(actRecord)) {// 获取当前 Activity
                    return (Activity) activity.get(actRecord);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

}
