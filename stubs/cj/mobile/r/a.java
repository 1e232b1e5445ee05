// Stand-in for the CJ ad SDK's obfuscated holder of the SDK key (the app key given to CJMobileAd.init).
package cj.mobile.r;

public class a {
    private static String key = "";

    public static void a(String appKey) {
        key = appKey;
    }

    public static String b() {
        return key;
    }
}
