/*
 * Formats a date with a caller's pattern through the shared cache of GMT formats, keyed first by
 * locale and then by pattern, substituting the default locale for null.
 */
package de.calnovan;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    private static ComputingCache patternFormats = new PatternFormats();
    private static ComputingCache gmtFormats = new GmtPatternFormats();
    private static ComputingCache dateTimeStyles = new DateTimeStyleFormats();
    private static ComputingCache dateStyles = new DateStyleFormats();
    private static ComputingCache timeStyles = new TimeStyleFormats();

    public static String format( String pattern, Locale loc, Date d ) {
        DateFormat fmt = getFormat( pattern, loc );
        // Cached formats are shared between threads and SimpleDateFormat holds mutable state, so
        // each use locks the instance.
        synchronized( fmt ) {
            return fmt.format( d );
        }
    }
    private static DateFormat getFormat( String pattern, Locale loc ) {
        Locale locKey = loc == null ? Locale.getDefault() : loc;
        return (DateFormat)gmtFormats.get( locKey, pattern );
    }
}
