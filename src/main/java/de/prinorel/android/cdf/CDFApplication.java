package de.prinorel.android.cdf;

import android.app.Application;
import android.view.LayoutInflater;

import de.prinorel.android.util.MessageService;
import de.prinorel.android.util.MetaDataReader;
import de.prinorel.cdf.cache.AppConfig;
import de.prinorel.cdf.cache.ContentCache;
import de.prinorel.cdf.cache.DownloadManager;
import de.prinorel.cdf.cache.NewsList;

/**
 * <p>
 * Application showing the content packages of the content server:
 * connects to the server and gives access to the caches and the
 * package downloader.</p>
 */
public abstract class CDFApplication extends Application {

    private static CDFApplication instance;

    public static CDFApplication getInstance() {
        return instance;
    }

    /**
     * <p>
     * Sets the device identifier of this installation and the
     * content server's address, as the manifest's meta data gives it.</p>
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MessageService.setContext(this);
        DeviceTracker.instance = new DeviceTracker(this);
        AppConfig config = AppConfig.getInstance();
        config.setDeviceId(DeviceTracker.instance.getUuid());
        config.setBaseUrl(MetaDataReader.readMetaDataString(this, "de.prinorel.cdf.base_url"));
    }

    public abstract ContentCache getStoreManager();

    public ContentCache getContentManager() {
        return getStoreManager();
    }

    public abstract DownloadManager getPackageDownloader();

    public abstract NewsList getNewsList();

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(this);
    }

    /**
     * <p>
     * Refreshes the package list (and the bundles) from the content
     * server in the background and hands it to the listener on the
     * UI thread.</p>
     */
    public void requestPackages(PackageListListener listener, boolean withBundles) {
        new PackageListTask(getStoreManager(), listener, withBundles).execute();
    }

    /**
     * <p>
     * Shows a status bar notification when the content server has
     * news that the last fetch did not have.</p>
     */
    protected void notifyNews(int iconResId, int textResId, Class targetActivity) {
        NewsNotifyTask task = new NewsNotifyTask();
        task.newsStore = getNewsList();
        task.application = this;
        task.iconResId = iconResId;
        task.textResId = textResId;
        task.targetActivity = targetActivity;
        task.execute();
    }
}
