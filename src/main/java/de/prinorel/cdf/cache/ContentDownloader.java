package de.prinorel.cdf.cache;

import de.prinorel.cdf.cache.model.DownloadInfo;
import de.prinorel.cdf.data.MapHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@code ContentDownloader} downloads the files of package requests, using
 * the handler registered for the source type of each request.
 * <p>
 * <strong>DefaultValue:</strong>
 * <ul>
 * <li>
 * The encodingResolver do not resolves any encoding.
 * </li>
 * <li>
 * The DownloadListener defaults to {@code null}. That means no callback
 * events are delivered.
 * </li>
 * </ul>
 * </p>
 *
 */
public class ContentDownloader {

    /**
     * The root directory.
     */
    private final File rootDir;
    /**
     * Logger for error details.
     */
    private ErrorHandler logger;
    /**
     * The listener notified about download events.
     */
    private DownloadListener listener = null;
    /**
     * The pending download requests.
     */
    final List pendingRequests;
    /**
     * Map with processors for each supported source type.
     */
    private Map sourceHandlers = new HashMap(2);
    /**
     * Only setBaseDir writes baseDir. downloadRequest derives its own directory from rootDir and
     * never reads this field.
     */
    File baseDir;
    DownloadWorker worker = null;
    PackageRequest currentRequest = null;

    /**
     * Creates an new {@code ContentDownloader}.
     *
     * @param rootDir the directory were to store the downloaded files.
     */
    public ContentDownloader(File rootDir) {
        this.rootDir = rootDir;
        pendingRequests = new ArrayList(2);
    }

    /**
     * The handler taking care of resolving encodings.
     */
    private EncodingResolver encodingResolver = null;

    /**
     * Purchase packages always go through ObjectFiles.getOrFetch. Every other source type needs a
     * ContentFetcher registered with addSourceHandler.
     */
    private File downloadItem(DownloadInfo media, NotificationType sourceType,
            String productId, int sourceId, File baseDir,
            MapHolder transcoder) throws ServiceException, IOException {
        final String resourceName;
        final long size;

        resourceName = media.getName();
        size = media.getSize();
        final String fileName = Integer.toString(media.getId());
        final File ret;
        {
            File file;

            file = new File(baseDir, fileName);
            // Only an exact size match is reused, so a file that is shorter or longer is fetched
            // again.
            if (file.exists() && file.length() == size) {
                ret = file;
            } else {
                final ContentFetcher loader;
                final ProgressReporter counter;
                String encoding;

                // The encoding stays null when no resolver is set.
                encoding = null;
                if (null != encodingResolver)
                    encoding = encodingResolver.resolveEncoding(resourceName);
                counter = new ProgressReporter(this, productId, resourceName);
                switch (sourceType) {
                    case PURCHASE_PACKAGE:
                        ret = ObjectFiles.getOrFetch(media, sourceId, baseDir, counter,
                                encoding, transcoder);
                        break;
                    default:
                        loader = (ContentFetcher) this.sourceHandlers.get(sourceType);
                        if (null != loader) {
                            ret = loader.fetch(media, sourceId, baseDir, counter, encoding, transcoder);
                        } else {
                            // Without a handler the target file is returned unchanged.
                            ret = file;
                            this.logMessage(
                                    "No download defined for content source type " +
                                    sourceType + ".");
                        }
                }
            }
        }

        return ret;

    }

    /**
     * Downloads the package represented by the given request.
     *
     * @param request the package request
     * @return the downloaded file
     * @throws IOException in case an IO error occurs
     */
    private File downloadRequest(final PackageRequest request)
            throws ServiceException, IOException {
        final NotificationType sourceType;
        final int appId;
        final Map media;
        final MapHolder transcoder;
        final String productId;
        final File baseDir, ret;

        sourceType = request.getSourceType();
        media = request.getBinaryItem();
        transcoder = request.getTranscoder();
        appId = request.getSourceId();
        productId = request.getProductId();
        // Files go into "<rootDir>/file_<productId>", e.g. "file_abc". A null product id gives
        // "file___". The directory is created even when the request has nothing to download.
        baseDir = new File(rootDir,
                "file_" + (null != productId ? productId : "__"));
        baseDir.mkdirs();
        // A request without a binary item yields null and starts no download.
        if (null == media) {
            ret = null;
        } else {
            ret = downloadItem(new DownloadInfo(media), sourceType,
                    productId, appId, baseDir, transcoder);
        }
        return ret;
    }

