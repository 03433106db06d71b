package app.ui;

import c.f.b.b.g.f.Ya;
import c.f.b.b.g.f.eb;

import com.dorridex.FitYou.SplashActivity;

/**
 * Completion listener for the remote config fetch. A failed fetch goes straight to home, and a
 * successful one activates the new values and then applies them.
 */
public class SplashCompleteListener implements c.f.b.b.j.c_2<Void> {

    public final SplashActivity activity;

    public SplashCompleteListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.f.b.b.j.h_2<Void> task1) {
        if (task1.d()) {
            c.f.c.i.a_2 firebaseRemoteConfig = SplashActivity.getRemoteConfig(activity);

            eb lastFetchedConfig = firebaseRemoteConfig.c_4.b();

            if (lastFetchedConfig != null) {
                eb activatedConfig = firebaseRemoteConfig.d.b();

                // Activation is skipped when the fetched config already matches the active one.
                boolean lastFetchedActive = activatedConfig != null && lastFetchedConfig.d.equals(activatedConfig.d);

                if (!lastFetchedActive) {
                    Ya configContainerClient = firebaseRemoteConfig.d;
                    configContainerClient.b(lastFetchedConfig);
                    configContainerClient.a(lastFetchedConfig, false).a(firebaseRemoteConfig.b, new c.f.c.i.f_2(firebaseRemoteConfig));
                }
            }

            SplashActivity.applyConfig(activity);

            return;
        }

        SplashActivity.goToHome(activity);
    }
}
