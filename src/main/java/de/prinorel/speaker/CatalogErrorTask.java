/*
 * Runnable posted to the UI handler when the coupon catalog request fails with a ServiceException.
 * It shows the error message in an alert whose OK button finishes the coupon activity through
 * ErrorDismissListener.
 */
package de.prinorel.speaker;

import de.prinorel.android.util.DialogButton;
import de.prinorel.android.util.DialogUtils;
import de.prinorel.cdf.cache.ServiceException;

class CatalogErrorTask implements Runnable {
	
	final CatalogLoadThread catalogTask;
	final ServiceException error;

	CatalogErrorTask(CatalogLoadThread catalogTask, ServiceException error) {
		super();
		this.catalogTask = catalogTask;
		this.error = error;
	}

	@Override
	public void run() {
		DialogUtils.showAlert(catalogTask.activity,
			catalogTask.activity.getString(R.string.error),
			error.getMessage(),
			new DialogButton(android.R.string.ok, new ErrorDismissListener(this)));
	}
}
