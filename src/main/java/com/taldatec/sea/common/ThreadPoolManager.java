package com.taldatec.sea.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background thread for the SDK's database work, one task at a time.
 */
public class ThreadPoolManager {

    /**
     * Tasks run one at a time, in the order they were submitted.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
