/*
 * Stores Object values under int keys in a separately chained hash table. A key picks its bucket
 * by the absolute remainder of key divided by bucketCount, and the key itself identifies the
 * entry, so no equals or hashCode calls are made. put and findNode must compute the bucket the
 * same way, and rehash recomputes it for every node once size passes threshold. Nodes are singly
 * linked through Node.following, and EntryIterator reads the buckets array and bucketCount
 * directly, so those two fields stay package-visible.
 */
package de.calnovan;

import java.util.Collection;
import java.util.Iterator;

/**
 * Map where the Key's hashcode is used as bucket Id.
 * To avoid linear contains checks we use an array.
 * Additional to the regular Map we just believe in the hashcode.
 * Therefore the keys must be mapped to unique int values. 
 *  
 */
public class ChainedHashMap {

    // Attributes
    Node[] buckets = null;
    /**
     * Number of nodes in each bucket, incremented for every new entry and rebuilt alongside the
     * buckets during rehash.
     */
    private int[] bucketCounts = null;
    private int size = 0;
    /**
     * Grows by one for each new key and by two on init and on each rehash; replacing a value
     * leaves it unchanged.
     */
    private int modCount = 0;
    
    // Construction Properties
    int bucketCount = DEFAULT_INITIAL_CAPACITY;
    private int initialCapacity = DEFAULT_INITIAL_CAPACITY;
    private float loadFactor = DEFAULT_LOAD_FACTOR;
    
    // Config
    private int threshold = 0;
    /**
     * rehash does nothing while this is false, so chains keep growing past threshold.
     */
    private boolean autoRehash = true;

    // Views
    private Collection views = null;

    // Defaults
    private static final int MAXIMUM_CAPACITY = 1<<30;
    /**
     * Also the smallest capacity: init raises any smaller request, including zero, to 17.
     */
    private static final int DEFAULT_INITIAL_CAPACITY = 17;
    private static final float DEFAULT_LOAD_FACTOR = 0.75f;

