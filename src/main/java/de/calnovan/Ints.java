/*
 * Parses a decimal integer, returning the default when Strings.isBlank reports the value blank;
 * other non-numeric text throws NumberFormatException.
 */
package de.calnovan;

public class Ints {
    
    public static int parseIntOr( String value, int defaultValue ) {
        return !Strings.isBlank( value ) ? Integer.parseInt( value ): defaultValue;
    }
    public static Integer parseIntegerOr( String value, Integer defaultValue ) {
        return !Strings.isBlank( value ) ? Integer.valueOf( value ): defaultValue;
    }
}
