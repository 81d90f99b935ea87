/*
 * ApiException subtype for the PERMISSION_DENIED server error code.
 */
package de.prinorel.cdf.cache;

public class PermissionDeniedException extends ApiException {

  public PermissionDeniedException(String errorCode, String errorMessage) {
    super(errorCode, errorMessage);
  }

}
