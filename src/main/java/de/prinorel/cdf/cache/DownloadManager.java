package de.prinorel.cdf.cache;

import de.prinorel.cdf.cache.model.ContentPackage;
import de.prinorel.cdf.cache.model.Article;
import de.prinorel.cdf.cache.model.DownloadInfo;
import de.prinorel.cdf.cache.model.Item;
import de.prinorel.cdf.cache.model.RecordStream;
import de.prinorel.cdf.util.XorInputStream;
import de.calnovan.FileUtils;
import de.calnovan.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Used for package downloads.
 *
 * Queued packages are kept in a file and downloaded one after another
 * by a background worker: the content data list, the files it refers to
 * and, with hooks set, the updated content lists.
 */
public class DownloadManager {
    /**
     * Receives the errors passed to logError. It stays null until setLogger runs, so a failure
     * while the constructor loads the queue is only printed.
     */
    private DownloadLogger logger;
    private final File baseDir;

    private DownloadEvents eventListener = null;
    private DownloadHooks hooks = null;
    /**
     * The one running worker, or null. startWorker sets it and the worker clears it itself once
     * the queue is used up, both under the pendingItems lock.
     */
    DownloadWorker worker = null;

    /**
     * Names this filter rejects are reported as cached and are never fetched or given a file.
     */
    private FilenameFilter contentFilter = null;
    /**
     * Checked only after neither a complete target nor a usable old copy exists; names it accepts
     * are reported as cached and not fetched.
     */
    private FilenameFilter fallbackFilter = null;
    /**
     * Optional. Its answer for an item name goes to the fetch, and for embedded images the answer
     * "hexl" turns on XOR decoding of the copy.
     */
    private EncodingResolver encodingResolver = null;

    // product currently being downloaded
    String currentProductId = null;

    // pending downloads
    final List pendingItems;

    public DownloadManager(File baseDir) {
        this.baseDir = baseDir;
        pendingItems = loadQueue();
    }

    /**
     * Downloads the given object if it is not in the cache
     * and reuses it from the old directory, if possible.
     */
    private File downloadContent(DownloadInfo item, String packageName,
            int packageId, File contentDir, File oldDir) throws IOException {
        // Stays null when the content filter rejects the item, when the fallback filter takes it,
        // or when the fetch fails with a ServiceException; in every other case it is the file on
        // disk.
        File out = null;
        String name = item.getName();
        long size = item.getSize();
        if (contentFilter != null && !contentFilter.accept(contentDir, name)) {
            reportCached(packageName, name, size);
        } else {
            // Files are stored under the item's numeric id rather than its name; for example, id
            // 42 becomes contentDir/42.
            String fileName = Integer.toString(item.getId());
            File target = new File(contentDir, fileName);
            // A file of exactly the expected size counts as complete. Size is the only check, so a
            // file cut short is fetched again.
            if (target.exists() && target.length() == size) {
                reportCached(packageName, name, size);
                out = target;
            } else {
                // The old directory's copy is used only if it has the same id file name and the
                // exact size. A failed copy is logged and falls through to the fallback filter or
                // a fresh fetch.
                File prev = oldDir == null ? null : new File(oldDir, fileName);
                if (prev != null && prev.exists() && prev.length() == size) {
                    try {
                        FileUtils.copyFile(prev, target);
                        reportCached(packageName, name, size);
                        return target;
                    } catch (IOException e) {
                        logError(e);
                    }
                }
                if (fallbackFilter != null
                        && fallbackFilter.accept(contentDir, name)) {
                    reportCached(packageName, name, size);
                } else {
                    reportStart(packageName, name, size);
                    try {
						// Progress goes through a new reporter per item. The encoding is looked up
						// per item name, or is null without a resolver.
						out = ObjectFiles.getOrFetch(item, packageId, contentDir,
						        new ItemProgressReporter(this, packageName, name),
						        encodingResolver == null
						                ? null
						                : encodingResolver.resolveEncoding(name));
					} catch (ServiceException e) {
						// the item is left out
					}
                }
            }
        }
        return out;
    }

