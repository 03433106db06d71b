package app.auth.oauth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of Amazon's on-device authorization service. The stand-in
 * service (AuthorizationService) runs in this process, so the proxy reaches it through its
 * binder's local interface.
 */
public interface AuthCredentials extends IInterface {

  Bundle clearAuthorization(Bundle options, String packageName) throws RemoteException;

  Bundle authorize(Bundle options, String packageName, String[] scopes) throws RemoteException;

  abstract class Stub extends Binder implements AuthCredentials {
    public static final String DESCRIPTOR = "app.auth.oauth.AuthCredentials";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    public static class Proxy implements AuthCredentials {
      public final IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public Bundle clearAuthorization(Bundle options, String packageName) throws RemoteException {
        return service().clearAuthorization(options, packageName);
      }

      @Override
      public Bundle authorize(Bundle options, String packageName, String[] scopes) throws RemoteException {
        return service().authorize(options, packageName, scopes);
      }

      private AuthCredentials service() throws RemoteException {
        IInterface service = remote.queryLocalInterface(DESCRIPTOR);
        if (!(service instanceof AuthCredentials)) {
          throw new RemoteException("No authorization service behind this binder");
        }
        return (AuthCredentials) service;
      }
    }
  }
}
