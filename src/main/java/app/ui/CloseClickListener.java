/*
 * Dialog click listener that ignores the dialog and button index and just calls exitActivity on
 * the player activity it was built with.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorridex.FitYou.MediaPlayerActivity;

public class CloseClickListener implements DialogInterface.OnClickListener 
{
	
	public final MediaPlayerActivity activity;
	
	public CloseClickListener(MediaPlayerActivity activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		
		activity.exitActivity();
	}

}
