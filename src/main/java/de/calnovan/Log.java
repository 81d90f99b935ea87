/*
 * Routes warnings and errors to log4j when it can be loaded, and to System.err otherwise. The
 * static block tries once to build a Log4jLogger. If that throws anything, sharedBackend stays
 * null, and every Log created afterwards has no backend, printing messages with ERROR or WARN
 * prefixes and stack traces. sharedBackend serves only as that availability flag; each Log builds
 * its own Log4jLogger for its class.
 */
package de.calnovan;

/**
 * Wrapper around Logging-Back-End. 
 * Supports having no log-backend present.
 */
public class Log {
    
    static private LogBackend sharedBackend;

    private final LogBackend backend;
    
    static {
        try {
            sharedBackend = new Log4jLogger( Log.class );
        } catch( Throwable ex ) {
            System.err.println( "Could not initialize log4j logger. std out will be used instead." );
            ex.printStackTrace();
        }
    }

    public Log( Class<?> clazz ) {
        if( sharedBackend != null ) {
            backend = new Log4jLogger( clazz );
        } else {
            backend = null;
        }
    }
    
    public static Log forClass( Class<?> clazz ) {
        return new Log( clazz );
    }
    /**
     * Takes the backend as a parameter so a Log without one falls back to standard error; the
     * throwable may be null.
     */
    private static void error( LogBackend backend, String message, Throwable t ) {
        if( backend != null ) {
            if( t != null ) {
                backend.error( message, t );
            } else {
                backend.error( message );
            }
        } else {
            System.err.println( "ERROR: " + message );
            if( t != null ) {
                t.printStackTrace();
            }
        }
    }
    private static void warn( LogBackend backend, String msg, Throwable t ) {
        if( backend != null ) {
            if( t != null ) {
                backend.warn( msg, t );
            } else {
                backend.warn( msg );
            }
        } else {
            System.err.println( "WARN: " + msg );
            if( t != null ) {
                t.printStackTrace();
            }
        }
    }
    public void warn( String message ) {
        warn( backend, message, null );
    }
    public void warn( String message, Throwable t ) {
        warn( backend, message, t );
    }
    /**
     * Reports false when no backend is present, so guarded debug output is skipped.
     */
    public boolean isDebugEnabled() {
        return backend != null && backend.isDebugEnabled();
    }
    public void error( String message, Throwable t ) {
        error( backend, message, t );
    }
}
