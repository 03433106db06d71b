package app.tasks;

import android.content.DialogInterface;

import com.dorridex.FitYou.GlobalObject;

/**
 * "Ok" of the exit dialog: quits the app.
 */
public class ExitClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed before exitApp runs, so the dialog is closed whatever exitApp does.
        dialog.dismiss();
        GlobalObject.exitApp();
    }
}
