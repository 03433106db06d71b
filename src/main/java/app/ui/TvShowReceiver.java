package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorridex.FitYou.HomescreenActivity;
import com.dorridex.FitYou.R;

/**
 * Receives "clearleftmenufocus", sent when the first row of a new grid is built. A grid that
 * asked for the focus (an opened category, search results) takes it from the left menu, whose
 * highlight is cleared; for a tv-show row the menu slides out.
 */
public class TvShowReceiver extends BroadcastReceiver {

    public final HomescreenActivity activity;

    public TvShowReceiver(HomescreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast comes for every newly built grid. Only a grid that asked for focus acts on
        // it; otherwise the left menu keeps its focus.
        CustomGridView homeContent = HomescreenActivity.getHomeContent(activity);
        if (!homeContent.focusRequested) {
            return;
        }

        HomescreenActivity.getLeftMenuController(activity).clearListFocus();
        homeContent.requestFocus();

        // The menu slides out only while it is still visible, so a repeated broadcast does not
        // animate it twice.
        if (intent.getBooleanExtra("tvshow_video", false)
                && activity.findViewById(R.id.leftMenu).getVisibility() == View.VISIBLE) {
            GridAdapter.slideOut(activity.findViewById(R.id.leftMenu), activity);
        }
    }
}
