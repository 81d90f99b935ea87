package de.prinorel.android.cdf;

/** <p>
 * Listener that can be registered with
 * <code>CdfManager</code>.</p>
 */
public interface QueueListener {
}
