/*
 * Sends event text to the configured statistics address and runs a background loop that retries
 * cached events. The single instance is made lazily under a lock, so only one loop thread starts.
 */
package com.taldatec.statistics.net;

import com.taldatec.statistics.config.UrlConfig;
import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.util.Logger;

import java.nio.charset.Charset;

/**
 * Posts encrypted events to the statistics server. A daemon thread calls requestCache every
 * CACHE_PERIOD ms, so cached events are sent again and, on the call after their success, deleted.
 */
public class LKStringHttpClient extends LKHttpClient<String> {

    static final long CACHE_PERIOD = 5000;

    private static LKStringHttpClient _instance = null;

    private LKStringHttpClient() {
        Thread loop = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    try {
                        // Sleeping before the first call means the cache is first tried one
                        // period, 5000 ms, after the instance is made.
                        Thread.sleep(CACHE_PERIOD);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop for good.
                        return;
                    }
                    try {
                        requestCache(LKInAppTrack.getContext(), UrlConfig.getUrl());
                    } catch (Exception e) {
                        // Any failure is logged, and the loop goes on to the next period.
                        Logger.w("Request cache failed: " + e);
                    }
                }
            }
        }, "lk-statistics-cache");
        // A daemon thread does not keep the process alive on its own.
        loop.setDaemon(true);
        loop.start();
    }

    public static synchronized LKStringHttpClient getInstance() {
        if (_instance == null) {
            _instance = new LKStringHttpClient();
        }
        return _instance;
    }

    public void handleData(String data) {
        requestByPost(UrlConfig.getUrl(), data, null);
    }

    @Override
    String parseResponse(byte[] content) {
        return new String(content, Charset.forName("UTF-8"));
    }
}
