package de.prinorel.android.billing;

/**
 * Answers of the old market billing (v2) service.
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE
}
