package com.melvalia.inputmethod.util;

import android.os.SystemClock;

/**
 * Logs the time a task takes when debugging is switched on by the system property
 * "debug.melvalia.timer" set to "true".
 */
public class DebugTimer {
    public static final String enabledFlag = System.getProperty("debug.melvalia.timer", "false");

    private final String name;
    private long start;

    public DebugTimer(String name) {
        this.name = name;
    }

    public void start() {
        start = SystemClock.elapsedRealtime();
    }

    public void logElapsed(String step) {
        Logger.debug(name, step + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
    }
}
