package com.taldatec.statistics.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for the module's background work (uploads, ad id lookup).
 */
public class ThreadPoolManager {

    /**
     * At most four tasks run at once; further tasks wait in the executor's unbounded queue.
     */
    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
}
