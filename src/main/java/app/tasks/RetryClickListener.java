package app.tasks;

import android.content.DialogInterface;

import app.data.ResultCallback;

/**
 * "Cancel" of the registration dialog.
 */
public class RetryClickListener implements DialogInterface.OnClickListener {
    /**
     * This must not be null, because onClick calls it without a check.
     */
    public final ResultCallback callback;

    public RetryClickListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before the result is reported.
        dialog.dismiss();
        // code 25: the dialog was closed without acting, the caller gives the menu its focus back
        callback.onResult(25, null, null, null, null);
    }
}
