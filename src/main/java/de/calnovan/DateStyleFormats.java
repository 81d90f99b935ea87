/*
 * Builds on demand a non-lenient date format for a locale (first key) and an Integer DateFormat
 * style (second key), using the default locale when the locale is null.
 */
package de.calnovan;

import java.text.DateFormat;
import java.util.Locale;

class DateStyleFormats extends ComputingCache {
    
    public Object create( Object lvl1key, Object lvl2key ) {
        return createDateFormat( (Locale)lvl1key, (Integer)lvl2key );
    }
    public DateFormat createDateFormat( Locale loc, Integer style ) {
        Locale forLoc = loc == null ? Locale.getDefault() : loc;
        DateFormat fmt = DateFormat.getDateInstance( style.intValue(), forLoc );
        fmt.setLenient( false );
        return fmt;
    }
}
