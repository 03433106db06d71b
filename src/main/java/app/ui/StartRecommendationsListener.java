package app.ui;

import android.content.Intent;

import com.dorridex.FitYou.HomescreenActivity;
import com.dorridex.recommendation.UpdateRecommendationsService;

import app.tasks.ResultCallback;

/**
 * Once the recommended row is saved to its file, starts the service that posts it.
 */
public class StartRecommendationsListener implements ResultCallback {

    public final HomescreenActivity activity;

    public StartRecommendationsListener(HomescreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object object) {
        // The result object is ignored; reaching this callback is the only signal that the row
        // file was written.
        activity.startService(new Intent(activity, UpdateRecommendationsService.class));
    }
}
