/*
 * A Runnable that also reports a size as a long.
 */
package de.prinorel.cdf.cache;

public interface SizedRunnable extends Runnable {

    long getSize();

}
