/*
 * The launch screen, which decides where the app goes at startup. A deep link starting with the
 * app schema is split into type, action, searchKeys and showsKeys and starts MediaPlayerActivity
 * or HomescreenActivity directly. Other links, and any parsing failure, fall back to loading the
 * home data. With no link, Remote Config is fetched with SplashCompleteListener attached.
 * applyRemoteConfig compares the remote version code with 23 to show an update dialog or call
 * loadHome. loadHome builds the URLs and issues request code 1, and onResult hands the returned
 * list to HomescreenActivity or shows an error dialog.
 */
package com.dorridex.FitYou;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.data.ResultCallback;
import app.ui.SplashCompleteListener;
import com.app.listeners.UpdateClickListener;
import app.tasks.DeviceInfoTask;
import app.tasks.Utilities;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Map;

public class SplashActivity extends AppCompatActivity implements ResultCallback {

	public FirebaseRemoteConfig remoteConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		GlobalObject.prepare();
		new DeviceInfoTask(this).execute();
		final Intent intent = getIntent();

		String deepLink = "";
		String type = "", action = "";
		String showsKeys = "", searchKeys = "";

		if (intent.getData() != null) {
			Uri lastUrl = intent.getData();
			deepLink = String.valueOf(lastUrl);
			// Links without the app schema get the same handling as loadHome, written inline.
			if(!deepLink.startsWith(getString(R.string.schema))) {
				GlobalObject.buildUrls();
				// indexUrl ends with "&deviceId=", so when deviceId is still empty the appended
				// Android id fills in that parameter.
				if (GlobalObject.deviceId.length() == 0)
					GlobalObject.indexUrl = GlobalObject.indexUrl + Utilities.getAndroidId(SplashActivity.this);
				GlobalObject.dataManager.executeAsync("", 1, SplashActivity.this);
				return;
			}

			// For example, the schema followed by
			// "type=show/action=play/searchKeys=12/showsKeys=3" splits into four segments, giving
			// contentID "12tvshow3".
			String[] s = deepLink.replace( getString(R.string.schema), "").split("/");

			// Fewer than four segments throws on the array index. A type/action pair that matches
			// no branch leaves activityStart null, so addFlags throws. Both cases land in the
			// catch and fall back to loadHome.
			try {
				type = s[0].replace("type=", "").trim();
				action = s[1].replace("action=", "").trim();
				searchKeys = s[2].replace("searchKeys=", "").trim();
				showsKeys = s[3].replace("showsKeys=", "").trim();
				Intent activityStart = null;
				// Matches movies whatever the action is. With searchKeys 12 and showsKeys 3 the
				// contentID is "dy-12-3".
				if (type.equalsIgnoreCase("movies")) {

					activityStart = new Intent(SplashActivity.this, MediaPlayerActivity.class);
					activityStart.putExtra("contentID", "dy-" + searchKeys + "-" + showsKeys);

				} else if (type.equalsIgnoreCase("show") && action.equalsIgnoreCase("play")) {

					activityStart = new Intent(SplashActivity.this, MediaPlayerActivity.class);
					activityStart.putExtra("contentID", searchKeys + "tvshow" + showsKeys);

				} else if (type.equalsIgnoreCase("show") && action.equalsIgnoreCase("open")) {

					activityStart = new Intent(SplashActivity.this, HomescreenActivity.class);
					activityStart.putExtra("contentID", searchKeys);

				} else if (type.equalsIgnoreCase("episode") && action.equalsIgnoreCase("play")) {

					activityStart = new Intent(SplashActivity.this, MediaPlayerActivity.class);
					activityStart.putExtra("contentID", searchKeys + "episode" + showsKeys);
				}
				// These flags clear any existing task, so the target activity becomes the root and
				// Back does not return to the splash screen.
				activityStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(activityStart);
				SplashActivity.this.finish();
			} catch (Exception e) {
				loadHome();
				e.getMessage();
				Utilities.debugLog();
			}
		} else {
			try {
				remoteConfig = FirebaseRemoteConfig.getInstance();
				FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
				settingsBuilder.setDeveloperModeEnabled(false);
				FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
				remoteConfig.setConfigSettings(configSettings);
				// Developer mode was just turned off, so this always resolves to a cache lifetime
				// of 3600 seconds.
				long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 3600;
				remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new SplashCompleteListener(this));
			} catch (Exception e) {
				loadHome();
				e.getMessage();
				Utilities.debugLog();
			}
		}
	}

	@Override
	public void onResult(int resultCode, Object results, Object referrer, ViewGroup view,
			Map extra) {
		Utilities.debugLog();
		// A null result leaves the user on the splash screen with error dialog 3.
		if (results == null) {
			Utilities.showErrorDialog(3, SplashActivity.this);
			return;
		} else {
			// Each successful launch resets the first-ad play counters before the home screen
			// opens.
			Utilities.putIntPref(this, "ads_preference",
					"firstad_play", 0);
			Utilities.putBooleanPref(this, "ads_preference",
					"firstad_play_midroll", false);
			Intent intent = new Intent(SplashActivity.this, HomescreenActivity.class);
			// The result is cast to ArrayList, so request code 1 must deliver a list for the extra
			// to be passed on.
			intent.putExtra("rootData", (ArrayList) results);
			intent.putExtra("isLaunch", true);
			startActivity(intent);
			finish();
		}
	}

    public final void loadHome()
    {
        GlobalObject.buildUrls();
        if (GlobalObject.deviceId.length() == 0)
            GlobalObject.indexUrl = GlobalObject.indexUrl + Utilities.getAndroidId(SplashActivity.this);
        GlobalObject.dataManager.executeAsync("", 1, SplashActivity.this);
    }

	public final void applyRemoteConfig()
	{
		// If reading the config throws before this is assigned, the value stays 0 and the home
		// screen loads.
		int versionCode = 0;
		String msg = "";
        try {
			versionCode = (int)remoteConfig.getLong("versioncode_androidtv");
			msg = remoteConfig.getString("message");
			GlobalObject.warningMessageId = (int)remoteConfig.getLong("warningMessage");
			GlobalObject.warningYear = (int)remoteConfig.getLong("warningMessageYear");
			GlobalObject.warningText = remoteConfig.getString("WarningMessageString");
        }catch (Exception e)
        {
            e.getMessage();
            Utilities.debugLog();
        }
		// For example, a remote value of 24 shows the update dialog, while 23 or a missing value
		// (0) goes straight to loadHome.
		if(versionCode > 0) {
			if(versionCode > 23)
				Utilities.showUpdateDialog(msg, SplashActivity.this, new UpdateClickListener(SplashActivity.this));
			else
				loadHome();
		} else
			loadHome();
	}
}
