/*
 * Wraps a token fetch as an OperationBase. Its execute passes the stored scopes and options, with
 * the given context and credentials, to Authorizer.fetchTokens and returns the result.
 */
package app.auth.oauth;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import app.auth.utils.OperationBase;

public class TokenRequestTask extends OperationBase {

  public final String[] mScopeArray;
  public final Bundle options;

  public TokenRequestTask(Authorizer authorizer, String[] scopeArray, Bundle options) {
    super();
    mScopeArray = scopeArray;
    this.options = options;
  }

  @Override
  public Object execute(Context context, AuthCredentials credentials) throws RemoteException {
    return Authorizer.fetchTokens(context, mScopeArray, credentials, options);
  }
}
