package app.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorridex.FitYou.HomescreenActivity;
import com.dorridex.FitYou.SplashActivity;

/**
 * "Go to app" on the empty-category alert: starts the app again from the splash screen.
 */
public class RestartSplashClickListener implements DialogInterface.OnClickListener {

    public final HomescreenActivity activity;

    public RestartSplashClickListener(HomescreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity of the task, so Back from the splash
        // cannot return to this home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
