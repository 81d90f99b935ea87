package de.prinorel.cdf.cache;

import de.prinorel.cdf.cache.model.DownloadInfo;
import de.prinorel.cdf.data.MapHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Like ContentDownloader, but every request is fetched through ObjectFiles.getOrFetch, whatever
 * its source type.
 */
public class Downloader {

    private final File rootDir;
    private ErrorReporter logger;
    private DownloadListener listener = null;
    final List pendingRequests;
    ContentFetcher downloadHandler = null;
    private EncodingResolver encodingResolver = null;
    PackageRequest currentRequest = null;
    
    public Downloader(File rootDir) {
        this.rootDir = rootDir;
        pendingRequests = new ArrayList(2);
    }

    private File downloadEntry(DownloadInfo media, String productId,
            int appId, File baseDir, MapHolder transcoder) throws ServiceException, IOException {
        final long size;
        final ProgressForwarder counter;
        String encoding;
        File file;
        String fileName;
        final File ret;

        size = media.getSize();
        fileName = Integer.toString(media.getId());
        file = new File(baseDir, fileName);
        // Only an exact size match is reused; any other length is fetched again.
        if (file.exists() && file.length() == size) {
            ret = file;
        } else {
            counter = new ProgressForwarder(this,
                    productId, media.getName());
            encoding = null;
            if (null != this.encodingResolver)
                encoding =
                this.encodingResolver.resolveEncoding(media.getName());
            ret = ObjectFiles.getOrFetch(media, appId, baseDir, counter,
                    encoding, transcoder);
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
        final Map media;
        final MapHolder transcoder;
        final int appId;
        final File baseDir, ret;
        final String productId;

        media = request.getBinaryItem();
        transcoder = request.getTranscoder();
        appId = request.getSourceId();
        productId = request.getProductId();
        // Unlike ContentDownloader there is no null guard, so a null product id gives "file_null".
        baseDir = new File(rootDir, "file_" + productId);
        baseDir.mkdirs();
        // A request without a binary item yields null and starts no download.
        if (null == media) {
            ret = null;
        } else {
            ret = downloadEntry(new DownloadInfo(media),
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
        // download.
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
     * ProgressForwarder calls this each time at least 1024 more bytes have been read.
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
     * If the logger itself throws, both stack traces are printed.
     */
    private void logError(Throwable exc) {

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
    public void setLogger(ErrorReporter logger) {
        this.logger = logger;
    }

    /**
     * @param listener the listener notified about download events
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
