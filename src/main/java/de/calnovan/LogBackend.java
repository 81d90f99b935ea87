/*
 * Logging operations that Log forwards to, implemented by Log4jLogger.
 */
package de.calnovan;

public interface LogBackend {

    public boolean isDebugEnabled();
    public void warn( String msg );
    public void warn( String msg, Throwable t );

    public void error( String message );
    public void error( String message, Throwable t );
}
