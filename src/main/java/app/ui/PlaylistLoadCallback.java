/*
 * Stores loaded playlist rows on the activity. For a TV-show intent it marks a pending switch and
 * starts a file load of "file_nextplaylistdatarow", whose result goes to NextPlaylistCallback with
 * an isDynamic=1 parameter map. Any exception is only logged.
 */
package app.ui;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.MediaPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.data2.MediaItem;
import app.tasks.FileLoadTask;
import app.tasks.ResultCallback;
import app.tasks.Utilities;

public class PlaylistLoadCallback implements ResultCallback 
{

	public final MediaPlayerActivity activity;
	
	public PlaylistLoadCallback(MediaPlayerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) 
	{
		try 
		{
			MediaPlayerActivity.setPlaylistRows(activity,(ArrayList<MediaItem>)result);
			
			if(MediaPlayerActivity.isTvShowIntent(activity))
			{
				// This same map travels through NextPlaylistCallback into its request-27 data
				// call.
				final Map params = new HashMap();
				params.put("isDynamic", 1);
				
				MediaPlayerActivity.setPendingSwitch(activity, true);
				if(MediaPlayerActivity.isTvShowIntent(activity))
				{
					// NextPlaylistCallback holds this callback to reach the activity.
					FileLoadTask task = new FileLoadTask(activity, "file_nextplaylistdatarow", new NextPlaylistCallback(this, 
							params));
					task.execute();
				}				
				else
				{
					String playUrl = MediaPlayerActivity.getPlaylistRows(activity).get(MediaPlayerActivity.getCategoryRowIndex(activity)).url;
					
					GlobalObject.dataManager.executeAsyncWithParams(playUrl, 26, activity, params);
				}
			}
		} 
		catch(Exception e) 
		{
			Utilities.debugLog();
		}
	}
}
