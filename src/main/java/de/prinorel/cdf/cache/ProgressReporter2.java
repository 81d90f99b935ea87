package de.prinorel.cdf.cache;

import de.brisarex.util.io.ByteCounter;

class ProgressReporter2 implements ByteCounter {

    private int totalBytes;
    private int bytesSinceReport;

    final DownloadManager manager;
    final String packageName;
    final String contentName;

    ProgressReporter2(DownloadManager manager, String packageName, String contentName) {
        this.manager = manager;
        this.packageName = packageName;
        this.contentName = contentName;
        this.totalBytes = 0;
        this.bytesSinceReport = 0;
    }

    @Override
    public void onBytesRead(int value) {
        totalBytes += value;
        bytesSinceReport += value;
        if (bytesSinceReport >= 1024) {
            bytesSinceReport %= 1024;
            manager.reportProgress(packageName, contentName, totalBytes);
        }
    }
}
