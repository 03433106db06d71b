/*
 * Asks the auth service, through the credentials handle, to clear authorization for the calling
 * app, and rethrows any error the service reports as an AuthException.
 */
package app.auth.storage;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import app.auth.AuthException;
import app.auth.oauth.AuthCredentials;
import app.auth.utils.OperationBase;
import app.common.logging.Logger;

public final class ClearAuthorizationOperation extends OperationBase
{
    @Override
	public Object execute(Context context, AuthCredentials handle)
        throws RemoteException, AuthException
    {
        Logger.debug(DateUtils.TAG, "Clearing Authorization via Service");

        String callingPackage = context.getPackageName();
        // The handle must be a service proxy or this cast throws; this app's own package name is
        // sent as the caller.
        Bundle result = ((AuthCredentials.Stub.Proxy) handle).clearAuthorization(null, callingPackage);

        // the service reports failures as an exception stored in the returned bundle
        if((result != null) && result.containsKey("AUTH_ERROR_EXECEPTION")) {
            throw AuthException.fromBundle(result);
        }
        return new Bundle();
    }
}
