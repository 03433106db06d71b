package app.ui;

import android.content.DialogInterface;

import com.dorridex.FitYou.HomescreenActivity;

import app.auth.core.context.AuthContext;
import c.a.a.a.a.a.a.e_2;

/**
 * The "Login" button of the Login/Register dialog: signs in with Login with Amazon. The result
 * reaches the HomescreenRequestListener registered on the activity's request context.
 */
public class AmazonLoginClickListener implements DialogInterface.OnClickListener {

    public final HomescreenActivity activity;

    public AmazonLoginClickListener(HomescreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The request uses the static HomescreenActivity.requestContext with the "profile" scope.
        // Its result goes to the listener registered there, not back to this class.
        e_2.authorize(new AuthContext(HomescreenActivity.requestContext, "profile"));
    }
}
