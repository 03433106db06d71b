/*
 * Re-arms the notification schedule by passing the receiving context to
 * Utilities.scheduleNotification, whatever the action of the received intent.
 */
package com.dorridex.FitYou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.tasks.Utilities;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utilities.scheduleNotification(context);
    }

}
