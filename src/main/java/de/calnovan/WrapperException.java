/*
 * Unchecked exception that carries another throwable as its cause.
 */
package de.calnovan;

public class WrapperException extends RuntimeException {
    
    public WrapperException( Throwable cause ) {
        super( cause );
    }
}
