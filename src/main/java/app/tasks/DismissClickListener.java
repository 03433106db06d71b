package app.tasks;

import android.content.DialogInterface;

/**
 * "Cancel" of the login dialog.
 */
public class DismissClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; no callback is involved.
        dialog.dismiss();
    }
}
