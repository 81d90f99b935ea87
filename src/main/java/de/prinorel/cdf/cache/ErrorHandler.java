/*
 * Callback that reports an error message together with its cause.
 */
package de.prinorel.cdf.cache;

public interface ErrorHandler {

  void onError(String errorMessage, Throwable e);

}
