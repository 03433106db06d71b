/*
 * Image-loader listener that turns a finished image download into a notification by passing the
 * loaded bitmap to the notification service. Only successful completion is handled; the other
 * callbacks keep the empty SimpleImageLoadingListener behaviour.
 */
package app.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.dorridex.FitYou.NotificationService;

import app.data2.Credentials;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.tasks.Utilities;

public class NotificationImageListener extends SimpleImageLoadingListener 
{
	public final NotificationService service;
	public final Credentials item;
	
	public NotificationImageListener(NotificationService notificationservice, Credentials credentials) 
	{
		super();
		service = notificationservice;
		item = credentials;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
	{
		Utilities.debugLog();
		// Credentials.message is passed as the notification's text argument.
		service.showNotification(loadedImage, item.message);
	}
}
