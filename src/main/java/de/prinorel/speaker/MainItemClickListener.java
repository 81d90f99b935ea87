/*
 * Handles taps on the main package list. A downloaded package opens its lesson list, a package
 * already in the download queue re-prompts the download, and any other package opens its purchase
 * info screen.
 */
package de.prinorel.speaker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.cdf.CdfManager;
import de.prinorel.cdf.cache.model.ContentPackage;

import java.io.Serializable;
import java.util.Map;

class MainItemClickListener implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	MainItemClickListener(MainActivity parent) {
		activity = parent;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {

		// Taps are silently ignored until the activity's tracker reports ready for this argument.
		if (activity.tracker.isReady(48)) {
			Object item = parent.getAdapter().getItem(position);
			// Each list item is a raw package Map. It is passed on as the "PurchasePackageItem"
			// extra, which LessonsListActivity and PackageInfoActivity read back.
			Map data = (Map) item;
			boolean isPurchased = CDFApplication.getInstance()
					.getStoreManager().isDownloaded(ContentPackage.productIdOf(data));

			// Being downloaded counts as purchased here, so a bought but not yet downloaded
			// package falls through to the queue check.
			if (isPurchased) {
				Intent detailIntent = new Intent(activity,
						LessonsListActivity.class);
				detailIntent.putExtra("PurchasePackageItem", (Serializable) data);
				activity.startActivity(detailIntent);
			} else {
				if (CDFApplication.getInstance().getPackageDownloader()
						.isQueued(data)) {
					Toast.makeText(activity,
							R.string.msg_package_already_loading,
							Toast.LENGTH_SHORT).show();

					// After the toast, the manager's queue is cleared and the download prompt is
					// shown again.
					CdfManager.getInstance().clearQueued();

					CdfManager.getInstance().promptDownload(activity);
				} else {
					Intent detailIntent = new Intent(activity,
							PackageInfoActivity.class);
					detailIntent.putExtra("PurchasePackageItem",
							(Serializable) data);
					activity.startActivity(detailIntent);
				}
			}
		}
	}
}
