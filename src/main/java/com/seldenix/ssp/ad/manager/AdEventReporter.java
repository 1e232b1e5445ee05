package com.seldenix.ssp.ad.manager;

/**
 * Callback of serial ad requests.
 */
public interface AdEventReporter {
}
