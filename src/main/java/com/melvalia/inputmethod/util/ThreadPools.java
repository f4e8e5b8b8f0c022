/*
 * Runs given tasks on one shared cached pool that creates threads on demand and reuses idle ones.
 */
package com.melvalia.inputmethod.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    public static void submitCachedPool(Runnable task) {
        cachedPool.submit(task);
    }
}
