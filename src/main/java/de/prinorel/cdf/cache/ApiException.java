/*
 * An IOException that carries the server's error code. fromErrorCode picks a subclass for each of
 * five known codes and falls back to plain ApiException for any other code, including null.
 */
package de.prinorel.cdf.cache;

import java.io.IOException;

public class ApiException extends IOException {

  private final String errorCode;

  public ApiException(String errorCode, String errorMessage) {
    super(errorMessage);
    this.errorCode = errorCode;
  }

  public static ApiException fromErrorCode(String errorCode, String errorMessage) {
    // Codes are matched with equals, so they compare exactly and case-sensitively.
    if ("INVALID_APP_ID".equals(errorCode)) {
      return new InvalidAppIdException(errorCode, errorMessage);
    } else if ("INVALID_PARAMETER_VALUE".equals(errorCode)) {
      return new InvalidParameterValueException(errorCode, errorMessage);
    } else if ("DATA_NOT_FOUND".equals(errorCode)) {
      return new DataNotFoundException(errorCode, errorMessage);
    } else if ("PERMISSION_DENIED".equals(errorCode)) {
      return new PermissionDeniedException(errorCode, errorMessage);
    } else if ("INVALID_LOGIN".equals(errorCode)) {
      return new InvalidLoginException(errorCode, errorMessage);
    } else {
      return new ApiException(errorCode, errorMessage);
    }
  }

}
