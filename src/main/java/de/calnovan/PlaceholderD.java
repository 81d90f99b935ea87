/*
 * Declares an empty public class with no fields or methods.
 */
package de.calnovan;

public class PlaceholderD {
}
