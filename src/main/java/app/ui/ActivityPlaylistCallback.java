/*
 * Takes a loaded playlist and, if the list is not empty, installs it on the player activity. It
 * then hides the background image, refreshes the watermark, marks the player reopened, initializes
 * the player and starts playback with the resume prompt argument false.
 */
package app.ui;

import android.view.View;

import com.dorridex.FitYou.MediaPlayerActivity;
import com.dorridex.FitYou.R;

import java.util.ArrayList;

import app.data2.MediaItem;
import app.tasks.ResultCallback;
import app.tasks.Utilities;

public class ActivityPlaylistCallback implements ResultCallback 
{

	public final MediaPlayerActivity activity;
	
	public ActivityPlaylistCallback(MediaPlayerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) 
	{
		ArrayList<MediaItem> list = (ArrayList<MediaItem>) result;
		// An empty list leaves the activity exactly as it was.
		if(!Utilities.isEmptyList(list)) 
		{
				MediaPlayerActivity.setPlaylist(activity, list);
				activity.findViewById(R.id.playerBgImg).setVisibility(View.GONE);
				MediaPlayerActivity.refreshWatermark(activity);
				MediaPlayerActivity.setReopened(activity, true);
				MediaPlayerActivity.initPlayerFor(activity);
				activity.playWithResumePrompt(false);
		}
	}
}
