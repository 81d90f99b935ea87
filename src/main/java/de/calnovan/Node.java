/*
 * Chain entry for ChainedHashMap. It holds an int key, named hash, that both selects the bucket
 * and identifies the entry, plus the value and the link to the following node.
 */
package de.calnovan;

public class Node {

    private int hash = 0;
    Object value = null;
    Node following = null;

    Node( int hash, Object value ) {
        this.hash = hash;
        this.value = value;
    }
    final void setValue( Object value ) {
        this.value = value;
    }
    final Node getNext()
    {
        return following;
    }
    final void setNext( Node next ) {
        this.following = next;
    }
    public int getHash()
    {
        return hash;
    }
    public Object getValue()
    {
        return value;
    }
}
