/*
 * Background thread that asks the API client for the purchase packages a coupon code unlocks, then
 * posts the result to the handler, where CatalogResultTask fills the adapter. Service errors are
 * also posted, as a CatalogErrorTask. I/O errors instead show a toast and finish the activity
 * directly from this thread.
 */
package de.prinorel.speaker;

import android.os.Handler;
import android.widget.Toast;

import de.prinorel.android.util.MessageService;
import de.prinorel.cdf.cache.ApiClient;
import de.prinorel.cdf.cache.ServiceException;

import java.io.IOException;
import java.util.List;

class CatalogLoadThread extends Thread {
	
	final CouponActivity activity;
	final String couponCode;
	final Handler handler;
	final PackageListAdapter adapter;
	
	CatalogLoadThread(CouponActivity activity, String couponCode, Handler handler, PackageListAdapter adapter) {
		super();
		this.activity = activity;
		this.couponCode = couponCode;
		this.handler = handler;
		this.adapter = adapter;
	}

	@Override
	public void run() {
		try {
			List packages = ApiClient.getInstance().listPurchasePackages(couponCode);
			handler.post(new CatalogResultTask(this, packages));
		} catch (IOException ex) {
			MessageService.showToastWithLength(Toast.LENGTH_SHORT, activity.getResources().getString(R.string.error) + ":\n" + ex.getMessage());
			activity.finish();
		} catch (ServiceException ex) {
			handler.post(new CatalogErrorTask(this, ex));
		}
	}
}
