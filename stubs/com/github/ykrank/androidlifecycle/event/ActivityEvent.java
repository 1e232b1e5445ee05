// Stand-in for the androidlifecycle library (not served): the activity events the SDK listens to.
package com.github.ykrank.androidlifecycle.event;

public enum ActivityEvent {
    RESUME,
    STOP
}
