package c.a.a.a.a.a.a;

import android.os.Bundle;

import app.auth.AuthException;
import c.a.a.a.a.a.ResultListener;

/**
 * Stand-in for Login with Amazon's sign-out listener wrapper: the service's result bundle
 * becomes a plain success for the app's listener.
 */
public final class d_2 implements ResultListener<Bundle, Void, AuthException> {
  public final ResultListener<Void, ?, AuthException> listener;

  public d_2(ResultListener<Void, ?, AuthException> listener) {
    this.listener = listener;
  }

  @Override
  public void deliverResult(Bundle result) {
    listener.deliverResult(null);
  }

  @Override
  public void deliverError(AuthException error) {
    listener.deliverError(error);
  }
}
