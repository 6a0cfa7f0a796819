/*
 * Base for pool jobs: run only delegates to runTask, which each subclass implements.
 */
package com.solrenix.sdk.e.threadpool;

public abstract class Task
implements Runnable {
    protected boolean enabled = true;
    protected int priority = 1;
    private int sequence = 0;

    @Override
    public void run() {
        this.runTask();
    }

    public abstract void runTask();
}
