package com.seldenix.ssp.ad.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each ad request (by its crequest id) was sent, so that render results can report how long they took.
 */
public class CrequestTimeStore {
    private static final Map<String, Long> TIMES = new ConcurrentHashMap<>();

    public static void putRequestTime(String crequestId, long timeMillis) {
        if (crequestId != null) {
            TIMES.put(crequestId, timeMillis);
        }
    }

    /** The request time, or now for an unknown id. */
    public static long getRequestTime(String crequestId) {
        Long time = crequestId == null ? null : TIMES.get(crequestId);
        return time == null ? System.currentTimeMillis() : time;
    }

    public static void removeRequestTime(String crequestId) {
        if (crequestId != null) {
            TIMES.remove(crequestId);
        }
    }
}
