package de.prinorel.cdf.cache;

public class ParamValue {

    public static final ParamValue TRUE_VALUE = new ParamValue(true, true);
    public static final ParamValue NULL_VALUE = new ParamValue(true, false);
    private boolean firstFlag = false, secondFlag = false;

    public ParamValue(boolean append, boolean data) {
        firstFlag = data;
        secondFlag = append;
    }

    public String getFirstValue() {
        return firstFlag ? "true" : null;
    }

    public String getSecondValue() {
        return secondFlag ? "true" : null;
    }
}
