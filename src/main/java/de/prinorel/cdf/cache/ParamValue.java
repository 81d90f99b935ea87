/*
 * Holds two flags and returns each as the string "true" when it is set, or null when it is clear.
 */
package de.prinorel.cdf.cache;

public class ParamValue {

    /**
     * Both constants send the content length; only TRUE_VALUE also turns on gzip.
     */
    public static final ParamValue TRUE_VALUE = new ParamValue(true, true);
    public static final ParamValue NULL_VALUE = new ParamValue(true, false);
    private boolean useGzip = false, sendContentLength = false;

    public ParamValue(boolean sendContentLength, boolean useGzip) {
        this.useGzip = useGzip;
        this.sendContentLength = sendContentLength;
    }

    public String getUseGzip() {
        return useGzip ? "true" : null;
    }

    public String getSendContentLength() {
        return sendContentLength ? "true" : null;
    }
}
