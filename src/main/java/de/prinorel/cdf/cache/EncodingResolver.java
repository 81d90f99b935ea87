/*
 * Maps a content name to an encoding name; "hexl" selects XOR decoding.
 */
package de.prinorel.cdf.cache;

public interface EncodingResolver {

    String resolveEncoding(String name);

}
