/*
 * Lazily created singleton that holds three executors. execute and executeDelayed both submit to
 * the cached pool, where each plain Runnable is wrapped in a DelayedTask, so a delayed job
 * occupies a pool thread while it sleeps.
 */
package com.solrenix.sdk.e.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolManager {
    private final int poolSize = 2;
    private ExecutorService fixedPool = null;
    private ExecutorService cachedPool = null;
    private ExecutorService singlePool = null;
    private static ThreadPoolManager instance = null;

    protected ThreadPoolManager() {
        this.fixedPool = Executors.newFixedThreadPool(poolSize);
        this.cachedPool = Executors.newCachedThreadPool();
        this.singlePool = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public final void execute(Task task) {
        this.cachedPool.execute(task);
    }

    public final void execute(Runnable runnable) {
        this.executeDelayed(runnable, 0L);
    }

    public final void executeDelayed(Runnable runnable, long delayMs) {
        // A null runnable is ignored without any error.
        if (runnable != null) {
            // DelayedTask is a Task, so this call resolves to execute(Task) and does not recurse
            // back into execute(Runnable).
            this.execute(new DelayedTask(this, delayMs, runnable));
        }
    }
}
