/*
 * Shows the package list through the adapter that BSApplication holds, and keeps itself in
 * BSApplication.mainActivity while it lives. The show methods only post runnables to a handler
 * made on the UI thread in onCreate, so the views change on that thread.
 */
package de.prinorel.speaker;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import de.prinorel.android.cdf.CdfManager;
import de.prinorel.cdf.cache.model.ContentPackage;

import java.util.Map;

public class MainActivity extends MenuActivity {

	final ClickTracker tracker = new ClickTracker();

	Handler handler;

	static View findPackageView(MainActivity activity, String productId) {
		final ListView list = (ListView) activity.findViewById(R.id.packages_list);
		// Only the rows now on screen are children of the list, so a package scrolled out of view
		// gives null.
		for (int index = 0; index < list.getChildCount(); index++) {
			final View v = list.getChildAt(index);
			final Map item = (Map) v.getTag();
			if (item != null && productId.equals(ContentPackage.productIdOf(item))) return v;
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		setContentView(R.layout.packages_list);
		final ListView list = (ListView) findViewById(R.id.packages_list);
		list.setAdapter(BSApplication.getAdapter());
		list.setOnItemClickListener(new MainItemClickListener(this));
		BSApplication.mainActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		BSApplication.getAdapter().ensureLoaded(this);
		CdfManager.getInstance().promptDownload(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared only if no newer instance has taken the slot in the meantime.
		if (BSApplication.mainActivity == this) BSApplication.mainActivity = null;
		super.onDestroy();
	}

	// called from the download thread
	void showDownloadStart(ContentPackage packageItem) {
		handler.post(new ProgressShowRunnable(this, packageItem));
	}

	void showProgress(String productId, int progress) {
		handler.post(new ProgressUpdateRunnable(this, productId, progress));
	}

	void showCurrentItem(String productId, String name) {
		handler.post(new ProgressTextRunnable(this, productId, name));
	}

	void onDownloadFinished() {
		handler.post(new MainRefreshRunnable(this));
	}

}
