package app.auth.oauth;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.auth.core.context.AuthContext;
import app.auth.dataobject.AppInfoEntity;
import app.auth.oauth.api.AuthorizationListener;
import app.auth.oauth.api.ResponseField;
import app.auth.options.RequestOption;

/**
 * Stand-in for Amazon's OAuth authorization server as the SDK reaches it. Instead of opening the
 * sign-in page in a browser, authorize answers at once with the redirect that page sends: a code
 * for the account named by the system properties lwa.account.name / lwa.account.email, or an
 * error when none is set. The code and the PKCE challenge it was issued with are kept for the
 * token exchange (TokenRequester). fetchTokens asks the on-device authorization service.
 */
public class Authorizer {
  public static final String ACCOUNT_NAME = "lwa.account.name";
  public static final String ACCOUNT_EMAIL = "lwa.account.email";

  /** Codes issued and not yet exchanged. */
  public static final Map<String, Grant> grants = new HashMap<String, Grant>();

  public static final class Grant {
    public final String packageName;
    public final String codeChallenge;
    public final String codeChallengeMethod;
    public final String[] scopes;

    public Grant(String packageName, String codeChallenge, String codeChallengeMethod, String[] scopes) {
      this.packageName = packageName;
      this.codeChallenge = codeChallenge;
      this.codeChallengeMethod = codeChallengeMethod;
      this.scopes = scopes;
    }
  }

  public void authorize(AuthContext request, Context context, String packageName, String clientId,
                        String[] scopes, AuthorizationListener listener, Bundle options, AppInfoEntity appInfo) {
    AuthorizeRequest authorizeRequest = new AuthorizeRequest(request, clientId, scopes, options, appInfo, listener);
    Uri.Builder redirect = Uri.parse(IdentityStore.getInstance(context).getRedirectUri(context)).buildUpon();
    if (System.getProperty(ACCOUNT_NAME) == null) {
      redirect.appendQueryParameter("error", "login_required")
          .appendQueryParameter("error_description", "No account is set in " + ACCOUNT_NAME);
    } else {
      String code = UUID.randomUUID().toString();
      synchronized (grants) {
        // Codes issued here never expire, while OAuth authorization codes are short-lived. A code
        // that is never exchanged stays in the map.
        grants.put(code, new Grant(packageName, options.getString("code_challenge"),
            options.getString("code_challenge_method"), scopes));
      }
      redirect.appendQueryParameter("code", code).appendQueryParameter("scope", ScopeUtils.joinScopes(scopes));
      if (options.getBoolean(ResponseField.GET_AUTH_CODE.key, false)) {
        redirect.appendQueryParameter("return_auth_code", "true");
      }
    }
    OAuthResponseHandler.handleResponse(context, redirect.build(), authorizeRequest.mScopes,
        options.getBoolean(RequestOption.RETURN_ACCESS_TOKEN.key, false), authorizeRequest.mAuthorizeListener);
  }

  public static Object fetchTokens(Context context, String[] scopes, AuthCredentials service, Bundle options)
      throws RemoteException {
    return service.authorize(options, context.getPackageName(), scopes);
  }
}
