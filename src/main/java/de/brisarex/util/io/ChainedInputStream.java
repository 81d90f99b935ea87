/*
 * Reads a sequence of streams as if they were one. When the current stream reports end of data, it
 * is closed quietly and nextStream supplies the next one, and the read is retried on it. A caller
 * only sees -1 once nextStream returns null. From then on in stays null, so every later read
 * returns -1 at once.
 */
package de.brisarex.util.io;

import de.calnovan.StreamUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ChainedInputStream extends FilterInputStream
{
    protected ChainedInputStream(InputStream in)
    {
        super(in);
    }

    /**
     * Supplies the stream to continue with after the current one ends. Returning null ends the
     * chain, as this base version always does.
     */
    protected InputStream nextStream()
    {
        return null;
    }

    @Override
    public void close() throws IOException
    {
        // in is null once the chain is exhausted or already closed, so a repeated close does
        // nothing.
        if(in != null) {
            super.close();
            in = null;
        }
    }

    @Override
    public boolean markSupported()
    {
        return false;
    }

    @Override
    public int read() throws IOException
    {
        if(in == null) // all streams read
            return -1;
        int b = super.read();
        // On end of the current stream, close it and switch to the next. The recursive call reads
        // from that stream, so empty streams in the chain are skipped.
        if(b < 0) {
            
            StreamUtils.closeQuietly(in);            
            in = nextStream();
            
            if(in != null) // go to another stream
                return read();
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        if(in == null) // all streams read
            return -1;
        int n = super.read(b, off, len);
        // Same switching as the single-byte read. A zero-length request returns 0 and does not
        // advance the chain.
        if(n < 0) {
            
            StreamUtils.closeQuietly(in);            
            in = nextStream();
            
            if(in != null) // go to another stream
                return read(b, off, len);
        }
        return n;
    }

}
