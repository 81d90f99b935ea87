/*
 * Wraps an input stream and XORs each byte read with a repeating 8-byte key built from the
 * hashCode of a seed string. Single-byte reads, block reads, skip and mark/reset all move or
 * restore one shared key position. This keeps the key aligned with the byte offset in the stream.
 */
package de.prinorel.cdf.util;

import java.io.IOException;
import java.io.InputStream;

public class XorInputStream extends InputStream
{
   private byte[] key= new byte[8];
   private int keyPos= 0;
   private int markPos= 0;
   private final InputStream in;
   private final int seed;
   
   public XorInputStream(InputStream in, String seed)
   {
      this.in= in;
      // A null seed falls back to a fixed value.
      this.seed= seed==null ? 27 : seed.hashCode();
      applyKey(this.seed, this.seed);
   }
   
   private void applyKey(int seed, int base)
   {
      // The seed is shifted into the high 32 bits and XORed with base sign-extended to long. The
      // bytes are stored high-first, so seed 1 and base 2 give the key 0,0,0,1,0,0,0,2.
      final long mask= (((long)seed)<<32) ^ base;
      for(int i= 0; i<8; i++)
         key[7-i]= (byte)(mask>>>(i<<3));
   }
   
   /**
    * Rebuilds the key from the stored seed and the given base, leaving keyPos unchanged.
    */
   public XorInputStream withSeed(int seed)
   {
      applyKey(this.seed, seed);
      return this;
   }
   
   public int available() throws IOException
   {
      return in.available();
   }

   public void close() throws IOException
   {
      in.close();
   }

   public void mark(int i)
   {
      in.mark(i);
      // Saves the key position so that reset can restore the key phase together with the stream.
      markPos= keyPos;
   }

   public boolean markSupported()
   {
      return in.markSupported();
   }

   public int read() throws IOException
   {
      final int c= in.read();
      if(c>=0)
      {
         final byte k= key[keyPos++];
         if(keyPos==8)
            keyPos= 0;
         // k is masked to 0..255, so the result stays a byte value instead of a negative int.
         return c ^ ((int)k&0xff);
      }
      return c;
   }

   public int read(byte[] b) throws IOException
   {
      return read(b, 0, b.length);
   }

   public int read(byte[] b, int off, int len) throws IOException
   {
      final int n= in.read(b, off, len);
      // On end of stream, n is -1 and the key position is not moved.
      if(n>=0)
      {
         final int end= off+n;
         for(int i= off; i<end; i++)
         {
            final byte c= b[i];
            final byte k= key[keyPos++];
            if(keyPos==8)
               keyPos= 0;
            b[i]= (byte)(c ^ k);
         }
      }
      return n;
   }

   public void reset() throws IOException
   {
      in.reset();
      keyPos= markPos;
   }

   public long skip(long n) throws IOException
   {
      final long skipped= in.skip(n);
      // Only the skipped count modulo 8 affects the key phase. For example, skipping 11 bytes from
      // keyPos 6 gives (6+3)%8 = 1.
      final int offset= (int)(skipped%8);
      keyPos= (keyPos+offset)%8;
      return skipped;
   }
   
}
