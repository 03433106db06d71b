/*
 * Dialog click handler that either shows an ad or resumes playback. It chooses by wall-clock time
 * elapsed since the shared lastAdCloseTime.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorridex.FitYou.MediaPlayerActivity;

public class ExitConfirmListener implements DialogInterface.OnClickListener 
{

	public final MediaPlayerActivity activity;

	public ExitConfirmListener(MediaPlayerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		long millis = System.currentTimeMillis();
		long diff = millis - MediaPlayerActivity.lastAdCloseTime;
		// Integer division truncates, so 120999 ms counts as 120 s and still resumes directly.
		long seconds = diff / 1000;
		// more than two minutes since lastAdCloseTime: show an ad first
		if(seconds > 120) {
			MediaPlayerActivity.showAdForActivity(activity);
		}
		else {
			activity.prepareAndPlay(false);
		}
	}
	
}
