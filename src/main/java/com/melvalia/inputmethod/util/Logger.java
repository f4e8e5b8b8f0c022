/*
 * Thin wrappers over android.util.Log at debug, info, verbose and error levels; String.valueOf
 * turns a null message into the text "null".
 */
package com.melvalia.inputmethod.util;

import android.util.Log;

/**
 * Log helper: every message goes to logcat under its tag.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
