package c.a.a.a.a.c;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.auth.AuthException;
import app.auth.oauth.AuthCredentials;
import app.auth.oauth.AuthorizationService;
import app.auth.storage.AppInfoStore;
import app.auth.storage.ClearAuthorizationOperation;
import app.auth.storage.CodePairStore;
import app.auth.storage.ProfileDao;
import app.auth.storage.RequestedScopeDao;
import c.a.a.a.a.a.ResultListener;

/**
 * Stand-in for Login with Amazon's internal authorization manager (c = getInstance, a = clear
 * authorization): empties the four authorization tables, then clears the app's authorization
 * through the on-device authorization service stand-in.
 */
public final class p {
  public static p instance;

  public static synchronized p c(Context context) {
    if (instance == null) {
      instance = new p();
    }
    return instance;
  }

  public void a(Context context, ResultListener<Bundle, ?, AuthException> listener) {
    AppInfoStore.getInstance(context).deleteAllRows();
    CodePairStore.getInstance(context).deleteAllRows();
    ProfileDao.getInstance(context).deleteAllRows();
    RequestedScopeDao.getInstance(context).deleteAllRows();
    try {
      Bundle result = (Bundle) new ClearAuthorizationOperation().execute(context,
          new AuthCredentials.Stub.Proxy(new AuthorizationService()));
      listener.deliverResult(result);
    } catch (AuthException e) {
      listener.deliverError(e);
    } catch (RemoteException e) {
      listener.deliverError(new AuthException(e.getMessage(), AuthException.ErrorCode.ERROR_UNKNOWN));
    }
  }
}
