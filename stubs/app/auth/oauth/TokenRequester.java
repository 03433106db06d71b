package app.auth.oauth;

import android.content.Context;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

import app.auth.AuthException;
import app.auth.callback.DefaultRequestListener;
import app.auth.endpoint.DefaultRequestFactory;
import app.auth.oauth.api.AuthorizationListener;
import app.auth.options.RequestOption;

/**
 * Stand-in for Amazon's OAuth token endpoint. The instance requestToken exchanges a code issued by
 * the Authorizer stand-in for tokens, once, and only with the PKCE verifier whose challenge the
 * code was issued with. The static requestToken hands the code itself back to the app.
 */
public class TokenRequester {

  public static void requestToken(String code, String clientId, String redirectUri, AuthorizationListener listener) {
    Bundle response = new Bundle();
    response.putString("code", code);
    response.putString("clientId", clientId);
    response.putString("redirectUri", redirectUri);
    listener.onSuccess(response);
  }

  public void requestToken(Context context, String packageName, String codeVerifier, Bundle response,
                           boolean sandboxMode, String appId, DefaultRequestFactory requestFactory,
                           DefaultRequestListener requestListener, Bundle options, AuthorizationListener listener)
      throws AuthException {
    Authorizer.Grant grant;
    synchronized (Authorizer.grants) {
      grant = Authorizer.grants.remove(response.getString("code"));
    }
    if (grant == null || !grant.packageName.equals(packageName)) {
      throw new AuthException("invalid_grant: unknown or used authorization code", AuthException.ErrorCode.ERROR_INVALID_GRANT);
    }
    // A code issued without a challenge can never be exchanged here, because no verifier matches a
    // null challenge. A server following PKCE skips this check when no challenge was sent.
    if (codeVerifier == null || !challenge(codeVerifier, grant.codeChallengeMethod).equals(grant.codeChallenge)) {
      throw new AuthException("invalid_grant: code verifier does not match the challenge", AuthException.ErrorCode.ERROR_INVALID_GRANT);
    }
    Bundle tokens = new Bundle();
    tokens.putStringArray("scope", grant.scopes);
    if (options.getBoolean(RequestOption.RETURN_ACCESS_TOKEN.key, false)) {
      tokens.putString("accessToken", "Atza|" + UUID.randomUUID());
    }
    listener.onSuccess(tokens);
  }

  private static String challenge(String codeVerifier, String method) throws AuthException {
    if (!"S256".equals(method)) {
      return codeVerifier;
    }
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
      return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    } catch (NoSuchAlgorithmException e) {
      throw new AuthException(e.getMessage(), AuthException.ErrorCode.ERROR_UNKNOWN);
    }
  }
}
