/*
 * Background task that records a package as downloading with the current time in the shared
 * download set, then persists that set through the owning cache.
 */
package com.solrenix.sdk.cache;

import com.solrenix.sdk.model.DownloadRecord;
import com.solrenix.sdk.e.threadpool.Task;

final class AddDownloadTask extends Task {
    final String packageName;
    final DownloadCache owner;

    AddDownloadTask(DownloadCache owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public final void runTask() {
        try {
            DownloadRecord record = new DownloadRecord();
            record.setPackageName(this.packageName);
            record.setUpdateTime(System.currentTimeMillis());
            // getDownloading creates the set first if it is null, so this add never meets a null
            // set.
            DownloadCache.getDownloading().add(record);
            if (DownloadCache.downloading != null && DownloadCache.downloading.size() > 0) {
                owner.save(DownloadCache.downloading);
            }
        } catch (Throwable ignored) {
        }

    }
}
