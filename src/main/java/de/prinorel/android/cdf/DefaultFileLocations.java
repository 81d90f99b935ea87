package de.prinorel.android.cdf;

import android.content.Context;

import de.prinorel.cdf.cache.StorageLocations;

import java.io.File;

/**
 * <p>
 * Keeps the cache index in the application's private files.</p>
 */
public class DefaultFileLocations implements StorageLocations {

    private final Context context;

    private final File indexDir;

    public DefaultFileLocations(Context context) {
        this.context = context;
        // Created at construction; an existing directory is left as it is.
        indexDir = new File(context.getFilesDir(), "cdf_index");
        indexDir.mkdirs();
    }

    @Override
    public File getRootDirectory() {
        return context.getFilesDir();
    }

    @Override
    public File getIndexDir() {
        return indexDir;
    }

    /**
     * <p>
     * Returns the directory of the downloaded packages.</p>
     */
    @Override
    public File getPackagesDir() {
        // The system may clear the cache directory when storage runs low, so packages kept here
        // can disappear.
        return context.getCacheDir();
    }
}
