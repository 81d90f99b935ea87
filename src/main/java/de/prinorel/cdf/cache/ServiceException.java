/*
 * A checked exception that ApiClient throws for a 403, carrying the server's error code and
 * message.
 */
package de.prinorel.cdf.cache;

public class ServiceException extends Exception {

  private final String errorCode;

  private final String errorMessage;

  public ServiceException(String errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  @Override
  public String getLocalizedMessage() {
    // The message comes from the field, because none is passed to the superclass constructor.
    return errorMessage;
  }

  @Override
  public String getMessage() {
    return errorMessage;
  }

}
