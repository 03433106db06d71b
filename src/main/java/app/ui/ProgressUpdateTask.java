/*
 * Once-a-second playback poller: while the activity has both a player and a handler, it refreshes
 * playbar progress. If the position has moved during playback, it also checks whether the current
 * whole second is a midroll ad point. The current item's listed midroll times come first; only
 * when that list is empty does repeat mode fall back to the activity's ad break times.
 * Rescheduling through the handler keeps the loop alive, so it stops once either is null.
 */
package app.ui;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.MediaPlayerActivity;

import app.tasks.Utilities;

public class ProgressUpdateTask implements Runnable 
{
	
	public final MediaPlayerActivity activity;

	public ProgressUpdateTask(MediaPlayerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void run() 
	{

		if(MediaPlayerActivity.getPlayer(activity) != null && MediaPlayerActivity.getHandler(activity) != null)
		{		
			Utilities.debugLog();
			new StringBuilder().append("midroll size").append(MediaPlayerActivity.getPlaylist(activity).get(MediaPlayerActivity.getCurrentIndex(activity)).midrollCount).toString();

			MediaPlayerActivity.playbarController.refreshProgress();
			
			// Comparing with the stored adProgress means each new position is checked once; a
			// paused player or an unchanged position skips all ad checks.
			if(MediaPlayerActivity.getPlayer(activity).isPlaying() && (MediaPlayerActivity.getAdProgress(activity) != (int) MediaPlayerActivity.getPlayer(activity).getCurrentPosition()))
			{
				MediaPlayerActivity.setAdProgress(activity, (int) MediaPlayerActivity.getPlayer(activity).getCurrentPosition());
				// Integer division already truncates, e.g. 65900 ms gives 65; second 0 never
				// triggers an ad.
				int cpInSec = Math.round(MediaPlayerActivity.getAdProgress(activity) / 1000);
				if(GlobalObject.showAds){
					if(GlobalObject.enableMidAds) {
						if(!Utilities.isEmptyList(MediaPlayerActivity.getPlaylist(activity).get(MediaPlayerActivity.getCurrentIndex(activity)).midrollTimes)){
							if (MediaPlayerActivity.getPlaylist(activity)
									.get(MediaPlayerActivity.getCurrentIndex(activity)).midrollTimes.contains(cpInSec) && cpInSec > 0) {
								Utilities.debugLog();
								Utilities.debugLog();

								for (int i = 0; i < MediaPlayerActivity.getPlaylist(activity)
										.get(MediaPlayerActivity.getCurrentIndex(activity)).midrollTimes.size(); i++) {
									Utilities.debugLog();
									// each midroll break is shown only once
									if (MediaPlayerActivity.getPlaylist(activity)
											.get(MediaPlayerActivity.getCurrentIndex(activity)).midrollTimes.get(i) == cpInSec &&
											!(Boolean) MediaPlayerActivity.getAdShownFlags(activity).get(i)) {
										// Before the ad is shown, the activity records a fresh
										// transaction id, the midroll flag, the content position
										// to resume at and the ad-playing flag.
										MediaPlayerActivity.setAdTransactionId(activity, Utilities.generateUniqueId(activity));
										MediaPlayerActivity.setMidRoll(activity, true);
										MediaPlayerActivity.setAdResumePosition(activity, MediaPlayerActivity.getAdProgress(activity));
										MediaPlayerActivity.setAdPlaying(activity, true);
										MediaPlayerActivity.getAdShownFlags(activity).set(i, true);
										MediaPlayerActivity.showAdForActivity(activity);
									}
								}
							}
						}
						else if(GlobalObject.midAdRepeatMode && GlobalObject.midAdTimeInterval>0 && !Utilities.isEmptyList(MediaPlayerActivity.getAdBreakTimes(activity)) && MediaPlayerActivity.getAdBreakTimes(activity).contains(cpInSec) &&  cpInSec > 0){
							MediaPlayerActivity.setAdTransactionId(activity, Utilities.generateUniqueId(activity));
							MediaPlayerActivity.setMidRoll(activity, true);
							MediaPlayerActivity.setAdResumePosition(activity, MediaPlayerActivity.getAdProgress(activity));
							MediaPlayerActivity.setAdPlaying(activity, true);
							MediaPlayerActivity.showAdForActivity(activity);
						}
					}
				}

			}
			MediaPlayerActivity.getHandler(activity).postDelayed(this, 1000L);
		}
	} 
}
