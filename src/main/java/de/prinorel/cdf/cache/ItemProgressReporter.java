/*
 * Counts the bytes read for one item and forwards the running total to the manager about once per
 * kilobyte.
 */
package de.prinorel.cdf.cache;

import de.brisarex.util.io.ByteCounter;

class ItemProgressReporter implements ByteCounter {

    private int totalBytes;
    private int bytesSinceReport;

    final DownloadManager manager;
    final String packageName;
    final String contentName;

    ItemProgressReporter(DownloadManager manager, String packageName, String contentName) {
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
        // For example, reads of 600 and 600 bytes reach 1200, trigger one report with a total of
        // 1200, and carry 176 bytes over.
        if (bytesSinceReport >= 1024) {
            bytesSinceReport %= 1024;
            manager.reportProgress(packageName, contentName, totalBytes);
        }
    }
}
