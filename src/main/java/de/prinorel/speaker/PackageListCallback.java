/*
 * Receives the loaded package list and pushes it into PackageListAdapter.
 */
package de.prinorel.speaker;

import java.util.List;

import de.prinorel.android.cdf.PackageListListener;

class PackageListCallback implements PackageListListener {
  final PackageListAdapter adapter;

  PackageListCallback(PackageListAdapter parent) {
    adapter = parent;
  }

  @Override
  public void onPackagesLoaded(final List rawData) {
    // Replaces the items and then notifies the list explicitly, because the adapter has automatic
    // notification turned off.
    adapter.replaceItems(rawData);
    adapter.notifyDataSetChanged();

    // Purchases are synced only when more than one package arrives, the same count below which
    // ensureLoaded requests a load.
    if (rawData.size() > 1) {
      BSApplication.syncPurchases();
    }
  }
}
