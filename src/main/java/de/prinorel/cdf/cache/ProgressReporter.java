/*
 * Byte counter for one download that passes the running total to its ContentDownloader about once
 * per kilobyte.
 */
package de.prinorel.cdf.cache;

import de.brisarex.util.io.ByteCounter;

class ProgressReporter implements ByteCounter {

  final ContentDownloader owner;

  final String cacheKey;

  final String cacheName;

  private int totalBytes, pendingBytes;

  ProgressReporter(ContentDownloader owner, String cacheKey, String cacheName) {
    this.owner = owner;
    this.cacheKey = cacheKey;
    this.cacheName = cacheName;
    totalBytes = 0;
    pendingBytes = 0;
  }

  @Override
  public void onBytesRead(int count) {
    totalBytes += count;
    pendingBytes  += count;

    if (pendingBytes >= 1024) {
      // Keeps the remainder: reads of 1000 then 300 bytes notify once with 1300, leaving 276
      // pending.
      pendingBytes %= 1024;
      owner.notifyProgress(cacheKey, cacheName, totalBytes);
    }
  }

}
