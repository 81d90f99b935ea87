/*
 * Holds string settings copied from a Map or Properties. The copy is whole when the section name
 * is blank; otherwise only keys starting with the section name plus a dot are kept, with that
 * prefix stripped. section builds and caches a child over this instance's values, so nested
 * sections chain their prefixes. getSectionNames derives names from the keys once and then reuses
 * them, so later changes made through entries are reflected neither there nor in existing
 * children.
 */
package de.calnovan;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Settings {

    private static final Object marker = new Object();
    private static final SentinelA sentinelA = new SentinelA();
    private static final SentinelB sentinelB = new SentinelB();

    final Map values;
    final Map children;
    Set sectionNames;
    final Map sections = new HashMap();

    public Settings( Map src, String name ) {
        // Hashtable rejects null keys, so section(null) throws NullPointerException.
        children = new Hashtable( 2 );
        values = new HashMap();
        sectionNames = null;
        load( src, name );
    }
    public Settings( Properties src, String name ) {
        children = new Hashtable( 2 );
        values = new HashMap();
        sectionNames = null;
        load( src, name );
    }
    /**
     * A child copies matching entries when it is created, so it does not see later changes to this
     * instance's values.
     */
    public Settings section( String name ) {
        Settings section = (Settings)children.get( name );
        if( section == null ) {
            children.put( name, ( section = new Settings( values, name )));
        }
        return section;
    }
    /**
     * Takes the text before the first dot of each key, so db.url and db.pool.size both yield db;
     * keys without a dot add nothing.
     */
    public Set getSectionNames() {
        if( sectionNames == null ) {
            Set set = new HashSet();
            for( Iterator iterator = values.keySet().iterator(); iterator.hasNext(); ) {
                String key = (String)iterator.next();
                int idx = key.indexOf( "." );
                if( idx >= 0 ) {
                    String sectionName = key.substring( 0, idx );
                    set.add( sectionName );
                }
            }
            sectionNames = set;
        }
        return sectionNames;
    }
    final void load( Map source, String section ) {
        if( Strings.isBlank( section )) {
            this.values.putAll( source );
        } else {        
            // The trailing dot keeps a section db from also matching keys such as dbx.url; db.url
            // is stored as url.
            String sectionPrefix = section + ".";
            for( Iterator iterator = source.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iterator.next();
                String key = (String)entry.getKey();
                if( key.startsWith( sectionPrefix )) {
                    this.values.put( key.substring( sectionPrefix.length()), entry.getValue() );
                }
            }
        } 
    }

    /**
     * A null source leaves values empty. The blank-section branch reads entrySet, which holds only
     * the table's own entries, while the prefixed branch uses propertyNames and getProperty, which
     * also include defaults.
     */
    final void load( Properties source, String section ) {
        if( source != null ) {
            if( Strings.isBlank( section )) {
                for( Iterator iterator = source.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String key = (String)entry.getKey();
                    // Casts each value to String, so a non-String value placed into the Properties
                    // throws ClassCastException.
                    values.put( key, (String)entry.getValue());
                }
            } else {
                String sectionPrefix = section + ".";
                Enumeration enumeration = source.propertyNames();
                while( enumeration.hasMoreElements()) {
                    String key = (String)enumeration.nextElement();
                    if( key.startsWith( sectionPrefix )) {
                        String relativeKey = key.substring( sectionPrefix.length());
                        String value = source.getProperty( key );
                        values.put( relativeKey, value );
                    }
                }
            } 
        }
    }
    public String getString( String name ) {
        return (String)values.get( name );
    }
    /**
     * Returns the live entry set of the backing HashMap, so setValue or removal through it changes
     * this instance.
     */
    public Set entries() {
        return values.entrySet();
    }
}
