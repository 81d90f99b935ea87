package de.calnovan;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts bytes to or from Base64 on their way to the wrapped stream. Bytes are collected into
 * blocks of bufferSize, and each block is written as soon as it is full.
 */
public class Base64OutputStream extends FilterOutputStream {

	/**
	 * Indicates whether the encoded output is broken into lines.
	 */
	private boolean breakLines;

	/**
	 * Indicates the Base64OutputStream should encode
	 * to Base64.
	 */
	private boolean encode;
	/**
	 * The size of a complete block: 3 bytes when encoding, 4 when decoding.
	 */
	private int bufferSize;
	/**
	 * The pending bytes of the current block.
	 */
	private byte[] buffer; 
	/**
	 * The number of bytes currently in the buffer.
	 */
	private int bufferPos; 

	/**
	 * Number of encoded bytes written on the current line.
	 */
	private int lineLength;
	/**
	 * Indicates this shall act like a forwarding stream.
	 */
	private boolean passthrough;
	/**
	 * Scratch array passed to every encode and decode call. Decoded bytes are read back from it,
	 * so no array is allocated per block.
	 */
	private byte[] workBuffer;
	/**
	 * The codec options
	 */
	private int options;

	/**
	 * Table for these options. When decoding, it is indexed by the low 7 bits of each input byte.
	 */
	private byte[] lookupTable;
	/** 
	 * @param out the ultimate destination to which the bytes 
	 *            will drain eventually.
	 * @param theOptions the codec options
	 */
	public Base64OutputStream( OutputStream out, int theOptions ) { 
		super( out );                                                              
		// option bit 8 turns line breaks off, option bit 1 selects encoding
		this.breakLines = (theOptions & 8) != 8;
		this.encode = (theOptions & 1) == 1;     
		// Three input bytes make four Base64 characters, so encoding collects 3 bytes per block
		// and decoding collects 4.
		this.bufferSize = encode ? 3 : 4;                                                   
		this.buffer = new byte[ bufferSize ];                                      
		this.bufferPos = 0;                                                      
		this.lineLength = 0;                                                            
		this.passthrough = false;                                                       
		this.workBuffer = new byte[4];                                             // Initialize working buffer with size =4                      
		this.options = theOptions;
		lookupTable = Base64Codec.lookupTable(theOptions);
	}                                                                
			     
	/** 
	 * Pads and writes a partially filled buffer without closing the stream.                   
	 * @throws java.io.IOException when decoding and the input is not properly padded                 
	 */                                                          
	public void flushBuffer() throws IOException {       
		if( bufferPos > 0 ) {                                         
			if( encode ) {  
				// Only the first bufferPos bytes are current; the rest of buffer still holds bytes
				// from the previous block.
				out.write(  Base64Codec.encode3to4( workBuffer, buffer, bufferPos, options )); 
				bufferPos = 0; 
			} else {                
				// Leftover characters mean the decoded input was not a multiple of 4 characters
				// long.
				throw new IOException("Base64 input not properly padded.");                
			}
		} // end if: buffer partially full                     
	} // end flush  
	
	/**
	 * The stream is closed even when flushing throws. Afterwards buffer and out are null, so any
	 * later write fails.
	 */
	public void close() throws IOException {
		try {
			// 1. Ensure that pending characters are written
			flushBuffer();
		} finally {
			// 2. Actually close the stream
			// Base class both flushes and closes.
			super.close();
			buffer = null;         
			out = null;        
		}
	} // end close   
	
	// **********************************************************************
	// *
	// * Write
	// *
	// **********************************************************************
	/** 
	 * Calls {@link #write(int)} for each single byte of the given array.
	 *                                                     
	 * @see #write(int)
	 * @param theBytes the bytes that ought to be written
	 * @param off from here...
	 * @param len ...this many bytes    
	 * @throws IOException  
	 */                 
	public void write( byte[] theBytes, int off, int len ) throws IOException 
	{
		if( passthrough ) {                                   
			out.write( theBytes, off, len );                                  
		} else {                                                             
			// Going through write(int) keeps block boundaries and line breaks correct however the
			// input is split across calls.
			for( int i = 0; i < len; i++ ) {                              
				write( theBytes[ off + i ] );                                    
			} // end for: each byte written                 
		} // end if: not passthrough                         
	} 
	/** 
	 * Writes the given byte to the buffer. Once the buffer is full
	 * its encoded or decoded content is written to the stream;
	 * when encoding with line breaks, a newline follows every
	 * 76 encoded characters.
	 * @param theByte
	 */     

	public void write( int theByte ) 
	throws IOException                 
	{                                           
		// Decoding masks the byte with 0x7f, so the table index always stays within 0 to 127.
		if( passthrough ) {                                                  
			out.write( theByte );                                         
		} else if( encode ) {                                                
			// Encoding                                                      
			buffer[ bufferPos++ ] = (byte) theByte;                          
			if( bufferPos >= bufferSize ) {                                                     
				out.write( Base64Codec.encode3to4( workBuffer, buffer, bufferSize, options ));           
				lineLength += 4;                                                
				// Each block adds 4 characters, so 76 is reached after 19 blocks, which is 57
				// input bytes.
				if( breakLines && lineLength >= 76 ) {
					out.write( '\n' );                                       
					lineLength = 0;                                                 
				} 
				bufferPos = 0;    
			} 
		}

		else {                                                               
			// Decoding: table values above -5 are data, -5 is skipped
			
					//Is this good data?     
			if( lookupTable[ theByte & 0x7f ] > -5 ) {                  
				buffer[ bufferPos++ ] = (byte) theByte;                             
				if ( bufferPos >= bufferSize ) {   
					// Enough to decode                                                    
					int len = Base64Codec.decode( buffer, 0, workBuffer, 0, options );                 
					// Only the first len bytes of workBuffer belong to this block.
					out.write( workBuffer, 0, len );                                   
					bufferPos = 0;    
				} 
			}                                                           
			else if( lookupTable[ theByte & 0x7f ] != -5 ) {      
				// Table values below -5 mark characters that are neither data nor skippable.
				throw new IOException( "Invalid character in Base64 data." ); 
			}                                     
		} 
	} 
	
}
