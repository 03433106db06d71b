package com.app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorridex.FitYou.SplashActivity;

/**
 * The "Update" button of the new-version dialog: opens the store page of this app's package.
 */
public class UpdateClickListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public UpdateClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Built from the running package name, so the same dialog serves every build without a
        // hard-coded id.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        activity.startActivity(storeIntent);
    }
}
