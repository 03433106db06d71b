/*
 * Posts a recommendation notification for each media item stored as a serialized ArrayList in a
 * private app file. onCreate fetches the NotificationManager once. onHandleIntent, which
 * IntentService runs on its worker thread, reads the list, clears this app's notifications and
 * sets the card size fields before looping, so showRecommendationNotification must only run after
 * that setup. One builder is shared across the loop and refilled for each item, and buildIntent
 * supplies the tap intent that opens MediaPlayerActivity.
 */
package com.dorridex.recommendation;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import b.n.a.a_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.data2.MediaItem;
import app.tasks.Utilities;

import com.dorridex.FitYou.MediaPlayerActivity;
import com.dorridex.FitYou.R;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class UpdateRecommendationsService extends IntentService {
    public NotificationManager notificationManager;
    public int cardWidth;
    public int cardHeight;

    private static final String RECOMMENDATION_FILE = "file_reommended_row";

    public UpdateRecommendationsService() {
        super("RecommendationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // If the file cannot be opened or deserialized, for example because it does not exist,
        // control goes to the catch below and existing notifications stay untouched.
        if (intent != null) {
            ArrayList<MediaItem> recommendedList = new ArrayList<>();
            try {
                FileInputStream fis = openFileInput(RECOMMENDATION_FILE);
                if (fis != null) {
                    try (fis) {
                        ObjectInputStream is = new ObjectInputStream(fis);

                        recommendedList = (ArrayList<MediaItem>) is.readObject();
                    }
                }
                if (recommendedList.size() > 0) {
                    // Clearing first removes notifications for items that are no longer in the
                    // list.
                    notificationManager.cancelAll();
                    Resources res = getResources();
                    cardWidth = res.getDimensionPixelSize(R.dimen.card_width);
                    cardHeight = res.getDimensionPixelSize(R.dimen.card_height);

                    a_2.a_3 notificationBuilder = new a_2.a_3();
                    // This is set once before the loop, and every item reuses the value through
                    // the shared builder.
                    notificationBuilder.f = R.drawable.recommendation;

                    // The loop index is passed in, but the method replaces it with the parsed item
                    // id.
                    for (int count = 0; count < recommendedList.size(); count++) {
                        Utilities.debugLog();
                        showRecommendationNotification(notificationBuilder, UpdateRecommendationsService.this, recommendedList.get(count), count);
                    }

                } else {
                    // An empty list clears every notification of this app.
                    notificationManager.cancelAll();
                }
            } catch (Exception exception) {
                exception.getMessage();
                Utilities.debugLog();
            }


        }
    }

    public void showRecommendationNotification(final a_2.a_3 notificationBuider, Context appcontext, MediaItem mediaImte, int notificationId) {
        try {
            // The notification ID comes from the item id: id "42" sets field a to "video42" and
            // posts under ID 42, so a later item with the same id replaces it. A non-numeric id
            // throws and skips only this item.
            notificationId = Integer.parseInt(mediaImte.id);
            notificationBuider.a = "video" + notificationId;
            if (mediaImte.title == null) {
                throw new NullPointerException();
            }
            notificationBuider.b = mediaImte.title;
            notificationBuider.c = mediaImte.description;

            notificationBuider.a(1, buildIntent(appcontext, mediaImte, mediaImte.actionKey), notificationId, null);
            RequestBuilder<Bitmap> imageRequest = Glide.with(getApplication()).asBitmap();
            imageRequest.load(mediaImte.imageUrl);
            // submit(...).get() blocks this worker thread until Glide has the bitmap at card size,
            // so the size fields must already be set.
            Bitmap mainImage = imageRequest.submit(cardWidth, cardHeight).get();
            // A missing image aborts this notification
            if (mainImage == null) {
                throw new NullPointerException();
            }
            notificationBuider.e = mainImage;
            Notification notification = new a_2(notificationBuider).a(getApplicationContext());
            // Any failure above is caught for this item alone, so the loop goes on with the next
            // one.
            notificationManager.notify(notificationId, notification);
        } catch (Exception exception) {

            exception.getMessage();
            Utilities.debugLog();
        }
    }

    public final Intent buildIntent(Context appcontext, MediaItem mediaImte, String actionCommand) {
        Intent detailsIntent = new Intent(appcontext, MediaPlayerActivity.class);
        // For example, id "42" and nodeId "7" give "recommendedrow-42-7".
        detailsIntent.putExtra("contentID", "recommendedrow-" + mediaImte.id + "-" + mediaImte.nodeId);
        detailsIntent.setAction(mediaImte.actionKey);
        return detailsIntent;
    }


}
