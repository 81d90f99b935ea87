/*
 * Immutable pairing of an int index with a String label, both set once in the constructor.
 */
package de.calnovan;

class IntStringPair {
    private final int index;
    private final String label;
    
    public IntStringPair(int index, String label) {
        this.index = index;
        this.label = label;
    }
    
    public int getIndex() {
        return index;
    }
    
    public String getLabel() {
        return label;
    }
}
