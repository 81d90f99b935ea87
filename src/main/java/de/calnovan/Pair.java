/*
 * Holds two objects in public, mutable fields with final getters; toString joins them with a
 * slash, printing null as null.
 */
package de.calnovan;

import java.io.Serializable;

/**
 * Pair of two attributes aka Tuple.
 */
public class Pair implements Serializable {
    public Object first;
    public Object second;

    public Pair( Object first, Object second ) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return first;
    }

    public final Object getSecond() {
        return second;
    }
    public String toString() {
        return first + "/" + second;
    }
}
