package app.tasks;

import android.content.DialogInterface;

import app.data.ResultCallback;

/**
 * "Cancel" of the logout dialog.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {
    public final ResultCallback callback;

    public CancelClickListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed before the callback, so the caller always sees a closed dialog.
        dialog.dismiss();
        // code 25: the dialog was closed without acting, the caller gives the menu its focus back
        callback.onResult(25, null, null, null, null);
    }
}
