/*
 * Static helpers that join strings and pass the result on, with no state of their own. Some append
 * to a caller's StringBuilder, some put a value into a caller's Map, and several hand a tag plus
 * the joined text to i.a or i.b.
 */
package cj.mobile.w;

import android.os.Message;

import cj.mobile.b.w0;
import cj.mobile.r.i;

import java.util.Map;

public class a {

    public static Message a(boolean flag, Map map, String key) {
        map.put(key, flag);
        return new Message();
    }

    public static Boolean a(String message, String httpUrl, String tag, boolean returnValue) {
        i.b(tag, message + httpUrl);
        return returnValue;
    }

    public static String a(String prefix, String suffix) {
        return prefix + suffix;
    }

    /**
     * Mutates the caller's sb by appending cj.mobile.r.a.b(), then returns cj.mobile.i.a.a applied
     * to the whole text.
     */
    public static String a(StringBuilder sb) {
        sb.append(cj.mobile.r.a.b());
        return cj.mobile.i.a.a(sb.toString());
    }

    public static String a(StringBuilder sb, String key, String value) {
        sb.append(key);
        sb.append(value);
        return sb.toString();
    }

    public static StringBuilder a(String prefix) {
        return new StringBuilder().append(prefix);
    }

    public static void a(String httpUrl, String json, String tag) {
        i.a(httpUrl + json, tag);
    }

    /**
     * Unlike the three-argument overload, this one passes the tag first and the joined text
     * second.
     */
    public static void a(String httpUrl, String p0, String p1, String tag) {
        i.a(tag, httpUrl + p0 + p1);
    }

    public static void a(StringBuilder sb, String jsons, String key, String tag) {
        sb.append(jsons);
        sb.append(key);
        i.a(tag, sb.toString());
    }

    public static void a(Map map, String key) {
        map.put(key, new w0());
    }

    public static void b(String prefix, String text, String tag) {
        i.b(tag, prefix + text);
    }
}