    /**
     * Runs in order: content data, the package's own audio, every listed item, then the updated
     * lists through the hooks. It returns contentDir whenever no exception escapes; an IOException
     * reaches the worker, which skips the entry and leaves it queued.
     */
    File downloadPackage(DownloadRequest packageRequest)
            throws ServiceException, IOException {
        Map packageInfo = packageRequest.getPackageItem();
        ContentPackage app = new ContentPackage(packageInfo);
        int id = app.getId();
        String packageName = app.getProductId();
        File contentDir = new File(baseDir, packageName);
        contentDir.mkdirs();
        // Caching the listing here means a retried download does not fetch and pay for the package
        // listing again.
        File dataFile = new File(contentDir, "content_data");

        // cached or freshly fetched content data
        List contentData = null;
        if (dataFile.exists()) {
            try {
                // An unreadable cache file is logged and treated as absent, so the listing is
                // fetched again and overwritten.
                contentData = (List) ObjectFiles.readObject(dataFile);
            } catch (Exception e) {
                logError(e);
            }
        }
        if (contentData == null) {
            // A coupon code takes precedence over billing data; the plain listing is used only
            // when both are absent.
            if (packageRequest.getCouponCode() != null) {
            	contentData = ApiClient.getInstance().listPackageContentByCoupon(id,
            			packageRequest.getCouponCode());
            } else if (packageRequest.getBillingData() != null) {
            	contentData = ApiClient.getInstance().listPackageContentByBilling(id,
                		packageRequest.getBillingData(), packageRequest.getBillingSignature());
            } else {
            	contentData = ApiClient.getInstance().listPackageContent(id);
            }
            // The listing is written through tmp_content_data before it becomes content_data.
            ObjectFiles.writeObject(contentData, dataFile, new File(contentDir,
                    "tmp_content_data"));
        }
        // The old directory comes from the request, so a package queued without one fetches every
        // item that is not already complete in contentDir.
        File oldDir = packageRequest.getOldDir();
        downloadOptional((Map) packageInfo.get("audio"), packageName, id,
                contentDir, oldDir);
        downloadItemList(contentData, packageName, id, contentDir, oldDir);
        downloadPackageLists(app, contentDir);
        return contentDir;
    }

    // named by list id and, if given, the time stamp in milliseconds
    private File contentListFile(File contentDir, Article contentList,
            Date timeSpec) {
        // For example, list id 7 with a time of 1000 ms gives tmp_content_lists7_1000; without a
        // time it gives tmp_content_lists7.
        StringBuilder listFile = new StringBuilder("tmp_content_lists"
                + contentList.getId());
        if (timeSpec != null) {
            listFile.append('_').append(timeSpec.getTime());
        }
        return new File(contentDir, listFile.toString());
    }

    private void downloadPackageLists(ContentPackage app, File contentDir) throws ServiceException, IOException {
        // Without hooks, only the files are fetched. A failure while getting the package date or
        // the updated lists goes to hooks.onError and ends this step without failing the package.
        if (hooks != null) {
        	Date timeSpec;
            List lists;
            try {
                timeSpec = hooks.getPackageDate(app);
                lists = ApiClient.getInstance().listUpdatedContent(app.getId(), timeSpec);
            } catch (Exception e) {
            	hooks.onError(e);
                return;
            }
            // A null or empty result from the server means there is nothing to hand over, and no
            // hook start or end callbacks are made.
            if (lists != null && lists.size() != 0) {
                if (!hooks.shouldPrefetch()) {
                    prefetchContentLists(app, lists, timeSpec, contentDir);
                }
                downloadListContent(app, lists, timeSpec, contentDir);
            }
        }
    }

