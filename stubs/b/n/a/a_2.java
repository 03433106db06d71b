package b.n.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Stand-in for androidx.recommendation's ContentRecommendation (androidx.recommendation:recommendation,
 * not served here), under the shortened names the app's code uses: a_2 is ContentRecommendation,
 * a_3 its Builder; builder fields a = id tag, b = title, c = text, e = content image,
 * f = badge icon; a(int, Intent, int, Bundle) sets the content intent data; a(Context) gives the
 * Notification that is posted to show the recommendation.
 */
public class a_2 {

    /** Content intent types of a(int, Intent, int, Bundle). */
    public static final int INTENT_TYPE_ACTIVITY = 1;
    public static final int INTENT_TYPE_BROADCAST = 2;
    public static final int INTENT_TYPE_SERVICE = 3;

    private final String idTag;
    private final String title;
    private final String text;
    private final Bitmap contentImage;
    private final int badgeIconId;
    private final int contentIntentType;
    private final Intent contentIntent;
    private final int contentIntentRequestCode;
    private final Bundle contentIntentOptions;

    public a_2(a_3 builder) {
        idTag = builder.a;
        title = builder.b;
        text = builder.c;
        contentImage = builder.e;
        badgeIconId = builder.f;
        contentIntentType = builder.intentType;
        contentIntent = builder.intent;
        contentIntentRequestCode = builder.requestCode;
        contentIntentOptions = builder.options;
    }

    /**
     * Builds the recommendation notification: title, text, card image, badge icon, and a tap
     * that starts the content intent. The id tag travels in the extras.
     */
    public Notification a(Context context) {
        // Only the id tag goes into the extras. ContentRecommendation also puts the content types,
        // genres, pricing, status, maturity rating and running time there.
        Bundle extras = new Bundle();
        extras.putString("android.idTag", idTag);
        Notification.Builder builder = new Notification.Builder(context)
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(badgeIconId)
                .setLargeIcon(contentImage)
                .setLocalOnly(true)
                .setOngoing(true)
                .addExtras(extras);
        if (contentIntent != null)
            builder.setContentIntent(pendingIntent(context));
        return builder.build();
    }

    private PendingIntent pendingIntent(Context context) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        switch (contentIntentType) {
            case INTENT_TYPE_BROADCAST:
                return PendingIntent.getBroadcast(context, contentIntentRequestCode, contentIntent, flags);
            case INTENT_TYPE_SERVICE:
                return PendingIntent.getService(context, contentIntentRequestCode, contentIntent, flags);
            default:
                return PendingIntent.getActivity(context, contentIntentRequestCode, contentIntent, flags,
                        contentIntentOptions);
        }
    }

    /** The recommendation's builder; one builder may be reused, each build takes its current values. */
    public static class a_3 {
        public String a;
        public String b;
        public String c;
        public Bitmap e;
        public int f;

        int intentType;
        Intent intent;
        int requestCode;
        Bundle options;

        public a_3 a(int intentType, Intent intent, int requestCode, Bundle options) {
            this.intentType = intentType;
            this.intent = intent;
            this.requestCode = requestCode;
            this.options = options;
            return this;
        }
    }
}
