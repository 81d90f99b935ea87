/*
 * Receives download events for content packages and keeps a running byte total, so the main
 * activity can show progress across all files of a package. When a package finishes, it records
 * the product with the device tracker and moves the temporary download into the package directory.
 * It then toasts a message and may notify the backup agent. Every UI call is skipped when no main
 * activity is registered. The byte counters reset at each package start.
 */
package de.prinorel.speaker;

import android.util.Log;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.cdf.CdfBackupAgent;
import de.prinorel.android.cdf.DeviceTracker;
import de.prinorel.android.util.MessageService;
import de.prinorel.cdf.cache.DownloadEvents;
import de.prinorel.cdf.cache.DownloadRequest;
import de.prinorel.cdf.cache.ObjectFiles;
import de.prinorel.cdf.cache.model.ContentPackage;
import de.calnovan.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class DownloadProgressListener implements DownloadEvents {
	
	final BSApplication application;
	
	/**
	 * Byte count of the current file at the last progress report; reset to 0 whenever a file
	 * starts.
	 */
	private int lastReportedBytes;
	
	/**
	 * Total of the earlier files in the package. The current file's size is added only when the
	 * next file starts or a cached item arrives.
	 */
	private int downloadedBytes;
	
	/**
	 * Length of the file now downloading, or 0 when none is pending; the long length is narrowed
	 * to int.
	 */
	private int currentFileSize;
	
	DownloadProgressListener(BSApplication application) {
		super();
		this.application = application;
		this.downloadedBytes = 0;
		this.currentFileSize = 0;
		this.lastReportedBytes = 0;
	}
	
	/**
	 * Writes the text to the log and shows the same text as a toast.
	 */
	private void logMessage(String msg) {
		Log.i(BSApplication.logTag, msg);
		MessageService.showToast(msg);
	}

	@Override
	public void onPackageStart(DownloadRequest request) {
		final ContentPackage cdfPackage = application.getStoreManager().findPackage(request.getProductId());
		if (BSApplication.mainActivity != null) BSApplication.mainActivity.showDownloadStart(cdfPackage);
		// lastReportedBytes is not reset here; onItemStart resets it for each file.
		downloadedBytes = 0;
		currentFileSize = 0;
	}
	
	@Override
	public void onPackageDownloaded(DownloadRequest request, File tempLocation) {
		try {
			final Map packageItem = request.getPackageItem();
			final ContentPackage cdfPackage = new ContentPackage(packageItem);
			final DeviceTracker tracker = DeviceTracker.getInstance();
			// The product is recorded before the files are moved, so it is tracked even if the
			// move fails.
			tracker.addPackage(cdfPackage.getProductId());
			final File location = CDFApplication.getInstance().getStoreManager().getPackageDir(cdfPackage);
			try {
				ObjectFiles.replaceFile(location, tempLocation);
			} catch (IOException ex) {
				Log.w(BSApplication.logTag, ex.getMessage());
			    File safeTemp = new File(location.getParentFile(), location.getName() + "_tmp");
			    FileUtils.copyRecursively(tempLocation, safeTemp);
			    ObjectFiles.replaceFile(location, safeTemp);
				FileUtils.deleteRecursively(tempLocation); // cleanup
			}
			String message = cdfPackage.getHeadline() + " / " + cdfPackage.getSubtitle();
			logMessage("Download abgeschlossen:\n" + message);
			// notify backup
			if ( ! request.isRestored() && (BSApplication.mainActivity != null)) CdfBackupAgent.notifyDataChanged(BSApplication.mainActivity);
		} catch (IOException ex) {
			logMessage("Move content failed:\n" + ex.getMessage());
		}
		if (BSApplication.mainActivity != null) BSApplication.mainActivity.onDownloadFinished();
	}
	
	@Override
	public void onPackageFailed(DownloadRequest request, String message) {
		logMessage("download forbidden:\n" + message);
		if (BSApplication.mainActivity != null) BSApplication.mainActivity.onDownloadFinished();
	}
	
	@Override
	public void onItemProgress(String productId, String name, int downloadedBytesInFile) {
		// Reports only after more than 50000 bytes of growth since the last report. For example,
		// the first report comes at 50001 bytes and the next needs at least 100002.
		if ((downloadedBytesInFile - lastReportedBytes) > 50000) { // report every 50 kb
			lastReportedBytes = downloadedBytesInFile;
			// The value shown is the earlier files' total plus the current file's bytes so far.
			if (BSApplication.mainActivity != null) BSApplication.mainActivity.showProgress(productId, downloadedBytes + downloadedBytesInFile);
		}
	}

	@Override
	public void onItemStart(String productId, String name, long fileLength) {
		// Folds the previous file's full size into the total; for the first file currentFileSize
		// is still 0. Example: with files of 80000 and 30000 bytes, the total becomes 80000 when
		// the second file starts.
		downloadedBytes += currentFileSize; // size of previous download (if there was one)
		if (BSApplication.mainActivity != null) {
			BSApplication.mainActivity.showCurrentItem(productId, name);
			// Skipped for the first file, where nothing was added to the total.
			if (currentFileSize != 0) BSApplication.mainActivity.showProgress(productId, downloadedBytes);
		}
		currentFileSize = (int) fileLength;
		lastReportedBytes = 0;
	}

	@Override
	public void onItemCached(String productId, String name, long fileLength) {
		// A cached item counts in full at once, together with any file started before it. Clearing
		// currentFileSize keeps the next start from adding that file again.
		downloadedBytes += currentFileSize;
		downloadedBytes += fileLength;
		currentFileSize = 0;
		if (BSApplication.mainActivity != null) BSApplication.mainActivity.showProgress(productId, downloadedBytes);
	}

	@Override
	public void onItemError(String message, Throwable error) {
		logMessage("Download error:\n" + message);
	}

}
