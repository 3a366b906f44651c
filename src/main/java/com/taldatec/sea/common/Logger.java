/*
 * Wraps android.util.Log at debug, info, warning and error levels; every call is dropped while the
 * static isPrint flag is false, and setLogMode switches it for all levels and tags at once. The
 * one-argument methods log under the tag "LKSEA".
 */
package com.taldatec.sea.common;

import android.util.Log;

/**
 * 打印工具
 */
public class Logger {

    private static final String TAG = "LKSEA";

    // 是否打印日志
    private static boolean isPrint = true;

    public static final void d(String msg) {
        d(TAG, msg);
    }

    public static final void d(String tag, String msg) {
        if (isPrint) {
            Log.d(tag, msg);
        }
    }

    public static final void e(String msg) {
        e(TAG, msg);
    }

    public static final void e(String tag, String msg) {
        if (isPrint) {
            Log.e(tag, msg);
        }
    }

    public static final void i(String msg) {
        i(TAG, msg);
    }

    public static final void i(String tag, String msg) {
        if (isPrint) {
            Log.i(tag, msg);
        }
    }

    public static void setLogMode(boolean isPrint) {
        Logger.isPrint = isPrint;
    }

    public static final void w(String msg) {
        w(TAG, msg);
    }

    public static final void w(String tag, String msg) {
        if (isPrint) {
            Log.w(tag, msg);
        }
    }
}
