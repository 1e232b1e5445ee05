package com.seldenix.ssp.ad.common;

import android.os.SystemClock;

/**
 * A time-out: once started, it runs out after millisInFuture.
 */
public class CountDownTimer {
    private final long millisInFuture;
    private volatile long deadline = Long.MAX_VALUE;

    public CountDownTimer(long millisInFuture, long interval) {
        this.millisInFuture = millisInFuture;
    }

    public void start() {
        deadline = SystemClock.elapsedRealtime() + millisInFuture;
    }

    /** Whether the time ran out; not started counts as running. */
    public boolean isTimeOut() {
        return SystemClock.elapsedRealtime() >= deadline;
    }

    /** How long a blocking step may still wait: the time left (all of it before the start), at least 1 ms. */
    public int remainingMillis() {
        long left = deadline == Long.MAX_VALUE ? millisInFuture : deadline - SystemClock.elapsedRealtime();
        return (int) Math.max(1, left);
    }
}
