/*
 * Declares an empty public class that holds no code yet.
 */
package de.calnovan;

public class ReflectionUtils {
}
