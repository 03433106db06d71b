package app.tasks;

import android.content.Context;
import android.content.DialogInterface;

import app.data.ResultCallback;

import com.dorridex.FitYou.GlobalObject;

/**
 * "Ok" of the logout dialog: ends the session on the server (code 13).
 */
public class LogoutClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final ResultCallback callback;

    public LogoutClickListener(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The progress is shown before the request goes out. Code 13 tells the callback that the
        // answer is the logout.
        Utilities.showProgress(context);
        GlobalObject.dataManager.executeAsync(GlobalObject.logoutUrl, 13, callback);
    }
}
