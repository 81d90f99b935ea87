/*
 * Static string helpers: null-tolerant checks and conversions, delimiter-based splitting and
 * segment lookup, pattern replacement and joining. It also holds shared instances of several
 * utility classes and the default encoding, all set once in the static initializer. Splitting
 * works by repeated indexOf scans, and splitOnAny uses indexOfAny to find the nearest of several
 * delimiters.
 */
package de.calnovan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Strings
{
    public static final ArrayUtils arrays;
    public static final PrimitiveUtils primitives;
    public static final ReflectionUtils reflection;
    public static final FileUtils files;
    public static final String defaultEncoding;
    static {
        // Read once at class load, so later changes to the property are not seen.
        defaultEncoding = System.getProperty("file.encoding");
        arrays = new ArrayUtils();
        primitives = new PrimitiveUtils();
        reflection = new ReflectionUtils();
        files = new FileUtils();
    }
    /**
     * Returns the earliest match at or after fromIndex of any label, with the label that matched,
     * or null if none occurs. A later label replaces the current one only at a strictly smaller
     * index, so on a tie the earlier label wins. The idx >= fromIndex test also drops -1 results.
     * Example: "a;b,c" with labels "," and ";" from 0 gives 1 with ";".
     */
    private static IntStringPair indexOfAny(String source, int fromIndex, String... labels)
    {
        IntStringPair nearest = null;
        for(String label: labels) {
            int idx = source.indexOf(label, fromIndex);
            if(idx >= fromIndex && (nearest == null || idx < nearest.getIndex())) {
                nearest = new IntStringPair(idx, label);
            }
        }
        return nearest;
    }
    
    public static String toStringOrNull(Object object)
    {
        return (object == null) ? null : object.toString();
    }

    /**
     * Returns the segment with the given index; a negative index counts from the end.
     */
    public static String nthSegment(String source, char delim, int index)
    {
        if(isEmpty(source))
            return null;
        
        // Walks forward. Each delimiter found closes one segment, and index counts down to the
        // wanted one. Example: "a/b/c", '/', 1: the '/' at 1 drops index to 0, then the '/' at 3
        // returns substring(2,3) = "b".
        if(index >= 0) {
            int prev = 0, idx;
            while( (idx = source.indexOf(delim,prev)) > -1 ) {                
                if(index == 0)
                    return source.substring(prev, idx);
                
                prev = idx + 1; --index;
            }
            // The last segment has no delimiter after it. An index past the segment count stays
            // above 0 and falls through to null.
            if(index == 0)
                return source.substring(prev);
        }
        else {
            // Walks backward, with last as the inclusive end of the current segment. Example:
            // "a/b/c", -1: the last '/' is at 3, ++index gives 0, and substring(4,5) = "c" is
            // returned.
            int last = source.length() - 1,  idx;
            while( (idx = source.lastIndexOf(delim,last)) > -1 ) {
                if(++index == 0)
                    return source.substring(idx + 1, last + 1);
                
                last = idx - 1;
            }
            // The first segment has no delimiter before it. Example: "a/b/c", -3 passes both
            // delimiters, leaving index at -1 and last at 0, which gives "a".
            if(index + 1 == 0)
                return source.substring(0, last + 1);
        }
            
        return null;
    }

    /**
     * Replaces each non-overlapping occurrence, scanning left to right. A null newPattern deletes
     * them. With no match the same source object is returned. Example: replace("aaa", "aa", "b")
     * gives "ba".
     */
    public static String replace(String source, String oldPattern, String newPattern)
    {
        if(source == null)
            return null;
        
        // An empty pattern would be found again at the same index without startIndex advancing, so
        // the loop would never end.
        if(isEmpty(oldPattern))
            throw new IllegalArgumentException("Old pattern must have content.");

        int startIndex = 0;
        int endIndex = source.indexOf(oldPattern, startIndex);
        if(endIndex < 0)
            return source;
        
        StringBuilder buffer = new StringBuilder();
        while(endIndex >= 0) {
            buffer.append(source.substring(startIndex,endIndex));
            if(newPattern != null)
                buffer.append(newPattern);
    
            startIndex = endIndex + oldPattern.length();
            endIndex = source.indexOf(oldPattern, startIndex);
        }
        buffer.append(source.substring(startIndex));
        
        return buffer.toString();
    }
    
    /**
     * A null or empty collection gives "". A null separator joins without one. Null elements are
     * appended as "null".
     */
    public static String join(String separator, Collection<String> strings)
    {
        if(strings == null || strings.size() == 0)
            return "";
        
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (String string : strings)
        {
            if(first) first = false;
            else if(separator != null) result.append(separator);
            
            result.append( string );
        }
        return result.toString();
    }
    
    /**
     * Null entries are skipped rather than written as "null".
     */
    public static String concat(String... strings)
    {
        StringBuilder buffer = new StringBuilder();
        for (String string : strings)
        {
            if(string != null)
                buffer.append(string);
        }
        return buffer.toString();
    }

    /**
     * Returns a raw list of the pieces between delimiters and keeps empty pieces. "a,,b" on ','
     * gives "a", "", "b", and a trailing delimiter adds a final "". A null or empty source gives
     * an empty list.
     */
    public static List split(String source, char delim)
    {
        List parts = new ArrayList();
        if(!isEmpty(source)) {
            int prev = 0, idx;
            while( (idx = source.indexOf(delim,prev)) > -1 ) {
                parts.add(source.substring(prev,idx));
                prev = idx + 1;
            }
            parts.add(source.substring(prev));
        }        
        return parts;
    }

    /**
     * Like split, but each cut is made at whichever delimiter occurs first, and the whole matched
     * delimiter is skipped. Example: "a::b;c" with "::" and ";" gives "a", "b", "c".
     */
    public static List splitOnAny(String source, String... delims)
    {
        List parts = new ArrayList();
        if(!isEmpty(source)) {
            
            IntStringPair idxPair;
            int prev = 0;
            while( (idxPair = indexOfAny(source,prev,delims)) != null ) {            
                int idx = idxPair.getIndex();
                parts.add(source.substring(prev,idx));
                prev = idx + idxPair.getLabel().length();
            }
            parts.add(source.substring(prev));
        }        
        return parts;
    }

    public static boolean isEmpty(String value)
    {
        return (value == null || value.length() == 0);
    }

    public static boolean startsWith(String string, String prefix)
    {
        // A null string gives false.
        return (string != null && string.startsWith(prefix));
    }

    public static String prefixIfMissing(String prefix, String string)
    {
        // If either argument is null, string is returned unchanged.
        if(prefix != null && string != null && !string.startsWith(prefix))
            return prefix + string;

        return string;
    }
    
    public static String joinObjects(String separator, Collection objects)
    {
        if(objects == null || objects.size() == 0)
            return "";
        
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Object object : objects)
        {
            if(first) first = false;
            else if(separator != null) result.append(separator);
            
            // Uses each object's string form through StringBuilder.append, so null elements appear
            // as "null".
            result.append( object );
        }
        return result.toString();
    }

    public static boolean isBlank(String source)
    {
        // True for null, for empty, or when only characters that trim() removes (those up to
        // space) are present.
        return (isEmpty(source) || source.trim().length() == 0);
    }

    /**
     * Splits at the first delimiter; the second part is null if there is none.
     */
    public static String[] splitFirst(String source, char delim)
    {
        String[] parts;
        // source must not be null. The result always has two elements, and only the first
        // delimiter splits: "a=b=c" on '=' gives "a" and "b=c".
        int idx = source.indexOf(delim);
        if(idx > -1) {            
            parts = new String[2];
            parts[0] = source.substring(0,idx);
            parts[1] = source.substring(idx + 1);
        }
        else {
            parts = new String[2];
            parts[0] = source;
        }
        return parts;
    }

    public static String emptyToNull(String string)
    {
        return isEmpty(string) ? null : string;
    }

    public static String appendIfMissing(String base, String append)
    {
        // If either argument is null, base is returned unchanged.
        if(append != null && base != null && !base.endsWith(append))
            return base + append;

        return base;
    }

    public static String nullToEmpty(String string)
    {
        return (string == null) ? "" : string;
    }

    public static String removeSuffix(String base, String suffix)
    {
        // Strips one occurrence only: "a.txt.txt" minus ".txt" gives "a.txt".
        if(suffix != null && base != null && base.endsWith(suffix))
            return base.substring(0, base.length() - suffix.length());
        
        return base;
    }

    public static String toLowerCase(String string)
    {
        // Uses the default locale's case rules.
        return (string != null) ? string.toLowerCase() : null;
    }

}
