/*
 * Passes each call to android.util.Log unchanged at five levels (verbose, debug, info, warn,
 * error), with tag, message and throwable forwarded as given. Separately, init stores a copy of
 * the statistics map, which getConfig later hands back.
 */
package com.common.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Log calls of the cashier, written to android.util.Log. The order's statistics (token, key,
 * version) given to init are kept for the crash reporter.
 */
public class Logger {
    /**
     * Starts empty, so getConfig before init returns an empty map rather than null.
     */
    private static Map<String, String> config = new HashMap<String, String>();

    public static void init(Context context, Map statInfo) {
        // Replaces the previous map rather than merging, and copies it, so later changes to the
        // caller's map do not show here; a null statInfo throws NullPointerException.
        config = new HashMap<String, String>(statInfo);
    }

    public static Map<String, String> getConfig() {
        // Returns the stored map itself, so a caller's changes affect what later callers see.
        return config;
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void verbose(String tag, Throwable t) {
        // An empty message keeps the throwable's stack trace as the only content.
        Log.v(tag, "", t);
    }

    public static void verbose(String tag, String msg, Throwable t) {
        Log.v(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, "", t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * Same as error(tag, msg).
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
