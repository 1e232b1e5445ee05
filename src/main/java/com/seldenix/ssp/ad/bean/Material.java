/*
 * Parses the creative part of an ad from JSON. ldptype selects how a click is handled, and ldp and
 * deeplink hold the target URLs. Every field is read once in the constructor. Only ldp and
 * deeplink can change afterwards, through their setters.
 */
package com.seldenix.ssp.ad.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The creative of an ad and where a click leads: ldptype 0 = landing page (ldp), 1 = app download (deeplink is the
 * APK URL), 2 = deep link.
 */
public class Material implements Serializable {
    private final int ldptype;
    /**
     * Unlike the other fields, ldp and deeplink are not final, so the URL of a click target can be
     * replaced after parsing, for instance once its macros are filled.
     */
    private String ldp;
    private String deeplink;
    private final String apkname;
    private final String packagename;
    private final String tempid;
    private final String adm;
    private final String desc;
    private final String title;
    private final String appPublisher;
    private final String versionName;
    private final String appIntro;
    private final String permissionUrl;
    private final String privacyUrl;
    private final String videourl;

    public Material(JSONObject json) {
        // A null object parses as empty: every string becomes "" and ldptype becomes 0, so no
        // getter returns null for a parsed Material.
        JSONObject m = json == null ? new JSONObject() : json;
        // optInt gives 0 for a missing key, which is the landing page type.
        ldptype = m.optInt("ldptype");
        ldp = m.optString("ldp");
        deeplink = m.optString("deeplink");
        apkname = m.optString("apkname");
        packagename = m.optString("packagename");
        tempid = m.optString("tempid");
        adm = m.optString("adm");
        desc = m.optString("desc");
        title = m.optString("title");
        appPublisher = m.optString("appPublisher");
        versionName = m.optString("versionName");
        appIntro = m.optString("appIntro");
        permissionUrl = m.optString("permissionUrl");
        privacyUrl = m.optString("privacyUrl");
        videourl = m.optString("videourl");
    }

    public int getLdptype() {
        return ldptype;
    }

    public String getLdp() {
        return ldp;
    }

    public void setLdp(String ldp) {
        this.ldp = ldp;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getApkname() {
        return apkname;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getTempid() {
        return tempid;
    }

    public String getAdm() {
        return adm;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getappPublisher() {
        return appPublisher;
    }

    public String getversionName() {
        return versionName;
    }

    public String getappIntro() {
        return appIntro;
    }

    public String getpermissionUrl() {
        return permissionUrl;
    }

    public String getprivacyUrl() {
        return privacyUrl;
    }

    /**
     * NMRewardVideoActivity uses this URL as the key into NMRewardVideoAdImpl.videoMap; an empty
     * string finds no player there unless one was stored under "".
     */
    public String getVideourl() {
        return videourl;
    }
}
