/*
 * Dialog click handler that clears the current item's resume point and restarts it. It goes
 * through the ad check when the stored ad count equals the first-ad interval; otherwise it
 * increments and persists that count, then plays.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.MediaPlayerActivity;

import app.tasks.Utilities;

public class AdCompleteListener implements DialogInterface.OnClickListener 
{
	public final MediaPlayerActivity activity;

	public AdCompleteListener(MediaPlayerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) 
	{

		// Both the in-memory resume position (set to -1) and the saved resume entry keyed by the
		// current item's id are cleared before either branch plays.
		MediaPlayerActivity.setResumePosition(activity, -1);
		Utilities.removeResumeVideo(activity, MediaPlayerActivity.getPlaylist(activity).get(MediaPlayerActivity.getCurrentIndex(activity)).id);
		MediaPlayerActivity.playbarController.show();
		//once the first-ad interval is reached, a pre-roll plays first if one is due
		if(GlobalObject.showAds && MediaPlayerActivity.getAdCount(activity) == GlobalObject.firstAdInterval){
			MediaPlayerActivity.playAfterAdCheck(activity, true);
		} else {
			if(MediaPlayerActivity.getAdCount(activity) < GlobalObject.firstAdInterval){
				MediaPlayerActivity.setAdCount(activity, MediaPlayerActivity.getAdCount(activity) + 1);
				// The updated count is saved under "firstad_play" in "ads_preference", so it
				// survives past this activity.
				Utilities.putIntPref(activity, "ads_preference", "firstad_play", MediaPlayerActivity.getAdCount(activity));
			}
			activity.prepareAndPlay(true);
		}
	}

}
