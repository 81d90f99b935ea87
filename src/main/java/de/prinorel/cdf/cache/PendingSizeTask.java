/*
 * Carries the size estimated by estimatePendingSize and, when run, starts the manager's worker if
 * none is running.
 */
package de.prinorel.cdf.cache;

class PendingSizeTask implements SizedRunnable {

    final DownloadManager manager;
    final long estimatedSize;

    PendingSizeTask(DownloadManager manager, long size) {
        this.manager = manager;
        this.estimatedSize = size;
    }

    @Override
    public long getSize() {
        return estimatedSize;
    }

    @Override
    public void run() {
        manager.startWorker();
    }
}
