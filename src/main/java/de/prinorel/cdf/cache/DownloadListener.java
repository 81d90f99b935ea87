/*
 * Callbacks for a package download's lifecycle: start, completion, messages, failure and progress
 * in bytes.
 */
package de.prinorel.cdf.cache;

import java.io.File;

public interface DownloadListener {

  void onStarted(PackageRequest request);

  void onCompleted(PackageRequest request, File outputFile);

  void onMessage(PackageRequest request, String message);

  void onFailed(PackageRequest request, String message, Throwable e);

  void onProgress(String purchasePackageId, String cacheName, int totalBytes);

}
