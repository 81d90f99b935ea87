/*
 * Computes MD5 digests of strings encoded as UTF-8 and renders byte arrays as lowercase hex. Both
 * digesters are created once at class load. A missing MD5 fails class initialisation, while a
 * missing SHA1 is only logged and leaves that field null. digest locks the single shared MD5
 * instance because MessageDigest keeps state between calls.
 */
package de.calnovan;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    
    /**
     * Declared before the digest fields because static initialisers run in order and createDigest
     * logs through this field.
     */
    private static final Log log = Log.forClass( HashUtil.class );
    
    private static final MessageDigest md5Digest = createDigest( "MD5", true );
    private static final MessageDigest sha1Digest = createDigest( "SHA1", false );
    
    private static MessageDigest createDigest( String algo, boolean failFast ) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance( algo );
        } catch( NoSuchAlgorithmException e ) {
            log.error( errorMessage( algo ), e );
            if( failFast ) {
                throw new RuntimeException( errorMessage( algo ), e );
            }
        }
        return digest;
    }
    public static byte[] md5( String input ) {
        return digest( toUtf8Bytes( input ));
    }
    public static byte[] digest( byte[] input ) {
        synchronized( md5Digest ) {
            return md5Digest.digest( input );
        }
    }
    private static String errorMessage( String algo ) {
        return "could not load " + algo + " digester";
    }
    /**
     * Builds the hex-string representation from the byte array.
     */
    public static String toHex( byte[] bytes ) {
        // Two hex characters per byte, so the builder needs exactly twice the input length.
        StringBuilder buff = new StringBuilder( bytes.length << 1 );
        for( int i = 0; i < bytes.length; i++ ) {
            // Masking with 255 turns signed bytes into 0..255, so -1 gives ff. Single-digit
            // results, such as 10 giving a, are padded to 0a below.
            String tmp = Integer.toHexString( bytes[i] & 255 );
            if( tmp.length() == 1 ) {
                buff.append( "0" );
            }
            buff.append( tmp );
        }
        return buff.toString();
    }
    private static byte[] toUtf8Bytes( String input ) {
        try {
            // A null input yields null rather than throwing here. Every Java platform supports
            // UTF-8, so the catch only satisfies the checked exception.
            return input == null ? null : input.getBytes( "UTF-8" );
        } catch( UnsupportedEncodingException e ) {
            throw new RuntimeException( e );
        }
    }
}
