// Stand-in for the CJ ad SDK's obfuscated logger that cj/mobile/w/a.java calls.
package cj.mobile.r;

import android.util.Log;

public class i {
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    public static void b(String tag, String message) {
        Log.e(tag, message);
    }
}
