package c.a.a.a.a.a.a;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.auth.AuthException;
import app.auth.core.context.AuthContext;
import app.auth.oauth.AuthorizeRunnable;
import app.auth.oauth.Authorizer;
import app.auth.oauth.IdentityStore;
import app.auth.oauth.PkceHelper;
import app.auth.oauth.api.AuthorizationListener;

/**
 * Stand-in for Login with Amazon's AuthorizationManager: a is its log tag; authorize runs the
 * SDK's AuthorizeRunnable on the main thread with a PKCE challenge, against the Authorizer
 * stand-in, and hands the outcome to the request's listeners.
 */
public final class e_2 {
  public static final String a = e_2.class.getName();

  public static void authorize(final AuthContext request) {
    Context context = request.getRequestContext().getContext();
    Bundle options = PkceHelper.getInstance().createChallengeParams();
    AuthorizationListener listener = new AuthorizationListener() {
      @Override
      public void onSuccess(Bundle response) {
        request.deliverResult(response);
      }

      @Override
      public void onError(AuthException error) {
        request.deliverError(error);
      }

      @Override
      public void onCancel(Bundle cause) {
        request.deliverProgress(cause);
      }
    };
    new Handler(Looper.getMainLooper()).post(new AuthorizeRunnable(new Authorizer(), true, true, request, context,
        IdentityStore.getInstance(context).clientId, request.scopes, listener, options, null));
  }
}
