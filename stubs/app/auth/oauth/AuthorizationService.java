package app.auth.oauth;

import android.os.Bundle;

import java.util.UUID;

import app.auth.AuthException;

/**
 * Stand-in for Amazon's on-device authorization service: it authorizes the account named by the
 * system properties lwa.account.name / lwa.account.email (an error bundle when none is set), and
 * clearing an app's authorization always succeeds.
 */
public class AuthorizationService extends AuthCredentials.Stub {

  @Override
  public Bundle clearAuthorization(Bundle options, String packageName) {
    return new Bundle();
  }

  @Override
  public Bundle authorize(Bundle options, String packageName, String[] scopes) {
    Bundle result = new Bundle();
    String name = System.getProperty(Authorizer.ACCOUNT_NAME);
    if (name == null) {
      result.putSerializable(AuthException.ERROR_KEY, new AuthException("No account is set in "
          + Authorizer.ACCOUNT_NAME, AuthException.ErrorCode.ERROR_INVALID_GRANT));
      return result;
    }
    result.putString("accessToken", "Atza|" + UUID.randomUUID());
    result.putStringArray("scope", scopes);
    return result;
  }
}
