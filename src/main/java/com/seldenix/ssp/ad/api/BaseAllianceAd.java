package com.seldenix.ssp.ad.api;

/**
 * Common type of every loaded ad handed to the app.
 */
public interface BaseAllianceAd {
}
