/*
 * Counts the bytes read for one download and passes the running total, with the product id and
 * file name, to Downloader.notifyProgress in steps of about 1024 bytes.
 */
package de.prinorel.cdf.cache;

import de.brisarex.util.io.ByteCounter;

class ProgressForwarder implements ByteCounter {

    final Downloader downloader;
    final String cacheKey, cacheName;
    private int totalBytes, pendingBytes;

    ProgressForwarder(Downloader downloader, String productId, String cacheName) {
        this.downloader = downloader;
        this.cacheKey = productId;
        this.cacheName = cacheName;
        this.totalBytes = 0;
        this.pendingBytes = 0;
    }

    @Override
    public void onBytesRead(final int count) {
        this.totalBytes += count;
        this.pendingBytes += count;
        // Report progress once at least 1024 further bytes were read.
        if (this.pendingBytes >= 1024) {
            // The remainder is carried over: reads of 1000 and then 500 bytes report a total of
            // 1500 and carry 476. A single 3000-byte read still reports only once.
            this.pendingBytes %= 1024;
            this.downloader.notifyProgress(this.cacheKey, this.cacheName, this.totalBytes);
        }
    }
}
