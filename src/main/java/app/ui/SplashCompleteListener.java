/*
 * Handles completion of the splash activity's remote-config fetch: on success the fetched values
 * are activated and the activity applies them; on failure it goes straight to loading home.
 */
package app.ui;

import com.dorridex.FitYou.SplashActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SplashCompleteListener implements OnCompleteListener<Void> {

    public final SplashActivity activity;

    public SplashCompleteListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task1) {
        if (task1.isSuccessful()) {
            FirebaseRemoteConfig firebaseRemoteConfig = activity.remoteConfig;

            // Fetched values take effect only once activated, so this must run before
            // applyRemoteConfig.
            firebaseRemoteConfig.activateFetched();

            activity.applyRemoteConfig();

            return;
        }

        activity.loadHome();
    }
}
