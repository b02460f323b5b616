/*
 * Unchecked exception for an error the server reports in its reply. Only the two-argument
 * message-and-code constructor sets the error code, so every other constructor leaves getErrorCode
 * returning 0.
 */
package com.draletor.merchant.runtime;

public class ServerResponseErrorException extends RuntimeException{
  private int errorCode;

  public ServerResponseErrorException() {
  }

  public ServerResponseErrorException(String detailMessage) {
    super(detailMessage);
  }

  public ServerResponseErrorException(String detailMessage, int errorCode) {
    super(detailMessage);
    this.errorCode = errorCode;
  }

  public ServerResponseErrorException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public ServerResponseErrorException(Throwable throwable) {
    super(throwable);
  }

  public int getErrorCode() {
    return errorCode;
  }
}
