package com.seldenix.ssp.ad.core;

/**
 * Details of an ad request; not filled yet.
 */
public class AdDataInfo {
}
