package de.calnovan;

import java.util.HashMap;
import java.util.Map;

/**
 *  A Map organising two levels of keys
 *  that fills itself with values on demand
 *  utilising the ValueFactory creation strategy
 *  specific to the hosting ComputingCache instance.
 *  
 *  <ul>
 *  <li>If someone requests an unknown key
 *  a value is created and stored with the given key.
 *  </li><li>
 *  The second level map is a map as well to store the created
 *  values specific to outer key ( the first level key ).
 *  </li></ul>
 */
public class ComputingCache {
    final Map cache;
    /**
     * Subclasses override create instead. With no factory set, create returns null.
     */
    ValueFactory factory = null;
    
    public ComputingCache() {
        this( new HashMap() );
    }
    
    public ComputingCache( Map cache ) {
        this.cache = cache;
    }
    
    private Map newMap() {
        return new HashMap();
    }
    
    public Object create( Object lvl1key, Object lvl2key ) {
        return factory == null ? null : factory.create( lvl1key, lvl2key );
    }
    
    /**
     * The outer lock is held only to find or add the inner map, so different first-level keys do
     * not block each other while values are created. The inner lock ensures each pair of keys is
     * created only once. A null result is not stored and is recomputed on the next call.
     */
    public Object get( Object lvl1key, Object lvl2key ) {
        Object obj = null;
        Map second;
        
        synchronized( cache ) {
            second = (Map)cache.get( lvl1key );
            if( second == null ) {
                cache.put( lvl1key, ( second = newMap() ) );
            }
        }
        synchronized( second ) {
            obj = second.get( lvl2key );
            if( obj == null ) {
                obj = create( lvl1key, lvl2key );
                if( obj != null ) {
                    second.put( lvl2key, obj );
                }
            }
        }
        return obj;
    }
}
