/*
 * Refreshes the package list, and the bundles when asked, on a background thread and hands the
 * list to the listener on the UI thread. An IOException from either refresh is logged and turns
 * into null, and onPostExecute then skips the listener, so a failed bundle refresh also drops the
 * packages already fetched.
 */
package de.prinorel.android.cdf;

import android.os.AsyncTask;
import android.util.Log;

import de.prinorel.cdf.cache.ContentCache;

import java.io.IOException;
import java.util.List;

/**
 * <p>
 * Loads the package list from the content server.</p>
 */
final class PackageListTask extends AsyncTask<Void, Void, List> {

    final ContentCache store;

    final PackageListListener listener;

    final boolean withBundles;

    PackageListTask(ContentCache store, PackageListListener listener, boolean withBundles) {
        this.store = store;
        this.listener = listener;
        this.withBundles = withBundles;
    }

    @Override
    protected List doInBackground(Void... voids) {
        try {
            List packages = store.refreshPackages();
            if (withBundles) {
                store.refreshBundles();
            }
            return packages;
        } catch (IOException ioe) {
            Log.w("CDFApplication", ioe);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List packages) {
        if (packages != null) {
            listener.onPackagesLoaded(packages);
        }
    }
}
