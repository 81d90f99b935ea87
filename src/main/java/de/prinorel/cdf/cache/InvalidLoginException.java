/*
 * ApiException subtype for the INVALID_LOGIN server error code.
 */
package de.prinorel.cdf.cache;

public class InvalidLoginException extends ApiException {

  public InvalidLoginException(String errorCode, String errorMessage) {
    super(errorCode, errorMessage);
  }

}
