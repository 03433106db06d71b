package app.ui;

import com.dorridex.FitYou.HomescreenActivity;

import app.auth.AuthException;
import app.tasks.Utilities;
import c.a.a.a.a.a.ResultListener;
import c.a.a.a.a.a.a.q;

/**
 * The Amazon profile of the signed-in user: registers that user with the server, after which
 * HomescreenActivity logs in with it (loginInProgress).
 */
public class ProfileRequestCallback implements ResultListener<q, Void, AuthException> {

    public final HomescreenActivity activity;

    public ProfileRequestCallback(HomescreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliverResult(q user) {
        // Set before registerUser, so the registration result is followed by a login.
        HomescreenActivity.loginInProgress = true;
        activity.registerUser(HomescreenActivity.getAppContext(activity), user.getUserName(), user.getUserEmail(), activity);
    }

    @Override
    public void deliverError(AuthException e) {
        // A failed profile fetch shows error dialog 6, then hands code 25 with null data to the
        // activity's own result handler.
        Utilities.showErrorDialog(6, activity);
        activity.onResult(25, null, null, null, null);
    }
}
