package app.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.data.ResultCallback;

import com.dorridex.FitYou.HomescreenActivity;
import com.dorridex.FitYou.R;

/**
 * "Login" of the login dialog: signs in with the e-mail and password typed into it.
 */
public class UpdateClickListener implements DialogInterface.OnClickListener {
    public final View textEntryView;
    public final Context context;
    public final ResultCallback callback;

    public UpdateClickListener(View textEntryView, Context context, ResultCallback callback) {
        this.textEntryView = textEntryView;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The e-mail is trimmed. The context must be a HomescreenActivity for the cast below.
        String email = ((EditText) textEntryView.findViewById(R.id.loginEmail)).getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces count as part of it.
        String password = ((EditText) textEntryView.findViewById(R.id.loginPassword)).getText().toString();
        ((HomescreenActivity) context).loginWithAmazon(context, email, password, callback);
    }
}
