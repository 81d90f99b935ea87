/*
 * Walks a ChainedHashMap's buckets in index order and each chain from its head, returning Node
 * objects. The constructor already positions on the first filled bucket, so hasNext is correct
 * before any next call.
 */
package de.calnovan;

import java.util.Iterator;

public class EntryIterator implements Iterator {

    final ChainedHashMap map;
    int bucket;
    Node next;
    
    public EntryIterator( ChainedHashMap map ) {
        this.map = map;
        this.bucket = 0;
        this.next = null;
        advance();
    }
    private void advance()
    {
        // Skips empty buckets; next stays null once bucket reaches bucketCount.
        while( bucket < map.bucketCount && next == null ) {
            next = map.buckets[bucket++];
        }
    }
    /**
     * Call only while hasNext is true; at the end next is null and the dereference below throws
     * NullPointerException.
     */
    public Node nextNode() {
        Node e = next;  
        
        // continue in the same bucket, else move on to the next filled one
        next = next.following;
        if( next == null ) advance();
        return e;
    }
    public boolean hasNext() {
        return next != null;
    }
    public Object next() {
        return nextNode();
    }
    public void remove() {
        throw new UnsupportedOperationException( "remove is not allowed for this Iterator" );
    }
}
