package com.solsavio.config;

/**
 * The reader SDK's debug mode (more logging).
 */
public class DebugConfig {
    private static volatile boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }
}
