package app.tasks;

import android.content.DialogInterface;

/**
 * "Ok" of an error dialog (Utilities.showErrorDialog); keeps the error code it was shown for.
 */
public class ErrorClickListener implements DialogInterface.OnClickListener {
    public final int errorCode;

    public ErrorClickListener(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; nothing is reported to a caller.
        dialog.dismiss();
    }
}
