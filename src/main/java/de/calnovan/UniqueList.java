/*
 * Inherits storage and lookup from ArrayList and overrides only the add, addAll and set methods.
 * Membership is tested with equals through indexOf and contains, and stale copies are removed by
 * index through the inherited remove(int).
 */
package de.calnovan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A List that rejects duplicates passed to add.
 * 
 * Adding an element that is already contained at a given index
 * moves the existing element to that index.
 */
public class UniqueList extends ArrayList {
    public void add( int idx, Object obj ) {
        int old = indexOf( obj );
        if( old > -1 ) {
            remove( old );
            // Removing an earlier copy shifts later positions left by one, so the target index
            // moves with them: in [a, b, c], add(2, a) removes a, adjusts the index to 1 and gives
            // [b, a, c].
            if( idx > old ) {
                idx--;
            }
        }
        super.add( idx, obj );
    }
    public boolean add( Object obj ) {
        // Returns false without change when the element is already present.
        return contains( obj ) ? false : super.add( obj );
    }
    public boolean addAll( int idx, Collection col ) {
        if( col == null ) {
            return false;
        }
        int old;
        for( Iterator iter = col.iterator(); iter.hasNext(); ) {
            old = indexOf( iter.next() );
            if( old > -1 ) {
                remove( old );
                if( idx > old ) {
                    idx--;
                }
            }
        }
        // Inserts col as given, so repeats inside col itself are not filtered.
        return super.addAll( idx, col );
    }
    public boolean addAll( Collection col ) {
        if( col == null ) {
            return false;
        }
        boolean changed = false;
        for( Iterator iter = col.iterator(); iter.hasNext(); ) {
            Object obj = iter.next();
            // Each add is visible to the next contains check, so repeats within col are skipped
            // too.
            if( !contains( obj ) ) {
                changed |= super.add( obj );
            }
        }
        return changed;
    }
    public Object set( int idx, Object obj ) {
        int old = indexOf( obj );
        // Setting an element already at idx is a plain replace; elsewhere its old copy is removed
        // first. For example, in [a, b, c], set(2, a) removes a, moves idx to 1 and replaces c,
        // giving [b, a] and returning c.
        if( old > -1  &&  idx != old ) {
            remove( old );
            if( idx > old ) {
                idx--;
            }
        }
        return super.set( idx, obj );
    }
}
