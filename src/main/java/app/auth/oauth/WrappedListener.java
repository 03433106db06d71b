package app.auth.oauth;

import android.os.Bundle;

import app.auth.AuthException;
import app.auth.oauth.api.AuthorizationListener;
import app.common.util.log.Logger;

/**
 * Passes the outcome of a code-for-token exchange on to the authorization's listener, logging it.
 */
public final class WrappedListener implements AuthorizationListener {
  public final AuthorizationListener listener;

  public WrappedListener(AuthorizationListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(Bundle response) {
    // Each method logs first and then forwards, so the listener gets each outcome once, after its
    // log line.
    Logger.d(OAuthResponseHandler.logTag, "Code for Token Exchange success");
    listener.onSuccess(response);
  }

  @Override
  public void onError(AuthException error) {
    // Errors are logged at error level with their stack trace.
    Logger.log(OAuthResponseHandler.logTag, "Code for Token Exchange Error. " + error.getMessage(), error);
    listener.onError(error);
  }

  @Override
  public void onCancel(Bundle cause) {
    Logger.d(OAuthResponseHandler.logTag, "Code for Token Exchange Cancel");
    listener.onCancel(cause);
  }
}
