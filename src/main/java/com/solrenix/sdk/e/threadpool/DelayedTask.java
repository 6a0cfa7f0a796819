package com.solrenix.sdk.e.threadpool;

final class DelayedTask
extends Task {
    final ThreadPoolManager pool;
    final long delayMs;
    final Runnable task;

    DelayedTask(ThreadPoolManager threadPoolManager, long l, Runnable runnable) {
        this.pool = threadPoolManager;
        this.delayMs = l;
        this.task = runnable;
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
