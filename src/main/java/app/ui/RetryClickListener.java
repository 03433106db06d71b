/*
 * Dialog click handler that, like the cancel and close listeners, only calls exitActivity on the
 * activity it holds.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorridex.FitYou.MediaPlayerActivity;

public class RetryClickListener implements DialogInterface.OnClickListener 
{
	public final MediaPlayerActivity activity;
	
	public RetryClickListener(MediaPlayerActivity activity) 
	{
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) 
	{
		activity.exitActivity();
	}

}
