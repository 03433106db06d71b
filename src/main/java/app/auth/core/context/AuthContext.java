package app.auth.core.context;

import android.os.Bundle;

import app.auth.AuthException;
import app.interactive.InteractiveDelegate;
import c.a.a.a.a.a.a.AuthorizeListener;
import c.a.a.a.a.a.b.RequestContext;

/**
 * The interactive authorize request: the scopes asked for. Its results, errors and cancels go to
 * the AuthorizeListeners registered on its RequestContext.
 */
public class AuthContext extends InteractiveDelegate<AuthorizeListener, Bundle, Bundle, AuthException> {
  public static final String REQUEST_TYPE = "com.amazon.identity.auth.device.authorization.request.authorize";

  public final String[] scopes;

  public AuthContext(RequestContext requestContext, String... scopes) {
    super(requestContext);
    this.scopes = scopes;
  }

  @Override
  public String getRequestType() {
    return REQUEST_TYPE;
  }

  @Override
  public Bundle getExtras() {
    Bundle extras = new Bundle();
    // The scopes go out under "requestedScopes" as the same array; a call with no scopes sends an
    // empty array.
    extras.putStringArray("requestedScopes", scopes);
    return extras;
  }

  @Override
  public Class<AuthorizeListener> getListenerClass() {
    // Only AuthorizeListeners on the RequestContext receive this request's outcome.
    return AuthorizeListener.class;
  }
}
