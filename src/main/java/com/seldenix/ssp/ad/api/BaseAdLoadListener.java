package com.seldenix.ssp.ad.api;

/**
 * Base of every ad load listener: 100005 = load failed / no fill, 100006 = show failed / empty data.
 */
public interface BaseAdLoadListener {
    void onError(int code, String msg);

    /** The ad's material (image or video) is ready to show. */
    void onResourceLoad();
}
