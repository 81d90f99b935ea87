package de.calnovan;

/**
 * A factory to create values based on a given key.
 *  
 */

public interface ValueFactory {
    /**
     * Receives both keys of a cache lookup. Returning null stores nothing.
     */
    public Object create( Object lvl1key, Object lvl2key );
}
