/*
 * Holds the parameters of one ad request and, in static fields, the process-wide state used to
 * fill tracking macros. Each name constant is the literal placeholder text it stands for, and the
 * matching VALUE field holds the text that replaces it. The VALUE fields and the screen size are
 * mutable statics shared by every request and every ad. AdRequest writes the screen size before
 * each request and sends it as w and h.
 */
package com.seldenix.ssp.ad.api;

/**
 * Ad request parameters (position id, mute), plus the tracking macros: each macro name and the current value that
 * replaces it in tracking URLs.
 */
public class SAAllianceAdParams {
    /**
     * Macro names; each constant equals its own identifier, so a placeholder in a URL can be found
     * by a plain string match.
     */
    public static final String __LEMON__CLICKAREA__ = "__LEMON__CLICKAREA__";
    public static final String __LEMON__CLICK_ID__ = "__LEMON__CLICK_ID__";
    public static final String __LEMON__C_DOWN_OFFSET_X__ = "__LEMON__C_DOWN_OFFSET_X__";
    public static final String __LEMON__C_DOWN_OFFSET_Y__ = "__LEMON__C_DOWN_OFFSET_Y__";
    public static final String __LEMON__C_DOWN_X__ = "__LEMON__C_DOWN_X__";
    public static final String __LEMON__C_DOWN_Y__ = "__LEMON__C_DOWN_Y__";
    public static final String __LEMON__C_UP_OFFSET_X__ = "__LEMON__C_UP_OFFSET_X__";
    public static final String __LEMON__C_UP_OFFSET_Y__ = "__LEMON__C_UP_OFFSET_Y__";
    public static final String __LEMON__C_UP_TIME__ = "__LEMON__C_UP_TIME__";
    public static final String __LEMON__C_UP_X__ = "__LEMON__C_UP_X__";
    public static final String __LEMON__C_UP_Y__ = "__LEMON__C_UP_Y__";
    public static final String __LEMON__DOWN_X_ABS__ = "__LEMON__DOWN_X_ABS__";
    public static final String __LEMON__DOWN_X__ = "__LEMON__DOWN_X__";
    public static final String __LEMON__DOWN_Y_ABS__ = "__LEMON__DOWN_Y_ABS__";
    public static final String __LEMON__DOWN_Y__ = "__LEMON__DOWN_Y__";
    public static final String __LEMON__EVENT_TIME_END__ = "__LEMON__EVENT_TIME_END__";
    public static final String __LEMON__EVENT_TIME_SECOND__ = "__LEMON__EVENT_TIME_SECOND__";
    public static final String __LEMON__EVENT_TIME_START__ = "__LEMON__EVENT_TIME_START__";
    public static final String __LEMON__GPS_LAT__ = "__LEMON__GPS_LAT__";
    public static final String __LEMON__GPS_LON__ = "__LEMON__GPS_LON__";
    public static final String __LEMON__HEIGHT__ = "__LEMON__HEIGHT__";
    public static final String __LEMON__IDFAMD5__ = "__LEMON__IDFAMD5__";
    public static final String __LEMON__IDFA__ = "__LEMON__IDFA__";
    public static final String __LEMON__IMEIMD5__ = "__LEMON__IMEIMD5__";
    public static final String __LEMON__IMEI__ = "__LEMON__IMEI__";
    public static final String __LEMON__IP__ = "__LEMON__IP__";
    public static final String __LEMON__PROGRESS__ = "__LEMON__PROGRESS__";
    public static final String __LEMON__TIMESTAMP__ = "__LEMON__TIMESTAMP__";
    public static final String __LEMON__TSS__ = "__LEMON__TSS__";
    public static final String __LEMON__UA__ = "__LEMON__UA__";
    public static final String __LEMON__UP_X_ABS__ = "__LEMON__UP_X_ABS__";
    public static final String __LEMON__UP_X__ = "__LEMON__UP_X__";
    public static final String __LEMON__UP_Y_ABS__ = "__LEMON__UP_Y_ABS__";
    public static final String __LEMON__UP_Y__ = "__LEMON__UP_Y__";
    public static final String __LEMON__VD__ = "__LEMON__VD__";
    public static final String __LEMON__VIDEO_DURATION__ = "__LEMON__VIDEO_DURATION__";
    public static final String __LEMON__VIDEO_TIME__ = "__LEMON__VIDEO_TIME__";
    public static final String __LEMON__WIDTH__ = "__LEMON__WIDTH__";