    private void downloadListContent(ContentPackage app, List lists, Date timeSpec, File contentDir)
            throws ServiceException, IOException {
        // The package's update time, not the requested timeSpec, is what the hooks receive as the
        // new date after each list and at the end.
        Date timeStamp = app.getUpdateTime();
        hooks.onPackageStart(app);
        Iterator it = lists.iterator();
        try {
            while (it.hasNext()) {
                Article list = new Article((Map) it.next());
                // Lists without content or with a length of zero are skipped without any hook
                // call.
                if (!list.hasContentList()
                        || list.getContentListLength() == 0) {
                    continue;
                }
                RecordStream records;
                File listCache = contentListFile(contentDir, list, timeSpec);
                // A list file saved by prefetchContentLists is read locally. Otherwise the list is
                // streamed from the server, using the list's own date and falling back to the
                // package date.
                if (listCache.exists()) {
                    records = new RecordStream(new FileInputStream(listCache));
                } else {
                    Date contentDate = hooks.getContentDate(list, app);
                    if (contentDate == null) {
                        contentDate = timeSpec;
                    }
                    records = ApiClient.getInstance().openContentList(app.getId(), list.getId(), contentDate);
                }
                // The finally block closes the record stream even when a hook throws while items
                // are handed over.
                try {
                	hooks.onContentSize(list, app, records.getCount());
                    for (Iterator items = records.iterator(); items.hasNext();) {
                    	hooks.onChunk((Item) items.next());
                    }
                } finally {
                    records.close();
                }
                // The new date is reported only after every item of this list has reached onChunk.
                hooks.onContentDate(list, app, timeStamp);
            }
            hooks.onPackageDone(app, timeStamp);
        } finally {
        	// onListEnd runs whether the pass finished or an exception escaped, so hooks can
        	// always release what onPackageStart set up.
        	hooks.onListEnd();
        }
    }

    private void prefetchContentLists(ContentPackage app, List lists, Date timeSpec, File contentDir)
            throws ServiceException, IOException {
        for (Iterator it = lists.iterator(); it.hasNext();) {
            Article list = new Article((Map) it.next());
            if (!list.hasContentList() || list.getContentListLength() == 0) {
                continue;
            }
            // The fetch uses the list's own date, but the file name is keyed by timeSpec so that
            // downloadListContent finds the file again.
            Date updateTime = hooks.getContentDate(list, app);
            if (updateTime == null) {
                updateTime = timeSpec;
            }
            File listCache = contentListFile(contentDir, list, timeSpec);
            // Files that already exist are kept, so a rerun after a failure downloads only the
            // missing lists.
            if (!listCache.exists()) {
            	ApiClient.getInstance().downloadContentList(listCache, app.getId(), list.getId(), updateTime);
            }
        }
    }

    private void queuePackage(Map item, boolean first, File oldDir,
            boolean restore, boolean download) {
        // The keys used here are the ones DownloadRequest reads back when the worker picks up the
        // entry.
        Map message = new HashMap(2);
        message.put("PACKAGE_ITEM", item);
        if (oldDir != null) {
            message.put("OLD_DIR", oldDir);
        }
        if (restore) {
            message.put("RESTORED_PACKAGE", Boolean.TRUE);
        }
        synchronized (pendingItems) {
            // With a worker at index 2 and 5 entries, the new entry goes to position 3, right
            // after the package in progress. Without a worker it goes to the front, and Math.min
            // keeps the position within the list size.
            if (first) {
                int index = worker == null ? 0 : Math.min(worker.getIndex() + 1,
                        pendingItems.size());
                pendingItems.add(index, message);
            } else {
                pendingItems.add(message);
            }
        }
        // The queue is saved before the worker starts, so the entry survives even if the process
        // stops during the download.
        saveQueue();
        if (download) {
            startWorker();
        }
    }

