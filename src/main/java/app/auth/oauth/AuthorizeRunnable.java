/*
 * Holds the inputs of one authorization request so that it can run later as a Runnable. The
 * constructor only stores its arguments. run checks that either a WebView or a custom tab is
 * allowed. It then passes the stored values, plus the context's own package name, to the
 * authorizer. Any AuthException, including the one run throws itself, goes to the listener's
 * onError.
 */
package app.auth.oauth;

import android.content.Context;
import android.os.Bundle;
import app.auth.AuthException;
import app.auth.core.context.AuthContext;
import app.auth.dataobject.AppInfoEntity;
import app.auth.oauth.api.AuthorizationListener;
import common.support.ContextSettings;

/**
 * This class encapsulate a runnable to perform Authorization.
 */
public class AuthorizeRunnable implements Runnable {
  public final Authorizer authorizer;
  public final boolean webViewAllowed;
  public final boolean customTabAllowed;
  public final AuthContext clientConfig;
  public final Context context;
  public final String clientId;
  public final String[] scopeArray;
  public final AuthorizationListener callback;
  public final Bundle options;
  public final AppInfoEntity tokenStore;

  public AuthorizeRunnable(Authorizer authorizer, boolean webViewAllowed,
                           boolean customTabAllowed, AuthContext config,
                           Context context, String clientId,
                           String[] scopeArray, AuthorizationListener callback,
                           Bundle options, AppInfoEntity tokenStore) {
    this.authorizer = authorizer;
    this.webViewAllowed = webViewAllowed;
    this.customTabAllowed = customTabAllowed;
    clientConfig = config;
    this.context = context;
    this.clientId = clientId;
    this.scopeArray = scopeArray;
    this.callback = callback;
    this.options = options;
    this.tokenStore = tokenStore;
  }

  @Override
  public void run() {
    try {
      // When both flags are false, no browser surface may be used, so the request fails at once
      // with ERROR_BAD_PARAM. The catch below hands that error to the callback instead of letting
      // it escape run.
      if (!webViewAllowed && !customTabAllowed) {
        throw new AuthException("WebView is not allowed for Authorization",
            AuthException.ErrorCode.ERROR_BAD_PARAM);
      } else {
        authorizer.authorize(clientConfig, context, context.getPackageName(),
            clientId, scopeArray, callback, options, tokenStore);
        // This runs only when authorize returns without throwing.
        ContextSettings.apply(context, false);
      }
    } catch (AuthException ex) {
      callback.onError(ex);
    }
  }
}
