/*
 * Builds on demand a non-lenient date-time format for a locale and an Integer style, applying that
 * one style to both the date and the time part; a null locale means the default.
 */
package de.calnovan;

import java.text.DateFormat;
import java.util.Locale;

class DateTimeStyleFormats extends ComputingCache {
    
    public Object create( Object lvl1key, Object lvl2key ) {
        return createDateTimeFormat( (Locale)lvl1key, (Integer)lvl2key );
    }
    public DateFormat createDateTimeFormat( Locale loc, Integer style ) {
        Locale forLoc = loc == null ? Locale.getDefault() : loc;
        DateFormat fmt = DateFormat.getDateTimeInstance( style.intValue(), style.intValue(), forLoc );
        fmt.setLenient( false );
        return fmt;
    }
}
