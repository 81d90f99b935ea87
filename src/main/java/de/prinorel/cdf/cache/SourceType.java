package de.prinorel.cdf.cache;

/**
 * The kinds of items the content cache downloads.
 */
enum SourceType  {

    /**
     * A content package.
     */
    PACKAGE,
    /**
     * A content bundle.
     */
    BUNDLE
}
