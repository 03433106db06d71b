package app.tasks;

import android.content.DialogInterface;

import app.data.ResultCallback;

/**
 * Back key on the logout dialog.
 */
public class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final ResultCallback callback;

    public CancelDialogListener(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing a cancelled dialog again is harmless and keeps this path the same as the
        // Cancel button's.
        dialog.dismiss();
        // code 25: the dialog was closed without acting, the caller gives the menu its focus back
        callback.onResult(25, null, null, null, null);
    }
}
