/*
 * Background thread started by PackageItemClickListener that queues one package for download with
 * the coupon code. It resolves the package's target directory from the store manager and enqueues
 * the request. It then shows a start toast and reloads the app's adapter. Service and I/O errors
 * become toasts instead, and in every case the coupon activity is finished afterwards.
 */
package de.prinorel.speaker;

import android.widget.Toast;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.util.MessageService;
import de.prinorel.cdf.cache.ContentCache;
import de.prinorel.cdf.cache.DownloadManager;
import de.prinorel.cdf.cache.ServiceException;
import de.prinorel.cdf.cache.model.ContentPackage;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class PackageDownloadThread extends Thread {
	
	final PackageItemClickListener listener;
	final CDFApplication application;
	final Map item;
	final ContentPackage entry;
	
	PackageDownloadThread(PackageItemClickListener listener, CDFApplication application, Map item, ContentPackage entry) {
		super();
		this.listener = listener;
		this.application = application;
		this.item = item;
		this.entry = entry;
	}

	@Override
	public void run() {
		final DownloadManager downloadManager = application.getPackageDownloader();
		final ContentCache storageManager = application.getStoreManager();
		try {
			final File targetDir = storageManager.getPackageDir(entry);
			downloadManager.enqueueWithCoupon(item, targetDir, listener.couponCode);
			MessageService.showToastWithLength(Toast.LENGTH_SHORT, listener.activity.getString(R.string.download_start) + "\n" + entry.getHeadline());
			// The reload happens only after a successful enqueue.
			BSApplication.getAdapter().reload();
		} catch (final ServiceException ex) {
			MessageService.showToast("Download forbidden:\n" + ex.getMessage());
		} catch (IOException ex) {
			MessageService.showToast("Download error:\n" + ex.getMessage());
		}
		listener.activity.finish();
	}

}
