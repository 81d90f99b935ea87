package de.prinorel.android.cdf;

import java.util.List;

/**
 * <p>
 * Selects the items that a <code>FilteredListAdapter</code> shows.</p>
 */
public interface ListFilter {

    List filter(List data);
}
