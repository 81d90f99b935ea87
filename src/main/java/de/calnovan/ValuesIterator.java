/*
 * Turns the map's entry iterator into an iterator over values by unwrapping each Node; remove is
 * passed on to EntryIterator, which throws UnsupportedOperationException.
 */
package de.calnovan;

import java.util.Iterator;

class ValuesIterator implements Iterator {
    final ValuesView view;
    private Iterator delegate;
    ValuesIterator( ValuesView view ) {
        this.view = view;
        this.delegate = this.view.map.iterator();
    }
    public boolean hasNext() {
        return delegate.hasNext();
    }
    public Object next() {
        return ((Node)delegate.next()).getValue();
    }
    public void remove() {
        delegate.remove();
    }
}
