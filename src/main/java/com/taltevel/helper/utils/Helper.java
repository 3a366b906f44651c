package com.taltevel.helper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * Config, splash and hashing helpers for the plugin layer.
 */
public class Helper {

    /**
     * Value of key in assets/ok_config.cfg, or null when the file or the key is missing.
     */
    public static String getConfigValue(Context context, String key) {
        Properties prop = new Properties();
        try {
            // Nothing is cached, so every lookup opens and parses the asset again.
            InputStream in = context.getAssets().open("ok_config.cfg");
            prop.load(in);
            in.close();
        } catch (IOException e) {
            // A missing file is only logged. The empty Properties object then returns null for
            // every key.
            Logger.e("not find ok_config.cfg file on assets dir !");
        }
        return prop.getProperty(key);
    }

    /**
     * Address of the platform server for key (select_url, sub_url).
     */
    public static String getPrePayUrl(Context context, String key) {
        // Reads the same ok_config.cfg as getConfigValue and returns null when the key is absent.
        return getConfigValue(context, key);
    }

    /**
     * Puts the drawable "splash" on the view and returns the orientation that fits it, or -1000
     * when the app has no splash picture.
     */
    public static int loadSplasView(Activity activity, SplashView splashView) {
        int id = activity.getResources().getIdentifier("splash", "drawable", activity.getPackageName());
        // getIdentifier returns 0 when the app has no such drawable. -1000 is not one of the
        // ActivityInfo orientation constants, so callers can tell it apart from a real
        // orientation.
        if (id == 0) {
            return -1000;
        }
        Drawable drawable = activity.getResources().getDrawable(id);
        splashView.setBackground(drawable);
        // Only a strictly wider picture gives landscape. Example: 1920x1080 gives landscape, while
        // 1080x1080 and 1080x1920 give portrait.
        return drawable.getIntrinsicWidth() > drawable.getIntrinsicHeight()
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static class MD5 {

        /**
         * Lower-case hex MD5 of the UTF-8 bytes of text.
         */
        public static String getMD5(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // Without & 0xff a negative byte would print as ffffff80. Each byte gives
                    // exactly two digits, so the result is always 32 characters long.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                // MD5 and UTF-8 are standard on the Java platform. This wraps the checked
                // exceptions so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }
}
