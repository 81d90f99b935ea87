/*
 * Handles a tap on a package in the coupon catalog list by wrapping the tapped map as a
 * ContentPackage. If the product is already queued or its content is already present, a toast says
 * so. Otherwise a PackageDownloadThread queues the download with this listener's coupon code. The
 * queue check comes first, so a queued package reports loading even if its content exists.
 */
package de.prinorel.speaker;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.cdf.cache.model.ContentPackage;

import java.util.Map;

class PackageItemClickListener implements OnItemClickListener {

	final CouponActivity activity;
	final String couponCode;

	PackageItemClickListener(CouponActivity activity, String couponCode) {
		super();
		this.activity = activity;
		this.couponCode = couponCode;
	}

	@Override
	public void onItemClick(final AdapterView<?> listView, View itemView, final int pos, long id) {
		final Map item = (Map) listView.getAdapter().getItem(pos);
		final ContentPackage entry = new ContentPackage(item);
		final CDFApplication application = CDFApplication.getInstance();
		if (application.getPackageDownloader().isQueuedProduct(entry.getProductId())) {
			Toast.makeText(activity, R.string.msg_package_already_loading, Toast.LENGTH_SHORT).show();
		} else if (application.getStoreManager().hasContent(entry)) {
			Toast.makeText(activity, R.string.msg_package_already_activated, Toast.LENGTH_SHORT).show();
		} else new PackageDownloadThread(this, application, item, entry).start();
	}

}
