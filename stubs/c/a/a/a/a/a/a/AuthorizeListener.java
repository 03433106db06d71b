package c.a.a.a.a.a.a;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.auth.AuthException;
import app.auth.core.context.AuthContext;
import app.interactive.InteractiveListener;
import app.interactive.RequestRecord;

/**
 * Stand-in for Login with Amazon's listener of authorize requests: deliverResult = signed in,
 * deliverError = failed, deliverProgress = cancelled.
 */
public abstract class AuthorizeListener implements InteractiveListener<Bundle, Bundle, AuthException> {

  @Override
  public String getRequestType() {
    return AuthContext.REQUEST_TYPE;
  }

  /**
   * Answers reach the listener through deliverResult, deliverError and deliverProgress.
   */
  @Override
  public void onInteraction(Context context, RequestRecord record, Uri uri) {
  }
}
