/*
 * Handles a fetched playlist: a non-empty result becomes the activity's playlist, and the item
 * whose id matches the start content id, ignoring case, becomes current. Playback then starts and
 * the playbar is shown. A null or empty result instead requests the home recipes url with request
 * code 30.
 */
package app.ui;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.MediaPlayerActivity;

import java.util.ArrayList;
import java.util.Map;

import app.data2.MediaItem;
import app.tasks.ResultCallback;

public class PlaylistFetchCallback implements ResultCallback {

	public final MediaPlayerActivity activity;
	public final Map params;

	public PlaylistFetchCallback(MediaPlayerActivity mediaplayeract,
			Map map) {
		activity = mediaplayeract;
		params = map;
	}

	@Override
	public void onResult(Object result) {
		ArrayList<MediaItem> fetched = null;
		if (result != null) {
			fetched = (ArrayList<MediaItem>) result;

			MediaPlayerActivity.setPlaylist(activity,fetched);
			if (MediaPlayerActivity.getPlaylist(activity).size() > 0) {
				// If no id matches, the current index keeps whatever value it already had.
				for (int i = 0; i < MediaPlayerActivity.getPlaylist(activity).size(); i++) {
					if (MediaPlayerActivity.getPlaylist(activity)
							.get(i).id.equalsIgnoreCase(MediaPlayerActivity.getStartContentId(activity))) {
						MediaPlayerActivity.setCurrentIndex(activity, i);
						break;
					}
				}

				// The player is initialized here only in deep-link mode.
				if(MediaPlayerActivity.isDeepLinkMode(activity))
					MediaPlayerActivity.initPlayerFor(activity);

				MediaPlayerActivity.refreshWatermark(activity);
				activity.playWithResumePrompt(false);

				MediaPlayerActivity.playbarController.show();
				return;
				
			} 
			
		} 
			// nothing usable was fetched: load the fallback list
			GlobalObject.dataManager.executeAsyncWithParams(GlobalObject.homeRecipesUrl, 30, activity, params);
			return;
		 

	}

}
