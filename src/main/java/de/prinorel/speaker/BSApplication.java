/*
 * On start the application builds the content store, news list, package downloader and the shared
 * package list adapter, starts billing, installs the main menu and then checks for news. The
 * static helpers reach these objects through the instance that CDFApplication keeps, so they work
 * only after onCreate has run. MainActivity keeps itself in mainActivity while it lives.
 */
package de.prinorel.speaker;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.MenuItem;

import de.prinorel.android.activity.MenuHandler;
import de.prinorel.android.billing.BillingController;
import de.prinorel.android.billing.BillingSettings;
import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.android.cdf.DeviceTracker;
import de.prinorel.cdf.cache.AppConfig;
import de.prinorel.cdf.cache.DownloadManager;
import de.prinorel.cdf.cache.NewsList;
import de.prinorel.cdf.cache.model.ContentPackage;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BSApplication extends CDFApplication {

	public static final String logTag = "BesserSprechen";

	static MainActivity mainActivity;

	private BundledContentManager storeManager;

	private DownloadManager packageDownloader;

	private NewsList newsList;

	private PackageListAdapter adapter;

	@Override
	public void onCreate() {
		// Must run first: it stores the instance that getApplication reads and puts the device id
		// and server address into AppConfig.
		super.onCreate();
		final AppCacheDirProvider locations = new AppCacheDirProvider(this);
		storeManager = new BundledContentManager(locations, this);
		newsList = new NewsList(locations);
		// Downloads are kept in the app's private "downloads" directory, which getDir creates when
		// it is missing.
		packageDownloader = new DownloadManager(getDir("downloads", MODE_PRIVATE));
		packageDownloader.setEventListener(new DownloadProgressListener(this));
		packageDownloader.setEncodingResolver(new MediaHexlPolicy(this));
		packageDownloader.setContentFilter(new ImageFileFilter(this));
		// The adapter starts from the packages that are already in the cache at launch.
		adapter = new PackageListAdapter(this, storeManager.getPackages());
		BillingController.start(this, new BillingSettings(this));
		de.prinorel.android.activity.MenuActivity.setMenuHandler(new MenuHandler() {
			public int getMenuResId() {
				return R.menu.main_menu;
			}

			public boolean handleItemSelected(MenuItem item, Activity activity) {
				return MenuActivity.handleMenuSelection(item, activity);
			}
		});
		// Shows a notification that opens NewsActivity when the server has news that the last
		// fetch did not have.
		checkNews();
	}

	void checkNews() {
		notifyNews(R.drawable.icon, R.string.news, NewsActivity.class);
	}

	@Override
	public BundledContentManager getStoreManager() {
		return storeManager;
	}

	@Override
	public DownloadManager getPackageDownloader() {
		return packageDownloader;
	}

	@Override
	public NewsList getNewsList() {
		return newsList;
	}

	static BSApplication getApplication() {
		return (BSApplication) getInstance();
	}

	public static PackageListAdapter getAdapter() {
		return getApplication().adapter;
	}

	public static Resources getAppResources() {
		return getInstance().getResources();
	}

	public static AssetManager getAppAssets() {
		return getInstance().getAssets();
	}

	/** the directory of the downloaded packages */
	public static File getExternalDataDir() {
		// getExternalFilesDir gives null when shared storage is unavailable; the internal files
		// directory is used then.
		final File dir = getInstance().getExternalFilesDir(null);
		return dir != null ? dir : getInstance().getFilesDir();
	}

	/** the decoded copy of the audio file being played */
	public static File getTempAudioFile() {
		return new File(getInstance().getCacheDir(), "audio.tmp");
	}

	public static Locale getLocale() {
		// Only the US edition uses Locale.US; every other edition maps to Locale.GERMANY. Passed
		// to PriceTiers, tier 3 would cost 2.99 dollars under the first and 3 × 0.9 − 0.01 = 2.69
		// euros under the second.
		return getApplication().storeManager.edition == Edition.US ? Locale.US : Locale.GERMANY;
	}

	/** media are sent encoded with the device id once the device has one */
	public static boolean isPremium() {
		return AppConfig.getInstance().getDeviceId() != null;
	}

	public static boolean isDebugBuild() {
		return (getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Downloads again the packages that this device has bought but does not hold,
	 * e.g. after its device id and packages were restored from a backup.
	 */
	public static void syncPurchases() {
		final BSApplication app = getApplication();
		final List products = DeviceTracker.getInstance().getPackages();
		for (Iterator p = app.storeManager.getPackages().iterator(); p.hasNext();) {
			final Map item = (Map) p.next();
			final String productId = ContentPackage.productIdOf(item);
			// A package is restored only if the device's list names it, it is not on disk and it
			// is not already queued, so repeated calls do not queue it twice.
			if (products.contains(productId) && !app.storeManager.isDownloaded(productId) && !app.packageDownloader.isQueued(item)) {
				app.packageDownloader.enqueueRestored(item, app.storeManager.getPackageDir(new ContentPackage(item)), true);
			}
		}
	}

}
