/*
 * Keeps an on-disk index of the purchasable packages and bundles listed by ApiClient, plus
 * in-memory copies of both lists. refreshPackages and refreshBundles fetch a list, download
 * missing icons (and, for packages, audio files) into the index directory, and write the list
 * through a temp file. They then clear the in-memory copy, so the next getPackages or getBundles
 * call rereads the file, and notify the listener. Each list and its copy are guarded by
 * synchronizing on that list's File object. A package's content data is read from a per-product
 * file, or from its content directory, and turned into Entity objects.
 */
package de.prinorel.cdf.cache;

import de.prinorel.cdf.cache.model.Article;
import de.prinorel.cdf.cache.model.ContentPackage;
import de.prinorel.cdf.cache.model.DownloadInfo;
import de.prinorel.cdf.cache.model.EmptyEntity;
import de.prinorel.cdf.cache.model.Entity;
import de.prinorel.cdf.cache.model.Product;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContentCache extends ListCache {

    /**
     * Null means the list is not loaded yet or was cleared after a save; volatile makes a cleared
     * value visible to other threads.
     */
    private volatile List cachedPackages;
    private volatile List cachedBundles;
    private PackageListListener packageListener = null;
    private BundleListListener bundleListener = null;
    private Map loadedFiles = new HashMap();
    /**
     * The list File objects also serve as lock monitors; being final keeps each lock's identity
     * fixed.
     */
    private final File packageListFile;
    private final File packageListTmpFile;
    private final File bundleListFile;
    private final File bundleListTmpFile;

    public ContentCache(final StorageLocations paths) {
        super(paths);
        packageListFile = new File(paths.getIndexDir(), "package_list");
        packageListTmpFile = new File(paths.getIndexDir(), "package_list_tmp");
        bundleListFile = new File(paths.getIndexDir(), "bundle_list");
        bundleListTmpFile = new File(paths.getIndexDir(), "bundle_list_tmp");
    }

    /**
     * A type_id of 25 gives an Article. Otherwise a non-null type_name goes to the overridable
     * createEntity(String, Map), and anything else gives an EmptyEntity. A missing type_id takes
     * the type_name path.
     */
    private Entity createEntity(int remoteId, Map attrs) {
        final Entity ret;
        final Number typeId;

        typeId = (Number) attrs.get("type_id");
        if (null != typeId && 25 == typeId.intValue()) {
            ret = new Article(remoteId, attrs);
        } else {
            final String typeName;

            typeName = (String) attrs.get("type_name");
            if (null != typeName) {
                ret = createEntity(typeName, attrs);
            } else {
                ret = new EmptyEntity  ();
            }
        }
        return ret;
    }

    /**
     * The file is named by its numeric id under fileBase and is fetched only when absent or
     * shorter than the expected size. For example, id 42 with size 1000 and an existing 600-byte
     * file is downloaded into "42_tmp" and renamed to "42". A ServiceException is reported and
     * gives null, while an IOException propagates.
     */
    private File downloadIfNeeded(int packageId, SourceType sourceType,
            DownloadInfo file, File fileBase) throws IOException {
        File ret;
        try {
            final int fileId;

            fileId = file.getId();
            ret = new File(fileBase, Integer.toString(fileId));
            if (!ret.exists() || ret.length() < file.getSize()) {
                final File tmpFile;

                tmpFile = new File(fileBase, Integer.toString(fileId) + "_tmp");
                // Removes any leftover temp file from an earlier attempt before the new download
                // writes to it.
                tmpFile.delete();
                if(sourceType == SourceType.BUNDLE)
                    ApiClient.getInstance().downloadBundle(tmpFile,
                            packageId, file, null, null);
                else ApiClient.getInstance().downloadPackage(tmpFile,
                        packageId, file, null, null);
                // The short target is deleted first because File.renameTo may fail when the
                // destination exists.
                if (ret.exists())
                    ret.delete();
                tmpFile.renameTo(ret);
            }
        } catch (ServiceException ex) {
            onLoadError(ex);
            ret = null;
        }
        return ret;
    }

    private File resolveObjectFile(int packageId, SourceType sourceType,
            Object obj) {
        File ret;

        // Only a Map descriptor can be downloaded; any other value that is not a File, null
        // included, resolves to null.
        if (obj instanceof Map) {
            try {
                ret = downloadIfNeeded(packageId, sourceType, new DownloadInfo(
                        (Map) obj), this.paths.getIndexDir());
            } catch (IOException exc) {
                onError(exc.getMessage(), exc);
                ret = null;
            }
        } else {
            ret = null;
        }
        return ret;
    }

    private List readContentData(ContentPackage produkt) {
        File descFile;

        descFile = getContentDataFile(produkt);
        // Prefers content_data_<productId> in the index directory and falls back to "content_data"
        // inside the package's content directory.
        if (!descFile.exists())
            descFile = new File(getContentFiles(produkt), "content_data");
        return loadList(descFile);
    }

    protected void saveIndex(List packages) {
        // Writing and clearing under the same lock as getPackages means no reader can cache the
        // old list after the save.
        synchronized (this.packageListFile) {
            saveList(packages, packageListFile, packageListTmpFile);
            this.cachedPackages = null;
        }
    }

    /**
     * Returns an EmptyEntity for every type name; createEntity(int, Map) calls this for entries
     * without type_id 25.
     */
    public Entity createEntity(String typeName, Map attrs) {
        return new EmptyEntity();
    }

    public File resolveIcon(Product produkt) {
        final Object icon;
        final File ret;

        // The icon is either a File resolved earlier or a download descriptor. After a successful
        // download the File replaces the descriptor, so later calls skip the download.
        icon = produkt.getIcon();
        if (icon instanceof File) {
            ret = (File) icon;
        } else {
            ret = resolveObjectFile(produkt.getId(), SourceType.BUNDLE, icon);
            if (null != ret) {
                produkt.setIcon(ret);
            }
        }
        return ret;
    }

    public InputStream openPackageIcon(ContentPackage pkg)
            throws FileNotFoundException {
        File file;
        InputStream ret;

        file = resolveIcon(pkg);
        // Returns null instead of throwing when the icon cannot be resolved or its file is gone.
        if (null == file || !file.exists()) {
            ret = null;
        } else {
            ret = new FileInputStream(file);
        }
        return ret;
    }

    public boolean isDownloaded(String productId) {
        return this.resolveContentDir(productId).exists();
    }

    protected boolean hasIndex() {
        return this.packageListFile.exists();
    }

    /**
     * Matches product ids case-insensitively and takes the first hit, wrapping it in a new
     * ContentPackage on each call. productId must not be null, or equalsIgnoreCase throws.
     */
    public ContentPackage findPackage(String productId) {
        final List packages;
        Map info;
        Iterator iter;
        final ContentPackage ret;

        packages = this.getPackages();
        if (null != packages) {
            info = null;
            for (iter = packages.iterator(); iter.hasNext();) {
                final Map obj;

                obj = (Map) iter.next();
                if (productId.equalsIgnoreCase(ContentPackage.
                        productIdOf(obj))) {
                    info = obj;
                    break;
                }
            }
            ret = null == info ? null : new ContentPackage(info);
        } else {
            ret = null;
        }
        return ret;
    }

    public final File getContentDataFile(ContentPackage pkg) {
        File ixFile;

        ixFile = this.paths.getIndexDir();
        return new File(ixFile, "content_data_" + pkg.getProductId());
    }

    /**
     * A subfolder of the packages directory is returned only if it exists. Otherwise the
     * index-directory path is returned whether or not it exists. A null id maps to
     * "_content_files_".
     */
    public File resolveContentDir(String productId) {
        final File dir;
        File ret;

        dir = this.paths.getPackagesDir();
        if (null != dir) {
            ret = new File(dir,
                    null != productId ? productId : "_content_files_");
            if (ret.exists())
                return ret;
        }
        ret = contentFileOf(productId);
        return ret;
    }

    public List getPackages() {
        List ret;

        synchronized (this.packageListFile) {
            // Loads lazily. On failure the error is reported and null returned while the copy
            // stays null, so the next call tries again.
            if (null == this.cachedPackages) {
                try {
                    this.cachedPackages = loadList(packageListFile);
                } catch (Exception ex) {
                    onLoadError(ex);
                    return null;
                }
            }
            ret = this.cachedPackages;
        }
        return ret;
    }

    public List getBundles() {
        List ret;

        synchronized (this.bundleListFile) {
            if (null == this.cachedBundles) {
                try {
                    this.cachedBundles = loadList(bundleListFile);
                } catch (Exception ex) {
                    onLoadError(ex);
                    return null;
                }
            }
            ret = this.cachedBundles;
        }
        return ret;
    }

    public int getPackageCount() {
        final List packages;
        final int ret;
        packages = this.getPackages();
        // An unreadable list counts as zero packages.
        ret = null == packages ? 0 : packages.size();
        return ret;
    }

    protected final File contentFileOf(String productId) {
        final File ret;
        File ixFile;

        ixFile = this.paths.getIndexDir();
        // Both this and resolveContentDir map a null id to the same "_content_files_" name.
        ret = new File(ixFile, null == productId ? "_content_files_"
                : productId);
        return ret;
    }

    public final boolean hasContent(ContentPackage application) {
        return isDownloaded(application.getProductId());
    }

    public int getBundleCount() {
        final List bundles;
        final int ret;
        bundles = this.getBundles();
        ret = null == bundles ? 0 : bundles.size();
        return ret;
    }

    public File resolveIcon(ContentPackage pkg) {
        final Object file;
        final File ret;

        file = pkg.getIcon();
        if (file instanceof File) {
            ret = (File) file;
        } else {
            ret = resolveObjectFile(pkg.getId(), SourceType.PACKAGE, file);
            if (null != ret) {
                pkg.setIcon(ret);
            }
        }
        return ret;
    }

    /**
     * Downloads the package's audio file into the index directory and records the resulting File
     * in the audio map under "loaded_binary_file". An IOException is reported and leaves null.
     */
    public File loadBinaryFile(ContentPackage pkg) {
        File ret;
        final Map audioFile;

        ret = null;
        audioFile = pkg.getAudioMap();
        if (null != audioFile) {
            try {
                final File binaryFileDir;
                final int packageId;
                final DownloadInfo file;

                packageId = pkg.getId();
                file = new DownloadInfo(audioFile);
                binaryFileDir = this.paths.getIndexDir();
                ret = downloadIfNeeded(packageId, SourceType.PACKAGE, file,
                        binaryFileDir);
                if (null != ret) {
                    audioFile.put("loaded_binary_file", ret);
                }
            } catch (IOException ioe) {
                onError(ioe.getMessage(), ioe);
            }
        }
        return ret;
    }

    /**
     * Icon and audio failures are only reported, so one bad package does not stop the refresh. An
     * IOException while listing propagates before anything is saved.
     */
    public List refreshPackages() throws IOException {
        final List packages;
        final List list;

        list = new ArrayList();
        packages = ApiClient.getInstance().listAllPurchasePackages();
        for (Iterator iter = packages.iterator(); iter.hasNext();) {
            Map attrs;
            ContentPackage pkg;

            attrs = (Map) iter.next();
            pkg = new ContentPackage(attrs);
            resolveIcon(pkg);
            loadBinaryFile(pkg);
        }
        // The saved list holds the raw attribute maps returned by the API, not the ContentPackage
        // wrappers.
        list.addAll(packages);
        saveIndex(list);
        if (null != packageListener) {
            // The listener is called after the lock is released and gets the same list that was
            // saved.
            packageListener.onListChanged(list);
        }
        return list;
    }

    /**
     * Works like refreshPackages, but resolves only icons for bundles and downloads no audio.
     */
    public List refreshBundles() throws IOException {
        final List bundles;
        final List ret;

        ret = new ArrayList();
        bundles = ApiClient.getInstance().listAllPurchaseBundles();
        for (Iterator iter = bundles.iterator(); iter.hasNext();) {
            Map attrs;
            Product bundle;

            attrs = (Map) iter.next();
            bundle = new Product(attrs);
            resolveIcon(bundle);
        }
        ret.addAll(bundles);
        // Same save-then-clear order as saveIndex, under the bundle list's lock.
        synchronized (this.bundleListFile) {
            saveList(ret, this.bundleListFile, this.bundleListTmpFile);
            this.cachedBundles = null;
        }
        if (null != this.bundleListener) {
            bundleListener.onListChanged(ret);
        }
        return ret;
    }

    public List getContentData(ContentPackage produkt) {
        return loadContentData(produkt);
    }

    public File getContentFilesDir() {
        final File ret;
        File dir;

        dir = this.paths.getPackagesDir();
        if (null != dir) {
            ret = new File(dir, "_content_files_");
        } else {
            // Gives "_content_files_" in the index directory when no packages directory is
            // configured.
            ret = contentFileOf("_content_files_");
        }
        return ret;
    }

    public File getPackageDir(ContentPackage pkg) {
        final File ret;
        final File dir;
        final String productId;

        productId = pkg.getProductId();
        dir = this.paths.getPackagesDir();
        if (null != dir) {
            ret = new File(dir, productId);
        } else {
            ret = contentFileOf(productId);
        }
        return ret;
    }

    public File getContentFiles(ContentPackage pkg) {
        return resolveContentDir(pkg.getProductId());
    }

    /**
     * Each entity gets remote id 0 and the package's content directory as its file. Any exception
     * is reported and gives null, as does a null list from the read.
     */
    public List loadContentData(ContentPackage pkg) {
        final List attrsList;
        final File base;

        base = getContentFiles(pkg);
        try {
            attrsList = readContentData(pkg);
            if (null != attrsList) {
                int c, i;
                List list;

                c = attrsList.size();
                list = new ArrayList(c);
                for (i = 0; i < c; i++) {
                    final Map attrs;
                    Entity entity;

                    attrs = (Map) attrsList.get(i);
                    entity = createEntity(0, attrs);
                    // createEntity(String, Map) is public, so an override could return null; such
                    // an entry is still added without a file.
                    if (null != entity) {
                        entity.setFile(base);
                    }
                    list.add(entity);
                }
                return list;
            }
        } catch (Exception ex) {
            onLoadError(ex);
        }
        return null;
    }

}
