package app.tasks;

import android.content.DialogInterface;

/**
 * "Ok" of the notification dialog.
 */
public class SessionClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only closes the dialog; no result is reported.
        dialog.dismiss();
    }
}
