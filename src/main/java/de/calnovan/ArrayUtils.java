/*
 * Declares an empty public class in de.calnovan with no members.
 */
package de.calnovan;

public class ArrayUtils {
}
