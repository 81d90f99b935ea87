package de.prinorel.cdf.cache;

import de.prinorel.cdf.cache.model.Application2;
import de.prinorel.cdf.cache.model.Article;
import de.prinorel.cdf.cache.model.Item2;

import java.util.Date;

public interface DownloadHooks {

    Date getContentDate(Article list, Application2 app);
	Date getPackageDate(Application2 app);

	void onContentSize(Article list, Application2 app, int count);
	void onContentDate(Article list, Application2 app, Date date);
	void onChunk(Item2 item);
	void onPackageDone(Application2 app, Date date);
    void onError(Exception e);
	boolean shouldPrefetch();
	void onListEnd();
	void onPackageStart(Application2 app);
}
