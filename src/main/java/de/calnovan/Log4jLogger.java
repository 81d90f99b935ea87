/*
 * Adapts a log4j Logger obtained for the given class to LogBackend, passing each call straight
 * through; constructing it needs log4j on the classpath, which Log's static block tests.
 */
package de.calnovan;

import org.apache.log4j.Logger;

public class Log4jLogger implements LogBackend {

    private final Logger logger;

    public Log4jLogger( Class clazz ) {
        logger = Logger.getLogger( clazz );
    }
    
    public void warn( String msg ) {
        logger.warn( msg );
    }
    public void warn( String msg, Throwable t ) {
        logger.warn( msg, t );
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void error( String message ) {
        logger.error( message );
    }

    public void error( String message, Throwable t ) {
        logger.error( message, t );
    }
}
