package app.tasks;

import android.content.DialogInterface;

/**
 * "Cancel" of the exit dialog.
 */
public class NoopClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This only closes the dialog; nothing is reported.
        dialog.dismiss();
    }
}
