/*
 * Scans one directory level, adds each entry's size from the shared state into a running total,
 * and records each entry's last-modified time in the state's map. It then publishes the total and
 * the entry count. When listing fails it returns early and leaves the state unchanged.
 */
package com.hk515.utils;

import java.io.File;

class CacheSizeScanTask implements Runnable {
    final CacheHelper.CacheSizeState state;

    CacheSizeScanTask(CacheHelper.CacheSizeState state) {
        this.state = state;
    }

    @Override
    public void run() {
        File[] files = state.dir.listFiles();
        if (files == null) {
            return;
        }
        int dirSize = 0;
        int cacheSize = 0;
        for (File file : files) {
            dirSize += state.getFileSize(file);
            cacheSize++;
            state.fileModifiedTimes.put(file, file.lastModified());
        }
        state.totalSize.set(dirSize);
        state.fileCount.set(cacheSize);
    }
}
