package com.solsavio.utils;

/**
 * Notices about the reader page.
 */
public class PageUtils {
    /** The reader page's views are set up and laid out. */
    public static void onPageReady() {
        LogUtils.log("PageUtils", "reader page ready");
    }
}
