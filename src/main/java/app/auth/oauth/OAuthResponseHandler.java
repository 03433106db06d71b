/*
 * Turns the browser redirect of an OAuth2 flow into a listener callback. The URI is parsed against
 * the requested scopes; a cancel goes straight to the listener, an auth-code result is exchanged
 * using identity-store settings, and any other result goes through a full token request carrying
 * the PKCE code verifier. Parse failures reach onError.
 */
package app.auth.oauth;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.auth.AuthException;
import app.auth.callback.DefaultRequestListener;
import app.auth.endpoint.DefaultRequestFactory;
import app.auth.options.RequestOption;
import app.common.util.log.Logger;
import app.auth.oauth.api.AuthorizationListener;
import app.auth.oauth.api.ResponseField;

public final class OAuthResponseHandler
{
  public static final String logTag;

  static
  {
    logTag = "c.a.a.a.a.c.i";
  }

  public static void handleResponse(Context context, Uri uri, String[] scopes, boolean returnAccessToken, final AuthorizationListener listener)
  {
    ResponseParser parser = new ResponseParser();
    String responseMessage = "response=";
    Logger.log(logTag, "Received response from WebBroswer for OAuth2 flow", (responseMessage + uri.toString()));
    try
    {
      Bundle bundle = parser.parse(uri, scopes);
      // A bundle carrying a cause id is a cancel, passed to onCancel as parsed, with no token exchange.
      if (bundle.containsKey(ResponseField.CAUSE_ID.key)) {
        listener.onCancel(bundle);
      }
      else if (bundle.getBoolean(ResponseField.GET_AUTH_CODE.key, false)) {
        // Only the code, client id and redirect URI are sent; scopes and returnAccessToken go
        // unused on this path.
        String clientId = IdentityStore.getInstance(context).clientId;
        String redirectUri = IdentityStore.getInstance(context).getRedirectUri(context);
        TokenRequester.requestToken(bundle.getString("code"),clientId, redirectUri, listener);
      }
      else {
        Bundle tokenOptions = new Bundle();
        tokenOptions.putBoolean(RequestOption.RETURN_ACCESS_TOKEN.key, returnAccessToken);
        TokenRequester tokenRequester = new TokenRequester();
        // The verifier comes from the shared helper, so it must be the one whose challenge was
        // sent when the flow started.
        String codeVerifier = PkceHelper.getInstance().codeVerifier;
        String packageName = context.getPackageName();

        tokenRequester.requestToken(context, packageName, codeVerifier,
                bundle, false, null, new DefaultRequestFactory(), new DefaultRequestListener(),
                tokenOptions, new WrappedListener(listener));
      }
    } catch (AuthException ex) {
      // With no listener the parse error is dropped without any callback.
      if (listener != null) {
        listener.onError(ex);
      }
    }
  }


}
