package com.taldatec.sea.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for the SDK's database work.
 */
public class ThreadPoolManager {

    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
}
