/*
 * Builds on demand a non-lenient time format for a locale and an Integer DateFormat style, using
 * the default locale when the locale is null.
 */
package de.calnovan;

import java.text.DateFormat;
import java.util.Locale;

class TimeStyleFormats extends ComputingCache {
    
    public Object create( Object lvl1key, Object lvl2key ) {
        return createTimeFormat( (Locale)lvl1key, (Integer)lvl2key );
    }
    public DateFormat createTimeFormat( Locale loc, Integer style ) {
        Locale forLoc = loc == null ? Locale.getDefault() : loc;
        DateFormat fmt = DateFormat.getTimeInstance( style.intValue(), forLoc );
        fmt.setLenient( false );
        return fmt;
    }
}
