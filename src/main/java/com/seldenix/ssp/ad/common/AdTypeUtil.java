package com.seldenix.ssp.ad.common;

/**
 * Which badge an ad's restype carries: 1 = the "ad" text badge, 2 = the logo badge.
 */
public class AdTypeUtil {
    public static final int RESTYPE_TEXT = 1;
    public static final int RESTYPE_LOGO = 2;

    public static boolean isTextAd(int restype) {
        return restype == RESTYPE_TEXT;
    }

    public static boolean isLogoAd(int restype) {
        return restype == RESTYPE_LOGO;
    }

    public static boolean isTextLogoType(int restype) {
        return isTextAd(restype);
    }

    public static boolean isImageLogoType(int restype) {
        return isLogoAd(restype);
    }
}
