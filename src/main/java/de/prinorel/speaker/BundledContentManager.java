/*
 * A content cache that treats one product, the basic package, as shipped inside the app. That
 * product is always reported as downloaded, its icon and exercise list come from raw resources,
 * and every saved index gets a localized entry for it at the front. The constructor picks the
 * edition from the app's package name, creates an index when none exists, then imports the bundled
 * exercises into the index directory as a content_data list. buildContentList later reads a
 * package's content_data and turns each entry into a lesson or an Article.
 */
package de.prinorel.speaker;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import de.prinorel.android.cdf.CDFApplication;
import de.prinorel.cdf.cache.ContentCache;
import de.prinorel.cdf.cache.StorageLocations;
import de.prinorel.cdf.cache.model.ContentPackage;
import de.prinorel.cdf.cache.model.Article;
import de.calnovan.Settings;
import de.calnovan.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BundledContentManager extends ContentCache {
	
	private static final String LOG_TAG = BundledContentManager.class.getName();
	
	public final Edition edition;

	public BundledContentManager(StorageLocations locations, Context context) {
		super(locations);
		// Only the package name de.prinorel.bs.us selects US; any other package name yields
		// GERMAN. This is set before the next line because the saveIndex override reads it.
		this.edition = "de.prinorel.bs.us".equals(context.getPackageName()) ? Edition.US : Edition.GERMAN;
		// saveIndex goes through the override below, so a new index holds just the basic package
		// entry.
		if ( ! hasIndex()) saveIndex(new ArrayList()); // initiiere Index
		// Runs on every construction, so the bundled content_data is written again each time the
		// cache is created.
		importBundledContent(locations); // derzeit nur "basic package"
	}
	
	static boolean isBundledProduct(final Map metaData) {
		return isBundledProductId(ContentPackage.productIdOf(metaData));
	}
	
	/**
	 * Only this one product id counts as bundled; a null id gives false because equals is called
	 * on the literal.
	 */
	static boolean isBundledProductId(final String productId) {
		return "de.prinorel.ABetterSpeakerUS.p_1".equals(productId); // derzeit nur "basic package"
	}
	
	/**
	 * Reads the content_data list from the store manager's content directory for the package's
	 * product id. Any exception is logged and an empty list is returned, so callers never get null
	 * here.
	 */
	private List loadContentData(final Map cdfMetaData) {
		List result = null;
		try {
			final CDFApplication app = CDFApplication.getInstance();
			ContentCache cache = app.getStoreManager();
			// list download location content data
			String productId = ContentPackage.productIdOf(cdfMetaData);
			File location = cache.resolveContentDir(productId);
			final File contentData = new File(location, "content_data");
			result = loadList(contentData);
		} catch (Exception ex) {
			Log.e(LOG_TAG, ex.getMessage());
		}
		return result == null ? new ArrayList() : result;	
	}

	@Override
	public InputStream openPackageIcon(ContentPackage cdfPackage) throws FileNotFoundException {
		// The bundled package's icon comes from a raw resource; every other package uses the base
		// lookup.
		if (isBundledProductId(cdfPackage.getProductId())) {
			Resources resources = BSApplication.getAppResources();
			return resources.openRawResource(R.raw.p1_package_icon__at__2x_0);
		} else return super.openPackageIcon(cdfPackage);
	}
	
	/**
	 * Returns product ids, not maps. isDownloaded is true for the bundled id, so the second test
	 * is what keeps it out of the list.
	 */
	public List getDownloadableProducts() {
		final List packages = getPackages();
		final List result = new ArrayList(packages.size());
		for (Iterator p = packages.iterator(); p.hasNext();) {
			final Map metaData = (Map) p.next();
			final String productId = ContentPackage.productIdOf(metaData);
			if (isDownloaded(productId) && !isBundledProduct(metaData)) result.add(productId);
		}
		return result;
	}
	
	/**
	 * Unlike loadContentData, this reads from the given directory and returns null when loading
	 * fails.
	 */
	List parseContentData(File contentDir) {
		List result = null;
		try {
			final File contentData = new File(contentDir, "content_data");
			result = loadList(contentData);
		} catch (Exception ex) {
			Log.e(LOG_TAG, ex.getMessage());
		}
		return result;
	}
	
	/**
	 * Builds the bundled package's content_data from the raw p1_content properties and saves it
	 * under the index directory, in a folder named by the bundled product id. If the properties
	 * can't be read, it logs and returns without writing anything.
	 */
	public void importBundledContent(StorageLocations locations) {
		final List indexList = new ArrayList(); // will be new index list
		final Properties contentData = new Properties();
		Resources resources = BSApplication.getAppResources();
		final InputStream dataStream = resources.openRawResource(R.raw.p1_content);
		try {
			contentData.load(dataStream);
		} catch (IOException ex) {
			Log.e(LOG_TAG, ex.getMessage(), ex);
			return;
		} finally {
			StreamUtils.closeQuietly(dataStream);
		}
		// analyze content data
		final Settings contentSettings = new Settings(contentData, "p1");
		final Set sections = contentSettings.getSectionNames();
		// Sections are looked up by the keys 0, 1, 2 and so on up to the section count; their
		// names are never read. The loop therefore assumes the names are consecutive integers
		// starting at 0.
		for (int index=0; index < sections.size(); index++) {
			final Settings exercise = contentSettings.section(Integer.toString(index));
			// Each entry gets p1_ plus its index as the last argument, for example p1_3 for index
			// 3.
			final Map exerciseMap = CdfMediaLoader.buildContentMap(index, exercise, "p1_" + index);
			indexList.add(exerciseMap);
		}
		final File packageDir = new File(locations.getIndexDir(), "de.prinorel.ABetterSpeakerUS.p_1");
		// The result of mkdir is ignored, so an existing folder does not stop the save.
		packageDir.mkdir();
		final File target = new File(packageDir, "content_data");
		final File tmp = new File(packageDir, "tmp_content_data");
		saveList(indexList, target, tmp);
	}
	
	@Override
	protected void saveIndex(List indexList) {
		final Map basicPackage = new HashMap();
		if (edition == Edition.US) {
			basicPackage.put("product_id", "de.prinorel.ABetterSpeakerUS.p_1");
			basicPackage.put("headline", "Basic package (Package 1)");
			basicPackage.put("subtitle", "Introduction and 10 exercises");
		} else {
			basicPackage.put("product_id", "de.prinorel.ABetterSpeakerUS.p_1");
			basicPackage.put("headline", "Basispaket (Paket 1)");
			basicPackage.put("subtitle", "Einleitung und 10 \u00dcbungen");
		}
		// The entry is added on each call, without checking whether the list already has one.
		indexList.add(0, basicPackage);
		super.saveIndex(indexList);
	}
	
	@Override
	public boolean isDownloaded(String productId) {
		// Bundled content needs no download, so the base check is skipped for it.
		if (isBundledProductId(productId)) return true;
		return super.isDownloaded(productId);
	}
	
	/**
	 * Converts each content_data entry of a package into a lesson. Entries with a RESOURCES value
	 * become Articles built from the raw map, and the others are parsed by CdfMediaLoader against
	 * the package's content directory. The list position becomes each lesson's index. An
	 * unreadable content_data yields an empty list.
	 */
	public List buildContentList(Map packageMetaData) {
		final CDFApplication app = CDFApplication.getInstance();
		final File location = app.getStoreManager().resolveContentDir(ContentPackage.productIdOf(packageMetaData));
		final List cdf = loadContentData(packageMetaData);
		final List lessons = new ArrayList(cdf.size());
		for (int index=0, iMax=cdf.size(); index < iMax; index++ ) {
			final Map exerciseItem = (Map) cdf.get(index);
			final Object gallery = exerciseItem.get("RESOURCES");
			if (gallery == null) {
				lessons.add(CdfMediaLoader.parseLesson(index, exerciseItem, location));
			} else {
				final Article resource = new Article(index, exerciseItem);
				lessons.add(resource);
			}
		}
		return lessons;
	}

}
