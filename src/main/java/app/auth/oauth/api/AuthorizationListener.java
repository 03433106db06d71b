package app.auth.oauth.api;

import android.os.Bundle;

import app.auth.AuthException;

/**
 * Receives the outcome of one authorization: success, error or cancel.
 */
public interface AuthorizationListener {
  void onSuccess(Bundle response);

  /**
   * error.errorCode tells server failures from bad parameters and the rest.
   */
  void onError(AuthException error);

  void onCancel(Bundle cause);
}
