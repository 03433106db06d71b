/*
 * Holds the inputs of one authorize call on top of the base request and, when an auth context is
 * given, tags the options bundle with the interactive request type.
 */
package app.auth.oauth;

import android.os.Bundle;

import app.auth.AuthRequest;
import app.auth.core.context.AuthContext;
import app.auth.dataobject.AppInfoEntity;
import app.auth.oauth.api.AuthorizationListener;

public class AuthorizeRequest
  extends AuthRequest
{
  public final String mClientId;
  public final String[] mScopes;
  public final Bundle mOptions;
  public final AppInfoEntity mReqCtx;
  public final AuthorizationListener mAuthorizeListener;

  public AuthorizeRequest(final AuthContext authContext, final String clientId, final String[] scope,
                   final Bundle options,
                   final AppInfoEntity reqContext, final AuthorizationListener listener)
  {
    super(authContext);
    mClientId = clientId;
    mScopes = scope;
    mOptions = options;
    mReqCtx = reqContext;
    mAuthorizeListener = listener;

    // The caller's options bundle is stored by reference and modified here, so it must be non-null
    // whenever authContext is.
    if (authContext != null) {
      mOptions.putString("InteractiveRequestType",
        "com.amazon.identity.auth.device.authorization.request.authorize");
    }
  }
}
