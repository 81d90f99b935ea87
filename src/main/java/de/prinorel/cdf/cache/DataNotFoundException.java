/*
 * ApiException subtype for the DATA_NOT_FOUND server error code.
 */
package de.prinorel.cdf.cache;

public class DataNotFoundException extends ApiException {

  public DataNotFoundException(String errorCode, String errorMessage) {
    super(errorCode, errorMessage);
  }

}
