/*
 * Second stage after PlaylistLoadCallback: the received list becomes the activity's row list. The
 * item at the activity's row position is then requested by url through the data manager with
 * request code 27 and the parameters handed over.
 */
package app.ui;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.MediaPlayerActivity;

import java.util.ArrayList;
import java.util.Map;

import app.data2.MediaItem;
import app.tasks.ResultCallback;

public class NextPlaylistCallback implements ResultCallback 
{
	
	public final Map params;
	public final PlaylistLoadCallback loadCallback;
	
	public NextPlaylistCallback(PlaylistLoadCallback playlistloadcallback, Map map) 
	{
		loadCallback = playlistloadcallback;
		params = map;
	}

	@Override
	public void onResult(Object result) 
	{
		MediaPlayerActivity.setRowList(loadCallback.activity, (ArrayList<MediaItem>)result);
		String playUrl = MediaPlayerActivity.getRowList(loadCallback.activity).get(MediaPlayerActivity.getRowPosition(loadCallback.activity)).url;
		
		GlobalObject.dataManager.executeAsyncWithParams(playUrl, 27, loadCallback.activity, params);
	}
}
