package app.auth;

import android.os.Bundle;

/**
 * An authorization failure with its error code. The authorization service hands one back inside a
 * result bundle under ERROR_KEY; fromBundle takes it out again.
 */
public class AuthException extends Exception {
  public static final String ERROR_KEY = "AUTH_ERROR_EXECEPTION";

  public enum ErrorCode {
    ERROR_BAD_PARAM,
    ERROR_SERVER_RESPONSE,
    ERROR_INVALID_GRANT,
    ERROR_UNKNOWN
  }

  public final ErrorCode errorCode;

  public AuthException(String message, ErrorCode errorCode) {
    super(message);
    this.errorCode = errorCode;
  }

  public static AuthException fromBundle(Bundle bundle) {
    Object error = bundle.getSerializable(ERROR_KEY);
    if (error instanceof AuthException) {
      return (AuthException) error;
    }
    // Anything else under ERROR_KEY, or nothing at all, becomes ERROR_UNKNOWN with its string form
    // as the message; a missing entry gives the message "null".
    return new AuthException(String.valueOf(error), ErrorCode.ERROR_UNKNOWN);
  }
}
