package de.prinorel.cdf.cache;

/**
 * Callback that receives an error message together with its throwable.
 */
public interface  DownloadLogger {

    /**
     * Logs the error.
     *
     * @param message the message.
     * @param error the error.
     */
    public void onError(String message, Throwable error);
}