    /**
     * Notifies about error or message from the server.
     *
     * @param pack the requested package.
     * @param ex the exception carrying the message from the server.
     */
    private void notifyFailed(final PackageRequest pack, final ServiceException ex) {
        // Listener exceptions are caught and logged so that a failing callback cannot abort the
        // download. The other notify methods do the same.
        if (null != this.listener) {
            try {
                this.listener.onMessage(pack, ex.getMessage());
            } catch (Throwable t) {
                this.logError(t);
            }
        }
    }

    /**
     * Notify about completion of the download of a package.
     *
     * @param requested the package requested.
     * @param result the result of the download.
     */
    private void notifyCompleted(final PackageRequest requested,
            final File result) {
        if (null != this.listener) {
            try {
                this.listener.onCompleted(requested, result);
            } catch (Throwable t) {
                this.logError(t);
            }
        }
    }

    /**
     * Notifies the listener about an error.
     *
     * @param requested the request having an error.
     * @param message a message describing the error.
     * @param exception exception describing the error.
     */
    private void notifyError(final PackageRequest requested,
            final String message, final Throwable exception) {
        if (null != this.listener) {
            try {
                this.listener.onFailed(requested, message, exception);
            } catch (Throwable t) {
                this.logError(t);
            }
        }
    }

    /**
     * Notifies the listener.
     *
     * @param productId the product id.
     * @param cacheName the name of the file being downloaded.
     * @param totalBytes the bytes of the file downloaded so far.
     */
    void notifyProgress(final String productId, final String cacheName,
            final int totalBytes) {
        if (null != this.listener) {
            try {
                this.listener.onProgress(productId, cacheName, totalBytes);
            } catch (Throwable t) {
                this.logError(t);
            }
        }
    }

    /**
     * Sends the message to the logger with no throwable. If no logger is set or it throws, the
     * message goes to standard output prefixed with "ERROR".
     */
    private void logMessage(String message) {
        if (null != this.logger) {
            try {
                this.logger.onError(message, null);
                return;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        System.out.println("ERROR " + message);
    }

    /**
     * Logs an Exception to some logger.
     *
     * @param exc the Exception.
     */
    private void logError(Throwable exc) {

        // If the logger itself throws, both stack traces are printed.
        if (null != this.logger) {
            try {
                this.logger.onError(exc.getMessage(), exc);
                return;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        exc.printStackTrace();
    }

    final void notifyStarted(final PackageRequest task) {
        if (null != this.listener) {
            try {
                this.listener.onStarted(task);
            } catch (Throwable t) {
                this.logError(t);
            }
        }
    }

    File downloadRequestFile(PackageRequest request) throws ServiceException, IOException {
        return downloadRequest(request);
    }

    /**
     * Sets the handler to be used to resolve encodings.
     * <p>
     * The default is {@code null}, meaning no encoding is resolved.
     * </p>
     *
     * @param encodingResolver the encoding resolver.
     */
    public void setEncodingResolver(EncodingResolver encodingResolver) {
        this.encodingResolver = encodingResolver;
    }

    /**
     * @param logger the logger to set
     */
    public void setLogger(ErrorHandler logger) {
        this.logger = logger;
    }

    /**
     * @param listener the listener notified about download events
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Registers the handler that downloads requests of the given source type.
     */
    public void addSourceHandler(NotificationType sourceType, ContentFetcher handler) {
        // Replaces any handler already registered for the same type. A handler for
        // PURCHASE_PACKAGE is never used, because downloadItem handles that type itself.
        this.sourceHandlers.put(sourceType, handler);
    }

    /**
     * Sets the base directory
     */
    public void setBaseDir(File baseDir) {
        this.baseDir = baseDir;
    }
}
