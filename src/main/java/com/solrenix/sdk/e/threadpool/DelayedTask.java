/*
 * Wraps a Runnable so that it sleeps for delayMs on the pool thread and then runs. An interrupt
 * during the sleep is printed, and the task then runs at once.
 */
package com.solrenix.sdk.e.threadpool;

final class DelayedTask
extends Task {
    final ThreadPoolManager pool;
    final long delayMs;
    final Runnable task;

    DelayedTask(ThreadPoolManager pool, long delayMs, Runnable task) {
        this.pool = pool;
        this.delayMs = delayMs;
        this.task = task;
    }

    @Override
    public final void runTask() {
        try {
            Thread.sleep(this.delayMs);
        }
        catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        this.task.run();
    }
}
