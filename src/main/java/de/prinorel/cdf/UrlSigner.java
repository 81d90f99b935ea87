package de.prinorel.cdf;

import de.calnovan.HashUtil;
import de.calnovan.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Builds query strings that end with an "rsi" parameter, the MD5 signature over the sorted
 * parameters and the key.
 */
public class UrlSigner {

    /**
     * URL encodes a string using the default encoding, falling back to UTF-8.
     *
     * @param toEncode the string to URL encode.
     * @return the encoded string.
     */
    private static String urlEncode(String toEncode) {
        // Falls back to UTF-8 if the default encoding is unsupported. A RuntimeException is thrown
        // only if UTF-8 fails as well.
        String result;

        try {
            result = URLEncoder.encode(toEncode, Strings.defaultEncoding);
        } catch (UnsupportedEncodingException ex) {
            try {
                result = URLEncoder.encode(toEncode, "UTF-8");
            } catch (UnsupportedEncodingException ex2) {
                throw new RuntimeException(ex2);
            }
        }
        return result;
    }

    /**
     * Builds the query string of the parameters followed by their RSI signature.
     */
    public static String sign(Map params, String secret) {
        final String sig;

        sig = buildSignatureBase(params, secret);
        // The query follows the map's own iteration order, not the sorted order used for the
        // signature. Values are URL encoded and null values become empty; keys are appended
        // unencoded.
        StringBuilder query = new StringBuilder();
        // Encode the parameters
        for (Iterator i = params.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            final String value = Strings.nullToEmpty((String) entry.getValue());
            final String encodedValue = urlEncode(value);
            query.append(entry.getKey()).append('=');
            query.append(encodedValue).append('&');
        }
        // Each parameter ends with '&', so "rsi" is always last. With no parameters the result is
        // just "rsi=<sig>".
        query.append("rsi").append('=').append(urlEncode(sig));
        return query.toString();
    }

    /**
     * Computes the RSI signature: the MD5 hex digest of the sorted parameters
     * followed by the key.
     */
    static String buildSignatureBase(Map params, String apiKey) {
        // A SortedMap keeps its own ordering. Any other map is copied into a TreeMap, which sorts
        // by natural key order and needs non-null keys.
        final SortedMap sorted;

        if (params instanceof SortedMap)
            sorted = (SortedMap)params;
        else
            sorted = new TreeMap(params);
        // The text is hashed unencoded. Example: {b=2, a=1} with key k hashes "a=1&b=2&rsikey=k".
        StringBuilder bld = new StringBuilder();
        for (Iterator i = sorted.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry)i.next();
            final String key, value;
            key = (String)entry.getKey();
            value = Strings.nullToEmpty((String)entry.getValue());
            bld.append(key).append('=').append(value).append('&');
        }
        bld.append("rsikey").append('=').append(apiKey);
        return HashUtil.toHex(HashUtil.md5(bld.toString()));
    }
}
