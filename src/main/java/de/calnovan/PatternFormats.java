/*
 * Builds on demand a non-lenient SimpleDateFormat for a locale and pattern, leaving the time zone
 * at the JVM default.
 */
package de.calnovan;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class PatternFormats extends ComputingCache {

    public Object create( Object lvl1key, Object lvl2key ) {
        return createFormat( (Locale)lvl1key, (String)lvl2key );
    }
    public DateFormat createFormat( Locale loc, String pattern ) {
        SimpleDateFormat fmt = new SimpleDateFormat( pattern, loc );
        fmt.setLenient( false );
        return fmt;
    }
}
