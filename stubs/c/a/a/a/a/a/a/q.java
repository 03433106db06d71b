package c.a.a.a.a.a.a;

import android.content.Context;

import app.auth.AuthException;
import app.auth.oauth.Authorizer;
import c.a.a.a.a.a.ResultListener;

/**
 * Stand-in for Login with Amazon's User (a = fetch): the profile is the account named by the
 * system properties lwa.account.name / lwa.account.email, and an error when none is set.
 */
public final class q {
  public final String userName;
  public final String userEmail;

  public q(String userName, String userEmail) {
    this.userName = userName;
    this.userEmail = userEmail;
  }

  public static void a(Context context, ResultListener<q, ?, AuthException> listener) {
    String name = System.getProperty(Authorizer.ACCOUNT_NAME);
    if (name == null) {
      listener.deliverError(new AuthException("No account is set in " + Authorizer.ACCOUNT_NAME,
          AuthException.ErrorCode.ERROR_INVALID_GRANT));
    } else {
      listener.deliverResult(new q(name, System.getProperty(Authorizer.ACCOUNT_EMAIL)));
    }
  }

  public String getUserName() {
    return userName;
  }

  public String getUserEmail() {
    return userEmail;
  }
}
