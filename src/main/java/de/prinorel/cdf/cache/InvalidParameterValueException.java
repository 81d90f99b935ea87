/*
 * ApiException subtype for the INVALID_PARAMETER_VALUE server error code.
 */
package de.prinorel.cdf.cache;

public class InvalidParameterValueException extends ApiException {

  public InvalidParameterValueException(String errorCode, String errorMessage) {
    super(errorCode, errorMessage);
  }

}
