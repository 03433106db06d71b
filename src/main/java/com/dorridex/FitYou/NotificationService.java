/*
 * A started service that fetches a server notification and shows it. Each start holds a partial
 * wake lock, makes sure GlobalObject is initialized, and requests notificationUrl through the
 * shared DataManager with request code 19, passing itself as the callback. onResult stops the
 * service, then turns a code-19 result into Credentials. It either loads the Credentials image
 * through NotificationImageListener or shows a text-only notification at once. showNotification
 * posts an expandable notification whose tap opens MediaPlayerActivity on top of its parent stack.
 */
package com.dorridex.FitYou;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.ViewGroup;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import app.data.ResultCallback;
import app.ui.NotificationImageListener;
import app.data2.Credentials;
import app.tasks.Utilities;

import java.util.Map;

public class NotificationService extends Service implements ResultCallback {

	public Context context;
	/**
	 * Released before a new lock is taken in onStartCommand and again in onDestroy, so repeated
	 * starts leave at most one lock held.
	 */
	public PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		wakeLock.release();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		if (wakeLock != null)
			wakeLock.release();
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"Notification Sevice");
		wakeLock.acquire();
		// Must come before the request, because notificationUrl is only built during GlobalObject
		// setup.
		GlobalObject.initialize(getApplicationContext());
		GlobalObject.dataManager.executeAsync(GlobalObject.notificationUrl,
				19, (ResultCallback) context);
		// The system will not recreate the service after killing it, so the next fetch waits for
		// the next explicit start.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onResult(int resultCode, Object result, Object object3,
			ViewGroup container, Map metaData) {
		Utilities.debugLog();
		// The service stops before the result is checked, so a null result or any other request
		// code ends it too.
		stopSelf();
		if (result == null)
			return;
		Utilities.debugLog();
		// 19 is the request code of the notification request
		if (resultCode == 19) {
			Credentials credentials = (Credentials) result;
			// An empty imageUrl means no image, so the notification is shown right away without a
			// large icon.
			if (!"".equals(credentials.imageUrl)) {
				if (GlobalObject.imageLoader == null)
					GlobalObject.imageLoader = Utilities
							.initImageLoader(context);
				GlobalObject.imageLoader.loadImage(credentials.imageUrl,
						new NotificationImageListener(this, credentials));
			} else {
				showNotification(null, credentials.message);
			}
		}
	}

	public void showNotification(Bitmap myBitmap, String msg) {
		Utilities.debugLog();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.icon);
		builder.setContentTitle(GlobalObject.appName);
		builder.setContentText(msg);
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.bigText(msg);
		bigStyle.setBigContentTitle(GlobalObject.appName);
		builder.setStyle(bigStyle);
		if (myBitmap != null)
			builder.setLargeIcon(myBitmap);

		Intent resultIntent = new Intent(context, MediaPlayerActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(context);
		stackBuilder.addParentStack(MediaPlayerActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// extras on each new notification.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = builder.build();
		// The fixed id 0 means each new notification replaces the previous one instead of
		// stacking.
		mNotificationManager.notify(0, noti);

	}
}
