/*
 * Declares no methods; Downloader uses it as its logger type.
 */
package de.prinorel.cdf.cache;

public interface ErrorReporter extends ErrorHandler {
}
