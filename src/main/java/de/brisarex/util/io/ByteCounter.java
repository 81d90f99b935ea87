/*
 * Callback that receives the byte count of each successful read.
 */
package de.brisarex.util.io;

public interface ByteCounter
{
    void onBytesRead(int bytes);
}
