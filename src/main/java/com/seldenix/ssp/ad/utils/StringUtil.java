/*
 * Null and the zero-length string both count as empty; whitespace counts as text.
 */
package com.seldenix.ssp.ad.utils;

public class StringUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
