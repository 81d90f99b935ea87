/*
 * Keeps the news list in a file in the index directory. fetchNews loads the list from the server
 * and overwrites the file, loadCachedNews reads it back, and getNews and fetchNewsIfAvailable wrap
 * the raw maps as Story objects.
 */
package de.prinorel.cdf.cache;

import de.prinorel.cdf.cache.model.Story;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewsList extends ListCache {
	private final File newsListFile;
	private final File newsListTmpFile;

	public NewsList(StorageLocations locations) {
		super(locations);
		newsListFile = new File(locations.getIndexDir(), "news_list");
		newsListTmpFile = new File(locations.getIndexDir(), "news_list_tmp");
	}

	private static List toNewsItems(List list) {
		List result;
		if (list == null) {
			result = null;
		} else {
			result = new ArrayList(list.size());
			for (Iterator it = list.iterator(); it.hasNext();) {
				result.add(new Story((Map) it.next()));
			}
		}
		return result;
	}

	public List getNews() {
		List news = loadCachedNews();
		return toNewsItems(news);
	}

	public List loadCachedNews() {
		try {
			return loadList(newsListFile);
		} catch (Exception e) {
			onLoadError(e);
		}
		return null;
	}

	public int getNewCount() throws IOException {
		List cached = loadCachedNews();
		List news = fetchNews();
		// The cache must be read before fetchNews overwrites it. For example, 8 fetched items
		// against 5 cached gives 3, and no earlier cache gives 0.
		return cached == null ? 0 : news.size() - cached.size();
	}

	public List fetchNews() throws IOException {
		List list = new ArrayList();
		list.addAll(ApiClient.getInstance().listNews());
		saveList(list, newsListFile, newsListTmpFile);
		return list;
	}

	public List fetchNewsIfAvailable() throws IOException {
		List news;
		try{
			news = fetchNews();
		} catch(IOException e) {
			// A failed fetch returns null when a cached copy exists, and rethrows only when there
			// is nothing to fall back on.
			if (loadCachedNews() == null) {
				throw e;
			}
			return null;
		}
		return toNewsItems(news);
	}
}