    /**
     * Current replacement values, empty until some code sets them; being static, one value serves
     * every ad in the process.
     */
    public static String __LEMON__AD__X__VALUE = "";
    public static String __LEMON__AD__Y__VALUE = "";
    public static String __LEMON__ANDROIDIDMD5__VALUE = "";
    public static String __LEMON__ANDROIDID__VALUE = "";
    public static String __LEMON__CLICKAREA__VALUE = "";
    public static String __LEMON__CLICK_ID__VALUE = "";
    public static String __LEMON__C_DOWN_OFFSET_X__VALUE = "";
    public static String __LEMON__C_DOWN_OFFSET_Y__VALUE = "";
    public static String __LEMON__C_DOWN_X__VALUE = "";
    public static String __LEMON__C_DOWN_Y__VALUE = "";
    public static String __LEMON__C_UP_OFFSET_X__VALUE = "";
    public static String __LEMON__C_UP_OFFSET_Y__VALUE = "";
    public static String __LEMON__C_UP_TIME__VALUE = "";
    public static String __LEMON__C_UP_X__VALUE = "";
    public static String __LEMON__C_UP_Y__VALUE = "";
    public static String __LEMON__DOWN_X_ABS__VALUE = "";
    public static String __LEMON__DOWN_Y_ABS__VALUE = "";
    public static String __LEMON__EVENT_TIME_END__VALUE = "";
    public static String __LEMON__EVENT_TIME_SECOND__VALUE = "";
    public static String __LEMON__EVENT_TIME_START__VALUE = "";
    public static String __LEMON__GPS_LAT__VALUE = "";
    public static String __LEMON__GPS_LON__VALUE = "";
    public static String __LEMON__HEIGHT__VALUE = "";
    public static String __LEMON__IDFAMD5__VALUE = "";
    public static String __LEMON__IDFA__VALUE = "";
    public static String __LEMON__IMEIMD5__VALUE = "";
    public static String __LEMON__IMEI__VALUE = "";
    public static String __LEMON__IP__VALUE = "";
    public static String __LEMON__PROGRESS__VALUE = "";
    /**
     * The timestamp value starts as "0" rather than empty, so it reads as a number before it is
     * first set.
     */
    public static String __LEMON__TIMESTAMP__VALUE = "0";
    public static String __LEMON__TSS__VALUE = "";
    public static String __LEMON__UA__VALUE = "";
    public static String __LEMON__UP_X_ABS__VALUE = "";
    public static String __LEMON__UP_Y_ABS__VALUE = "";
    public static String __LEMON__VD__VALUE = "";
    public static String __LEMON__VIDEO_DURATION__VALUE = "";
    public static String __LEMON__VIDEO_TIME__VALUE = "";
    public static String __LEMON__WIDTH__VALUE = "";

    /**
     * Start time as a long, 0 until set.
     */
    public static long __LEMON__Start_TIMESTAMP__VALUE = 0;
    /**
     * Screen size in pixels, 0 until AdRequest.execute reads the display metrics; if the Context
     * is null there, the earlier values are kept.
     */
    public static int Screen_Width;
    public static int Screen_Height;

    /**
     * Per-request settings fixed at construction; posId becomes the posid query parameter.
     */
    private final String posId;
    private final boolean mute;

    public SAAllianceAdParams(String posId, boolean mute) {
        this.posId = posId;
        this.mute = mute;
    }

    public String getPosId() {
        return posId;
    }

    public boolean getMute() {
        return mute;
    }
}
