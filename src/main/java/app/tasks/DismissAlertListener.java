package app.tasks;

import android.content.DialogInterface;

import app.data.ResultCallback;

/**
 * "Browse" of the exit dialog: stays in the app and goes back to browsing.
 */
public class DismissAlertListener implements DialogInterface.OnClickListener {
    public final ResultCallback callback;

    public DismissAlertListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same result code as the logout dialog's Cancel, so staying in the app is handled as
        // closing without acting.
        dialog.dismiss();
        // code 25: the dialog was closed without acting, the caller gives the menu its focus back
        callback.onResult(25, null, null, null, null);
    }
}
