package app.auth.utils;

import android.content.Context;
import android.os.RemoteException;

import app.auth.AuthException;
import app.auth.oauth.AuthCredentials;

/**
 * One piece of work done through the authorization service's handle.
 */
public abstract class OperationBase {
  /**
   * Remote failures of the service handle surface as RemoteException.
   */
  public abstract Object execute(Context context, AuthCredentials credentials) throws RemoteException, AuthException;
}
