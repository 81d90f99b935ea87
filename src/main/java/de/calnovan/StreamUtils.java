/*
 * Copies bytes between streams and reads streams into byte arrays. copy and copyLimited loop over
 * read until it returns -1, write what they read, flush out and leave both streams open.
 * copyOrThrow and copyLimitedQuietly wrap them, close both streams whatever happens, and let any
 * failure escape without a throws clause. The toByteArray methods build on those wrappers and
 * return null for a null stream.
 */
package de.calnovan;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    private static Log log = Log.forClass( StreamUtils.class );

    /**
     * @return The number of bytes copied from in to out.
     * @throws IOException
     */
    public static long copy( InputStream in, OutputStream out ) throws IOException {
        return copy( in, out, 8192 );
    }
    /**
     * @return The number of bytes copied from in to out.
     * @throws IOException
     */
    public static long copy( InputStream in, OutputStream out, int buffSize ) throws IOException {
        byte[] buffer = new byte[buffSize];
        
        int readCount = 0;
        long totalCount = 0;
        // buffSize must be positive: with an empty buffer, read returns 0 each time and the loop
        // never reaches -1.
        while( ( readCount = in.read( buffer )) > -1 ) {
            totalCount += readCount;
            out.write( buffer, 0, readCount );
        }
        out.flush();
        return totalCount;
    }
    /**
     * Copies at most limit bytes from in to out.
     * 
     * @return The number of bytes copied from in to out.
     */
    public static long copyLimited( InputStream in, OutputStream out, int buffSize, long limit ) throws IOException {
        byte[] buffer = new byte[buffSize];
        
        int readCount = 0;
        long totalCount = 0;
        while( ( readCount = in.read( buffer )) > -1 ) {
            totalCount += readCount;
            // Trims the last chunk to the limit. With limit 10000 and 8192-byte reads, the second
            // read brings the total to 16384, so 8192 - 6384 = 1808 bytes are written and 10000 is
            // returned. A limit of 0 writes nothing but still consumes one read.
            if( totalCount >= limit ) {
                out.write( buffer, 0, readCount - (int)( totalCount - limit ));
                totalCount = limit;
                break;
            }
            out.write( buffer, 0, readCount );
        }
        out.flush();
        return totalCount;
    }
    /**
     * Failures still propagate here; only their checked type is hidden. Both streams are closed on
     * every path.
     */
    public static long copyLimitedQuietly( InputStream in, OutputStream out, long limit ) {
        try {
            try {
                return copyLimited( in, out, 8192, limit );
            } catch( IOException e ) {
                // IOExceptions pass through unchanged; any other throwable is logged and replaced
                // by an IOException carrying only its message.
                throw e;
            } catch( Throwable t ) {
                log.error( t.getMessage(), t );
                throw new IOException( t.getMessage());
            } finally {
                // Runs before the outer catch, so both streams are closed even when the copy
                // fails.
                StreamUtils.closeQuietly( in );
                StreamUtils.closeQuietly( out );
            }
        } catch( Throwable t ) {
            // rethrowUnchecked always throws; writing throw here only tells the compiler this path
            // ends.
            throw rethrowUnchecked( t );
        }
    }
    /**
     * Null is ignored, and any failure from close is logged rather than thrown.
     */
    public static void closeQuietly( Closeable c ) {
        if( c != null ) {
            try {
                c.close();
            } catch( Throwable t ) {
                log.error( t.getMessage(), t );
            }
        }
    }
    /**
     * Reads the whole stream into memory and closes it.
     */
    public static byte[] toByteArray( InputStream in ) {
        byte[] byteArray;
        if( in == null ) {
            byteArray = null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamUtils.copyOrThrow( in, baos );
            byteArray = baos.toByteArray();
        }
        return byteArray;
    }
    /**
     * Keeps at most bytesToRead bytes and closes the stream once the limit or the end of input is
     * reached.
     */
    public static byte[] toByteArrayLimited( InputStream in, long bytesToRead ) {
        byte[] byteArray;
        if( in == null ) {
            byteArray = null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            StreamUtils.copyLimitedQuietly( in, baos, bytesToRead );
            byteArray = baos.toByteArray();
        }
        return byteArray;
    }
    public static long copyOrThrow( InputStream in, OutputStream out ) {
        try {
            try {
                return copy( in, out );
            } catch( IOException e ) {
                throw e;
            } catch( Throwable t ) {
                log.error( t.getMessage(), t );
                throw new IOException( t.getMessage());
            } finally {
                StreamUtils.closeQuietly( in );
                StreamUtils.closeQuietly( out );
            }
        } catch( Throwable t ) {
            throw rethrowUnchecked( t );
        }
    }
    /**
     * Throws the given throwable, checked or not, without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T {
        throw (T) thrown;
    }
}
