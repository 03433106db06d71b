package app.auth.oauth;

import android.net.Uri;
import android.os.Bundle;

import app.auth.AuthException;
import app.auth.oauth.api.ResponseField;

/**
 * Reads the redirect of an authorization: an error the user chose ("access_denied") becomes a
 * cancel bundle, any other error an AuthException, and a code the bundle that carries it.
 */
public final class ResponseParser {

  public Bundle parse(Uri uri, String[] scopes) throws AuthException {
    Bundle bundle = new Bundle();
    String error = uri.getQueryParameter("error");
    if (error != null) {
      String description = uri.getQueryParameter("error_description");
      // Only "access_denied" counts as the user's cancel; every other error fails with its
      // description.
      if (!"access_denied".equals(error)) {
        throw new AuthException(error + ": " + description, AuthException.ErrorCode.ERROR_SERVER_RESPONSE);
      }
      // The cause is null when the redirect has no error_description.
      bundle.putString(ResponseField.CAUSE_ID.key, description);
      return bundle;
    }
    String code = uri.getQueryParameter("code");
    if (code == null) {
      throw new AuthException("No authorization code in response " + uri, AuthException.ErrorCode.ERROR_SERVER_RESPONSE);
    }
    bundle.putString("code", code);
    String scope = uri.getQueryParameter("scope");
    // The scopes the server granted take precedence; without a scope parameter the requested ones
    // are assumed.
    bundle.putStringArray("scope", scope != null ? ScopeUtils.splitScopes(scope) : scopes);
    bundle.putBoolean(ResponseField.GET_AUTH_CODE.key, uri.getBooleanQueryParameter("return_auth_code", false));
    return bundle;
  }
}
