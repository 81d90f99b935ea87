package de.prinorel.android.cdf;

import de.prinorel.cdf.cache.model.Story;

import java.util.Comparator;

/**
 * <p>
 * Sorts by time stamp in descending order.</p>
 */
class DateComparator implements Comparator {

    /**
     * <p>
     * Compares by time stamp.</p>
     *
     * @param m1 The first news
     * @param m2 The news to compare with
     */
    public int compareByDate(Story m1, Story m2) {
        Long t1 = m1.getTimestamp();
        Long t2 = m2.getTimestamp();
        // The operands are swapped (t2 against t1) so newer time stamps sort first.
        return t2.compareTo(t1);
    }

    /** <p>
     * Compares both arguments as news by time stamp.</p>
     */
    @Override
    public int compare(Object o1, Object o2) {
        Story m1 = (Story) o1;
        Story m2 = (Story) o2;
        return compareByDate(m1, m2);
    }
}
