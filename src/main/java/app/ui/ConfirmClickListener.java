package app.ui;

import android.content.DialogInterface;

import com.dorridex.FitYou.HomescreenActivity;

import app.tasks.Utilities;

/**
 * The "Register" button of the Login/Register dialog: opens the registration form.
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final HomescreenActivity activity;

    public ConfirmClickListener(HomescreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The registration dialog is built anew on each click, with the activity as both
        // arguments.
        Utilities.buildRegistrationDialog(activity, activity).show();
    }
}
