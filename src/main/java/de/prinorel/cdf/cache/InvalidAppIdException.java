/*
 * ApiException subtype for the INVALID_APP_ID server error code.
 */
package de.prinorel.cdf.cache;

public class InvalidAppIdException extends ApiException {

  public InvalidAppIdException(String errorCode, String errorMessage) {
    super(errorCode, errorMessage);
  }

}
