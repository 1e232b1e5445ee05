// Stand-in for the androidlifecycle library's listener.
package com.github.ykrank.androidlifecycle.lifecycle;

public interface LifeCycleListener {
    void accept();
}
