/*
 * Callbacks that the download manager sends while working: when a package starts, is finished or
 * fails, and when a single item starts, makes progress, is taken from the cache or fails.
 */
package de.prinorel.cdf.cache;

import java.io.File;

public interface DownloadEvents {

	// package
	void onPackageStart(DownloadRequest message);
	void onPackageDownloaded(DownloadRequest message, File contentDir);
	void onPackageFailed(DownloadRequest message, String errorMessage);

	// item
	void onItemProgress(String productId, String name, int amount);
	void onItemStart(String productId, String name, long size);
	void onItemError(String message, Throwable cause);
	void onItemCached(String packageName, String name, long size);
}
