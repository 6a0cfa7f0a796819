/*
 * Pool task started from the cache constructor that replaces the shared set with the stored
 * records, then prunes those older than one day.
 */
package com.solrenix.sdk.cache;

import com.solrenix.sdk.e.threadpool.Task;

final class DownloadLoadTask extends Task {
    final DownloadCache owner;

    DownloadLoadTask(DownloadCache owner) {
        this.owner = owner;
    }

    @Override
    public final void runTask() {
        try {
            DownloadCache.downloading = owner.load();
            owner.removeExpired();
        } catch (Throwable ignored) {
        }

    }
}
