/*
 * Callbacks through which the manager asks for the last known package and list dates and hands
 * over updated content lists: first the size, then each item, then the new date, with onListEnd
 * closing each pass.
 */
package de.prinorel.cdf.cache;

import de.prinorel.cdf.cache.model.ContentPackage;
import de.prinorel.cdf.cache.model.Article;
import de.prinorel.cdf.cache.model.Item;

import java.util.Date;

public interface DownloadHooks {

    Date getContentDate(Article list, ContentPackage app);
	Date getPackageDate(ContentPackage app);

	void onContentSize(Article list, ContentPackage app, int count);
	void onContentDate(Article list, ContentPackage app, Date date);
	void onChunk(Item item);
	void onPackageDone(ContentPackage app, Date date);
    void onError(Exception e);
	boolean shouldPrefetch();
	void onListEnd();
	void onPackageStart(ContentPackage app);
}
