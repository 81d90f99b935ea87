/*
 * Read-only collection of a ChainedHashMap's values. map must be assigned before any call, and
 * contains(null) fails through containsValue.
 */
package de.calnovan;

import java.util.AbstractCollection;
import java.util.Iterator;

class ValuesView extends AbstractCollection {
    
    ChainedHashMap map;
    
    public boolean contains( Object search ) {
        return map.containsValue( search );
    }
    public Iterator iterator() {
        return new ValuesIterator( this );
    }
    public int size() {
        return map.size();
    }
}
