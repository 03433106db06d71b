/*
 * Dialog button handler whose only action, whichever dialog or button fired it, is to call
 * exitActivity on the stored player activity.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorridex.FitYou.MediaPlayerActivity;

public class CancelClickListener implements DialogInterface.OnClickListener 
{
	public final MediaPlayerActivity activity;
	
	public CancelClickListener(MediaPlayerActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.exitActivity();
	}

}
