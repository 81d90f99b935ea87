/*
 * A background thread that works through the manager's pending list from position index onward,
 * one package at a time, at minimum priority. A finished package, or one that failed with a
 * ServiceException, is removed and the queue saved. Any other failure leaves the entry in place
 * and moves index past it, so it stays queued for a later worker. Once index reaches the end of
 * the list, the thread clears manager.worker and resets index.
 */
package de.prinorel.cdf.cache;

import java.io.File;
import java.util.Map;

class DownloadWorker extends Thread {

	/**
	 * Position of the entry in progress; queuePackage reads it to insert a priority entry right
	 * after it.
	 */
	private int index = 0;

	final DownloadManager manager;

	public DownloadWorker(DownloadManager manager) {
		super();
		this.manager = manager;
		setPriority(Thread.MIN_PRIORITY);
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void run() {
		Map message;
		while (true) {
			synchronized (manager.pendingItems) {
				if (manager.pendingItems.size() <= index) {
					break;
				}
				message = (Map) manager.pendingItems.get(index);
			}
			DownloadRequest packageRequest = new DownloadRequest(message);
			manager.reportPackageStart(packageRequest);
			manager.currentProductId = packageRequest.getProductId();
			try {
				File contentDir = manager.downloadPackage(packageRequest);
				if (contentDir != null) {
					synchronized (manager.pendingItems) {
						manager.pendingItems.remove(index);
						manager.saveQueue();
					}
				    manager.reportSuccess(packageRequest, contentDir);
				}
			} catch (ServiceException e) {
				synchronized (manager.pendingItems) {
					manager.pendingItems.remove(index);
					manager.saveQueue();
				}
			    manager.reportFailure(packageRequest, e);
			} catch (Throwable e) {
				synchronized (manager.pendingItems) {
					++index; // skip the failed item
				}
			    manager.reportError(e.getMessage(), e);
			    manager.logError(e);
			} finally {
				manager.currentProductId = null;
			}
		}
		synchronized (manager.pendingItems) {
			manager.worker = null;
			index = 0;
		}
	}
}
