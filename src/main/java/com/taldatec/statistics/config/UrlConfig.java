/*
 * Reads the statistics server address from an asset file on first use and caches it for later
 * calls.
 */
package com.taldatec.statistics.config;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.util.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Address of the statistics server: statistics.url in assets/ok_config.cfg.
 */
public class UrlConfig {

    private static String url;

    public static synchronized String getUrl() {
        // When the file or the key is missing, url stays null and the next call reads the file
        // again. synchronized keeps two threads from loading it at the same time.
        if (url == null) {
            Properties prop = new Properties();
            try {
                InputStream in = LKInAppTrack.getContext().getAssets().open("ok_config.cfg");
                prop.load(in);
                in.close();
            } catch (Exception e) {
                Logger.w("Read ok_config.cfg failed: " + e.getMessage());
            }
            url = prop.getProperty("statistics.url");
        }
        return url;
    }
}