    // Construction
    public ChainedHashMap() {
        this( DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR );
    }
    public ChainedHashMap( int initialCapacity ) {
        this( initialCapacity, DEFAULT_LOAD_FACTOR );
    }
    public ChainedHashMap( int initialCapacity,
            float loadFactor ) {
        init( initialCapacity, loadFactor );
    }
    /**
     * Rejects a negative capacity and a load factor that is zero, negative or NaN, clamps capacity
     * into 17..2^30, then sizes both arrays. With the defaults, threshold is (int)(17 * 0.75 +
     * 0.5) = (int)13.25 = 13, so the 14th entry triggers the first rehash.
     */
    private void init( int initialCapacity, float loadFactor ) {
        if( initialCapacity < 0 ) {
            throw new IllegalArgumentException(
                    "Invalid initial capacity: " + initialCapacity );
        }
        if( initialCapacity < DEFAULT_INITIAL_CAPACITY ) {
            initialCapacity = DEFAULT_INITIAL_CAPACITY;
        }
        if( initialCapacity > MAXIMUM_CAPACITY ) {
            initialCapacity = MAXIMUM_CAPACITY;
        }
        if( loadFactor <= 0 || Float.isNaN(loadFactor)) {
            throw new IllegalArgumentException(
                    "Invalid load factor: " + loadFactor );
        }
        this.initialCapacity = initialCapacity;
        this.bucketCount = initialCapacity;
        this.loadFactor = loadFactor;
        modCount += 2;
        threshold = (int)(bucketCount * loadFactor + 0.5f);
        buckets = new Node[bucketCount];
        bucketCounts = new int[bucketCount];
        size = 0;
    }
    // ***********************************************************
    // * Base Methods: Retrieve
    // ***********************************************************
    private Node findNode( int key )
    {
        // Java's % keeps the sign of the key, so -20 % 17 is -3; negating gives bucket 3, the same
        // bucket as key 20. The magnitude is always below bucketCount, so even Integer.MIN_VALUE
        // yields a valid index.
        int bucketNo = key % bucketCount;
        // Use abs(bucketNo) in order
        // to have elements (-bID,bID) in same bucket.
        if( bucketNo < 0 ) {
            bucketNo = -bucketNo;
        }
        if( buckets[bucketNo] != null )
        {
            Node cursor = buckets[bucketNo];
            do
            {
                // Keys are matched by int equality alone; nothing else tells two entries in one
                // bucket apart.
                if( cursor.getHash() == key ) {
                    return cursor;
                }
                cursor = cursor.getNext();
            } while( cursor != null );
            return null;
        }
        else return null;
    }
    // ***********************************************************
    // * Base Methods: Store
    // ***********************************************************
    private void rehash() {
        if( autoRehash ) {
            // Capacity grows as 2n + 1, for example 17, 35, 71. Once that would exceed 2^30, the
            // table stops growing and keeps its current arrays.
            int newCount = bucketCount * 2 + 1;
            if( newCount > MAXIMUM_CAPACITY ) {
                return;
            }
            modCount += 2;
            Node[] newBuckets = new Node[newCount];
            int[] newBucketCounts = new int[newCount];
            for( int bucketNo = 0; bucketNo < bucketCount; bucketNo++ ) {
                Node next = buckets[bucketNo];
                while( next != null ) {
                    Node key = next;
                    // The successor is saved before relinking because setNext below overwrites it.
                    next = next.getNext();

                    // Same absolute-remainder rule as findNode and put, now against the new count,
                    // so lookups after the swap find every node.
                    int newBucketNo = key.getHash() % newCount;
                    if( newBucketNo < 0 ) {
                        newBucketNo = -newBucketNo;
                    }
                    newBucketCounts[newBucketNo]++;
                    if( newBuckets[newBucketNo] == null ) {
                        newBuckets[newBucketNo] = key;
                        key.setNext( null );
                    } else {
                        // Each moved node is pushed onto the front of its new chain, so nodes that
                        // land together end up in reverse of the order they were visited.
                        Node nextInBucket = newBuckets[newBucketNo];
                        newBuckets[newBucketNo] = key;
                        key.setNext( nextInBucket );
                    }
                }
            }
            buckets = newBuckets;
            bucketCounts = newBucketCounts;
            bucketCount = newCount;
            // For 35 buckets at 0.75 this gives (int)26.75 = 26.
            threshold = (int)(loadFactor * bucketCount + 0.5f);
        }
    }
    // ***********************************************************
    // * Map Interface: Retrieve
    // ***********************************************************
    public int size() {
        return size;
    }
    public Object get( int key )
    {
        Node node = findNode( key );
        return node == null ? null : node.getValue();
    }
    // ***********************************************************
    // * Map Interface: Store
    // ***********************************************************
    public Object put( int key, Object value ) {
        // Must match findNode's bucket rule exactly; otherwise get would search a different chain
        // than the one put filled.
        int bucketNo = key % bucketCount;
        // Use abs(bucketNo) in order
        // to have elements (-bID,bID) in same bucket.
        if( bucketNo < 0 ) bucketNo = -bucketNo;
        if( buckets[bucketNo] != null )
        {
            Node cursor = buckets[bucketNo];
            // Walks the chain until the key matches; reaching the tail without a match appends a
            // new node there.
            while( cursor.getHash() != key )
            {
                if( cursor.getNext() == null )
                {
                    modCount++;
                    cursor.setNext( new Node( key, value ));
                    bucketCounts[bucketNo]++;
                    size++;
                    // Growth happens after the insert, so the new node is redistributed together
                    // with the rest.
                    if( size > threshold ) {
                        rehash();
                    }
                    return null;
                }
                cursor = cursor.getNext();
            }
            // An existing key keeps its node and position. Only the value changes, and the old
            // value is returned with size untouched.
            Object prev = cursor.getValue();
            cursor.setValue( value );
            return prev;
        }
        else
        {
            modCount++;
            buckets[bucketNo] = new Node( key, value );
            bucketCounts[bucketNo]++;
            size++;
            if( size > threshold ) {
                rehash();
            }
            return null;
        }
    }
    public boolean containsValue( Object search ) {
        for( Iterator iterator = iterator(); iterator.hasNext(); ) {
            Node next = (Node)iterator.next();
            // Calls equals on search, so a null search throws NullPointerException. The scan is
            // linear over every entry.
            if( search.equals( ( next.value ))) {
                return true;
            }
        }
        return false;
    }
    /**
     * Yields Node objects in bucket order, not values; ValuesIterator unwraps them.
     */
    public Iterator iterator() {
        return new EntryIterator( this );
    }
}
