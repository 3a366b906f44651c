/*
 * Writes plugin messages to the Android log under the fixed tag TALTEVEL, or under a tag the
 * caller chooses through the two-argument overloads.
 */
package com.taltevel.helper.utils;

import android.util.Log;

/**
 * Log output of the plugin layer.
 */
public class Logger {

    private static final String TAG = "TALTEVEL";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * Error and warning levels exist only in the form that uses the fixed tag.
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
