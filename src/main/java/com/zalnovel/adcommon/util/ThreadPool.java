/*
 * Runs background tasks on a fixed pool of three threads shared by the whole process.
 */
package com.zalnovel.adcommon.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A small shared pool for background work. */
public class ThreadPool {
    /**
     * Threads are daemons, so queued or running work does not keep the process alive.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "adcommon-pool");
        t.setDaemon(true);
        return t;
    });

    public static void execute(Runnable task) {
        POOL.execute(task);
    }
}
