package app.ui;

import android.content.DialogInterface;

import com.dorridex.FitYou.HomescreenActivity;

/**
 * A cancelled Login/Register dialog hands the focus back to the left menu (result 25).
 */
public class OverlayCancelListener implements DialogInterface.OnCancelListener {

    public final HomescreenActivity activity;

    public OverlayCancelListener(HomescreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only the result is reported. A cancelled dialog is already dismissed by Android.
        activity.onResult(25, null, null, null, null);
    }
}
