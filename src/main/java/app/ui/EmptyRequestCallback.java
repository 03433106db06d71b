package app.ui;

import com.dorridex.FitYou.HomescreenActivity;

import app.auth.AuthException;
import c.a.a.a.a.a.ResultListener;

/**
 * Login with Amazon sign-out result, after the server logout: nothing more to do.
 */
public class EmptyRequestCallback implements ResultListener<Void, Void, AuthException> {

    public final HomescreenActivity activity;

    public EmptyRequestCallback(HomescreenActivity activity) {
        this.activity = activity;
    }

    /**
     * Sign-out results and errors are both ignored.
     */
    @Override
    public void deliverResult(Void result) {
    }

    @Override
    public void deliverError(AuthException e) {
    }
}
