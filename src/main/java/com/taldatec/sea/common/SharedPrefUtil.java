/*
 * Reads and writes booleans and strings in one private preferences file that every caller shares.
 */
package com.taldatec.sea.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored switches (auto-login, guest state, clause ticks, language).
 */
public class SharedPrefUtil {

    private static final String NAME = "lksea_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the next getBoolean sees the new value at
        // once.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
