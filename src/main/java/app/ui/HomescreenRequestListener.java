package app.ui;

import android.os.Bundle;

import com.dorridex.FitYou.HomescreenActivity;

import app.auth.AuthException;
import app.tasks.Utilities;
import c.a.a.a.a.a.a.AuthorizeListener;

/**
 * Login with Amazon sign-in result: on success the user's profile is fetched (and registered or
 * logged in with the server); a failure shows an error, and a cancel hands the focus back to the
 * left menu.
 */
public class HomescreenRequestListener extends AuthorizeListener {

    public final HomescreenActivity activity;

    public HomescreenRequestListener(HomescreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void deliverResult(Bundle result) {
        // On success, only the profile fetch starts here. The registration or login follows from
        // its answer.
        HomescreenActivity.fetchUserProfileOf(activity);
    }

    @Override
    public void deliverError(AuthException e) {
        // Error dialog 6 is shown first, then result 25 returns the focus to the left menu.
        Utilities.showErrorDialog(6, activity);
        activity.onResult(25, null, null, null, null);
    }

    @Override
    public void deliverProgress(Bundle cause) {
        // This reports 25 like an error does, but shows no error dialog.
        activity.onResult(25, null, null, null, null);
    }
}
