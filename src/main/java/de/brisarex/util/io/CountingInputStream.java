/*
 * Passes reads through to the wrapped stream and reports the number of bytes each read actually
 * returned to a ByteCounter. End of stream (-1) is never reported.
 */
package de.brisarex.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream
{
    private final ByteCounter counter;
    
    public CountingInputStream(InputStream in, ByteCounter counter)
    {
        super(in);
        this.counter = counter;
    }

    /**
     * @see java.io.FilterInputStream#read()
     */
    @Override
    public int read() throws IOException
    {
        int b = super.read();
        if(b >= 0)
            counter.onBytesRead(1);
        
        return b;
    }

    /**
     * @see java.io.FilterInputStream#read(byte[])
     */
    @Override
    public int read(byte[] b) throws IOException
    {
        // Delegates to the three-argument read, where the count is reported, so each byte is
        // counted once.
        return read(b, 0, b.length);
    }

    /**
     * @see java.io.FilterInputStream#read(byte[], int, int)
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        int bytes = super.read(b, off, len);
        // A read that returns 0 bytes still reports 0 to the counter. Only -1 is skipped.
        if(bytes >= 0)
            counter.onBytesRead(bytes);
        
        return bytes;
    }
}