    private boolean isQueued(String productId, Integer appId) {
        synchronized (pendingItems) {
            // Scans from the end. An entry matches by product id or by package id, and a null
            // criterion is simply not checked.
            for (int i = pendingItems.size(); --i >= 0;) {
                Map packageMessage = (Map) pendingItems.get(i);
                Map packageInfo = (Map) packageMessage.get("PACKAGE_ITEM");
                if (productId != null && productId.equals(packageInfo.get("product_id"))) {
                    return true;
                }
                if (appId != null) {
                    int otherId = new ContentPackage(packageInfo).getId();
                    if (appId.intValue() == otherId) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private List loadQueue() {
        File queueFile = queueFile();
        if (queueFile.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(queueFile);
                ObjectInputStream objectIn = new ObjectInputStream(in);
                // The list holds the message maps built by queuePackage.
                return (List) objectIn.readObject();
            } catch (Throwable e) {
                logError(e);
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        // Reached when the file is missing or failed to load, giving an empty, mutable queue.
        return new ArrayList(2);
    }

    private void downloadItemList(List list, String packageName,
            int packageId, File contentDir, File oldDir) throws IOException {
        for (Iterator it = list.iterator(); it.hasNext();) {
            Map item = (Map) it.next();
            Number type = (Number) item.get("type_id");
            // A type_id that is absent or equals 25 uses the sections layout; every other type is
            // searched generically for downloadable maps.
            if (type == null || type.intValue() == 25) {
                downloadSections(item, packageName, packageId, contentDir,
                        oldDir);
            } else {
                downloadItems(item, packageName, packageId, contentDir, oldDir);
            }
            // An embedded image is fetched into contentDir under its id and then copied under its
            // own name into embedded_images.
            List embedded = (List) item.get("embedded_images");
            if (embedded != null) {
                File embeddedDir = new File(contentDir, "embedded_images");
                embeddedDir.mkdirs();
                for (Iterator it2 = embedded.iterator(); it2.hasNext();) {
                    Map embeddedItem = (Map) it2.next();
                    File cached = downloadOptional(embeddedItem, packageName,
                            packageId, contentDir, oldDir);
                    File embedding = new File(embeddedDir,
                            (String) embeddedItem.get("name"));
                    // The copy is made only once, only when the fetch produced a file, and only
                    // when the resolved path stays inside embeddedDir, so a name like ../x cannot
                    // place a file elsewhere.
                    if (!embedding.exists() && cached != null
                            && isWithin(embeddedDir, embedding)) {
                        String encoding = null;
                        if (encodingResolver != null) {
                            encoding = encodingResolver
                                    .resolveEncoding(new DownloadInfo(embeddedItem).getName());
                        }
                        InputStream encodedIn = new FileInputStream(cached);
                        // For the "hexl" encoding, the copy is XOR-decoded, keyed by the device id
                        // and seeded with the cached file's length; any other encoding is copied
                        // as is.
                        StreamUtils.copyOrThrow(
                                "hexl".equals(encoding)
                                        ? new XorInputStream(encodedIn,
                                                AppConfig.getInstance().getDeviceId()).withSeed((int) cached.length())
                                        : encodedIn, new FileOutputStream(embedding));
                    }
                }
            }
        }
    }

    private static boolean isWithin(File dir, File file) throws IOException {
        // The separator is appended so that /a/embedded_images does not match
        // /a/embedded_imagesX/f.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private void downloadSections(Map section, String packageName,
            int packageId, File contentDir, File oldDir) throws IOException {
        // Each section can carry audio, image and file entries, and each one is fetched if
        // present.
        List sections = (List) section.get("sections");
        if (sections != null) {
            for (Iterator it = sections.iterator(); it.hasNext();) {
                Map kind = (Map) it.next();
                downloadOptional((Map) kind.get("audio"), packageName,
                        packageId, contentDir, oldDir);
                downloadOptional((Map) kind.get("image"), packageName,
                        packageId, contentDir, oldDir);
                downloadOptional((Map) kind.get("file"), packageName,
                        packageId, contentDir, oldDir);
            }
        }
        // Only values that are maps with both an id and a query are treated as downloadable; other
        // values are ignored.
        List contentList = (List) section.get("content_list");
        if (contentList != null) {
            for (Iterator it = contentList.iterator(); it.hasNext();) {
                Map item = (Map) it.next();
                for (Iterator it2 = item.values().iterator(); it2.hasNext();) {
                    Object url = it2.next();
                    if (url instanceof Map) {
                        if (((Map) url).get("id") != null && ((Map) url).get("query") != null) {
                            downloadOptional((Map) url, packageName, packageId,
                                    contentDir, oldDir);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called with depth 0, so maps at depths 0 to 4 are searched and anything deeper is ignored.
     */
    private void downloadNested(Map kind, String packageName, int packageId,
            File contentDir, File oldDir, int depth) throws IOException {
        // nesting is followed down to five levels
        if (depth == 5) {
            return;
        }
        for (Iterator it = kind.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            if (value instanceof Map) {
                Map map = (Map) value;
                // A map with an id and a query is downloaded and not searched further, even if it
                // holds nested maps.
                if (map.get("id") != null && map.get("query") != null) {
                    downloadOptional(map, packageName, packageId, contentDir,
                            oldDir);
                    continue;
                }
                downloadNested(map, packageName, packageId, contentDir, oldDir, depth + 1);
            } else if (value instanceof List) {
                // In lists, only map elements are searched; strings and numbers are skipped.
                Iterator it2 = ((List) value).iterator();
                while (it2.hasNext()) {
                    Object element = it2.next();
                    if (element instanceof Map) {
                        downloadNested((Map) element, packageName, packageId, contentDir, oldDir, depth + 1);
                    }
                }
            }
        }
    }

    private void downloadItems(Map kind, String packageName, int packageId,
            File contentDir, File oldDir) throws IOException {
        downloadNested(kind, packageName, packageId, contentDir, oldDir, 0);
    }

    /**
     * A missing entry is allowed and simply yields null, which lets callers pass map lookups
     * straight in.
     */
    private File downloadOptional(Map item, String packageName, int packageId,
            File contentDir, File oldDir) throws IOException {
        return item == null ? null : downloadContent(new DownloadInfo(item),
                packageName, packageId, contentDir, oldDir);
    }

    private File queueFile() {
        return new File(baseDir, "downloads.todo");
    }

    /**
     * Writes through downloads.tmp while holding the lock, so the file never reflects a list that
     * is being changed at the same moment.
     */
    final void saveQueue() {
        File tmpFile = new File(baseDir, "downloads.tmp");
        synchronized (pendingItems) {
            try {
                ObjectFiles.writeObject(pendingItems, queueFile(), tmpFile);
            } catch (IOException e) {
                logError(e);
            }
        }
    }

    /**
     * The null check under the lock keeps more than one worker from running at a time.
     */
    final void startWorker() {
        synchronized (pendingItems) {
            if (worker == null) {
                worker = new DownloadWorker(this);
                worker.start();
            }
        }
    }

    /* total data size of the queued packages; null if nothing is pending or a worker runs */
    public SizedRunnable estimatePendingSize(ContentCache cache) {
        long estimatedSize = 0;
        boolean pending;
        synchronized (pendingItems) {
            // Counts as pending only when entries exist and no worker is running; otherwise no
            // task is returned.
            pending = !pendingItems.isEmpty() && worker == null;
            if (pending && cache != null) {
                for (int i = pendingItems.size(); --i >= 0;) {
                    Map item = (Map) pendingItems.get(i);
                    String productId = (String) ((Map) item.get("PACKAGE_ITEM")).get("product_id");
                    ContentPackage app = cache.findPackage(productId);
                    // A package the cache does not know adds 0, and a null cache gives a size of 0
                    // but still returns a task.
                    estimatedSize += app == null ? 0 : app.getDataSize().longValue();
                }
        	}
        }
        // Running the returned task starts the worker.
        return pending ? new PendingSizeTask(this, estimatedSize) : null;
    }

    public void startIfPending() {
        synchronized (pendingItems) {
            if (!pendingItems.isEmpty()) {
                startWorker();
            }
        }
    }

    /* upfront initialization */
    public void setLogger(DownloadLogger logger) {
        this.logger = logger;
    }
    public void setEncodingResolver(EncodingResolver encodingResolver) {
    	this.encodingResolver = encodingResolver;
    }
    public void setEventListener(DownloadEvents eventListener) {
    	this.eventListener = eventListener;
    }
    public void setContentFilter(FilenameFilter contentFilter) {
    	this.contentFilter = contentFilter;
    }
    public void setFallbackFilter(FilenameFilter fallbackFilter) {
		this.fallbackFilter = fallbackFilter;
    }
    public void enqueue(Map packageItem, File oldDir) {
    	enqueueRestored(packageItem, oldDir, false);
    }
	/**
	 * The purchase is made first, and the package is queued only if it does not throw.
	 */
	public void enqueueWithCoupon(Map packageItem, File oldDir, String couponCode) throws ServiceException, IOException {
    	int id = ContentPackage.idOf(packageItem);
    	ApiClient.getInstance().purchaseWithCoupon(id, couponCode);
    	enqueue(packageItem, oldDir);
    }
    public void enqueueRestored(Map packageItem, File oldDir, boolean restored) {
    	queuePackage(packageItem, false, oldDir, restored, true);
    }
    /**
     * The entry goes right after the package currently in progress, not behind the rest of the
     * queue.
     */
    public void enqueueFirst(Map packageItem, File oldDir) {
    	queuePackage(packageItem, true, oldDir, false, true);
    }
    /* enqueue without starting the background download */
    public void enqueueSilently(Map packageItem, File oldDir, boolean restored) {
    	queuePackage(packageItem, false, oldDir, restored, false);
    }
    public boolean isQueuedId(Integer packageId) {
    	return isQueued(null, packageId);
    }
    public boolean isQueuedProduct(String productId) {
    	return isQueued(productId, null);
    }
    public boolean isQueued(Map packageItem) {
    	String productId = (String) packageItem.get("product_id");
        // An item without a product id is reported as not queued; package ids are not compared
        // here.
        return productId == null ? false : isQueued(productId, null);
    }
    public boolean isCurrentProduct(Map packageItem) {
    	String productId = (String) packageItem.get("product_id");
        // True only while the worker is inside downloadPackage for this product, since the worker
        // clears currentProductId in a finally block.
        return productId != null && productId.equals(currentProductId);
    }

    /**
     * Each report method catches anything the listener throws and logs it, so a failing listener
     * cannot stop the worker or a download.
     */
    void reportPackageStart(DownloadRequest message) {
        if (eventListener != null) {
            try {
            	eventListener.onPackageStart(message);
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    void reportFailure(DownloadRequest message, ServiceException e) {
        if (eventListener != null) {
            try {
            	// Only the exception's message reaches the listener, not the exception itself.
            	eventListener.onPackageFailed(message, e.getMessage());
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

	void reportSuccess(DownloadRequest message, File contentDir) {
        if (eventListener != null) {
            try {
            	eventListener.onPackageDownloaded(message, contentDir);
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

	void reportProgress(String productId, String name, int amount) {
        if (eventListener != null) {
            try {
            	eventListener.onItemProgress(productId, name, amount);
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    private void reportStart(String packageName, String name, long size) {
        if (eventListener != null) {
            try {
            	eventListener.onItemStart(packageName, name, size);
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    private void reportCached(String packageName, String name, long size) {
        if (eventListener != null) {
            try {
            	eventListener.onItemCached(packageName, name, size);
            } catch (Throwable t) {
                logError(t);
            }
        }
    }

    void reportError(String message, Throwable t) {
        if (eventListener != null) {
            try {
            	eventListener.onItemError(message, t);
            } catch (Throwable ex) {
                logError(ex);
            }
        }
    }

    /**
     * Without a logger, or when the logger itself throws, the error is printed to the standard
     * error stream instead.
     */
    void logError(Throwable t) {
        if (logger != null) {
            try {
                logger.onError(t.getMessage(), t);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        t.printStackTrace();
    }

}
