package de.calnovan;

import java.util.Arrays;

/**
 * Base64 block coding for {@link Base64OutputStream}: three bytes to four
 * characters of the standard alphabet and back.
 */
class Base64Codec {

	private static final byte[] alphabet =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	private static final byte[] decodeTable = lookupTable( 0 );

	/**
	 * Returns the decoding table: the value of each character,
	 * -5 for white space, -1 for the padding sign, -9 for invalid characters.
	 */
	static byte[] lookupTable( int options ) {
		byte[] table = new byte[ 128 ];
		Arrays.fill( table, (byte) -9 );
		for( int i = 0; i < alphabet.length; i++ ) {
			table[ alphabet[ i ] ] = (byte) i;
		}
		table[ ' ' ] = table[ '\t' ] = table[ '\n' ] = table[ '\r' ] = -5;
		table[ '=' ] = -1;
		return table;
	}

	/**
	 * Encodes the first numBytes (1 to 3) bytes of source into the four bytes of target,
	 * padded with '='.
	 */
	static byte[] encode3to4( byte[] target, byte[] source, int numBytes, int options ) {
		int bits = ( source[ 0 ] & 0xff ) << 16;
		if( numBytes > 1 ) bits |= ( source[ 1 ] & 0xff ) << 8;
		if( numBytes > 2 ) bits |= source[ 2 ] & 0xff;
		for( int i = 0; i < 4; i++ ) {
			target[ i ] = i <= numBytes ? alphabet[ ( bits >>> ( 18 - 6 * i ) ) & 0x3f ] : (byte) '=';
		}
		return target;
	}

	/**
	 * Decodes four characters of source into target.
	 * @return the number of bytes decoded
	 */
	static int decode( byte[] source, int srcOffset, byte[] target, int targetOffset, int options ) {
		int bits = 0;
		int count = 3;
		for( int i = 0; i < 4; i++ ) {
			byte b = source[ srcOffset + i ];
			if( b == '=' ) {
				count = Math.min( count, i - 1 );
			} else {
				bits |= decodeTable[ b ] << ( 18 - 6 * i );
			}
		}
		for( int i = 0; i < count; i++ ) {
			target[ targetOffset + i ] = (byte) ( bits >>> ( 16 - 8 * i ) );
		}
		return count;
	}
}
