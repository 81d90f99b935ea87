package de.prinorel.android.cdf;

import android.content.Context;

import de.prinorel.android.util.DialogButton;
import de.prinorel.android.util.DialogUtils;
import de.prinorel.cdf.cache.SizedRunnable;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * Asks the user to download pending content
 * packages.</p>
 */
public class CdfManager {

    private final static String TAG = CdfManager.class.getName();

    /**
     * This is the one shared instance, created when the class loads.
     */
    private final static CdfManager INSTANCE = new CdfManager();

    public static DownloadProvider provider = new DefaultDownloadProvider();

    private long lastCheck = 0;

    /**
     * <p>
     * When <code>true</code>, the download prompt
     * is not marked as queued after being shown.</p>
     */
    private boolean enabled = false;

    /** <p>
     * Specifies whether the download prompt has already
     * been shown.</p>
     */
    private boolean queued = false;

    /**
     * <p>
     * Receives queued downloads instead of the default dialog.</p>
     */
    private DownloadCallback callback = null;

    /**
     * <p>
     * The registered status listener.</p>
     */
    private StatusListener listener;

    /**
     * <p>
     * Interval in milliseconds (12 hours).</p>
     */
    private int intervalMillis = 43200000;

    /**
     * <p>
     * The registered queue listeners.</p>
     */
    private final Set<QueueListener> listeners = new HashSet<QueueListener>();


    /**
     * <p>
     * Returns the shared manager.</p>
     */
    public static CdfManager getInstance() {
        return INSTANCE;
    }

    /**
     * <p>
     * Returns <code>true</code> if the manager
     * is enabled.</p>
     */
    private boolean isEnabled() {
        return enabled;
    }

    /**
     * Hands pending downloads to the callback, or shows a confirmation dialog. It does nothing if
     * a prompt is already queued or if nothing is pending (r is null).
     */
    public void promptDownload(Context context) {
        if (queued)
            return;

        SizedRunnable r = CDFApplication.getInstance().getPackageDownloader()
                .estimatePendingSize(CDFApplication.getInstance().getStoreManager());

        if (r != null) {
            if (callback != null) {
                callback.onDownloadQueued(r);
            } else {
                String msg = "";
                // The size is added to the message only above 110000 bytes.
                if (r.getSize() > 110000) {
                    DecimalFormat fmt = new DecimalFormat("0.0");
                    // For example, 1572864 bytes / 1024 / 1024 = 1.5, which is shown as "(1.5
                    // MB)". The "0.0" pattern keeps one decimal place.
                    msg = "\n(" + fmt.format(r.getSize() / 1024f / 1024f) + " MB)";
                }
                DialogUtils.showAlert(context,
                        context.getString(StringIds.alert_download_queued_title),
                        context.getString(StringIds.alert_download_queued_msg) + msg,
                        new DialogButton[] {
                                new DialogButton(android.R.string.ok, new DownloadClickListener(this, context, r)),
                                DialogUtils.cancelButton});
            }
            // This is set only when something was pending. While enabled is true it stays false,
            // so every call prompts again.
            queued = !isEnabled();
        }

    }

    /**
     * <p>
     * Sets the status listener.</p>
     */
    public void setListener(StatusListener newListener) {
        listener = newListener;
    }

    /**
     * <p>
     * Registers the specified queue listener.</p>
     *
     * @param queueListener The listener to add
     */
    public void addQueueListener(QueueListener queueListener) {
        if (queueListener != null) {
            // The set is locked on itself, so any other access to listeners must take the same
            // lock.
            synchronized(listeners) {
                listeners.add(queueListener);
            }
        }
    }

    /** <p>
     * Resets the queued state so that the download prompt
     * can be shown again.</p>
     */
    public void clearQueued() {
        queued = false;
    }
}
