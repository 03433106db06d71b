package app.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.data.ResultCallback;

import com.dorridex.FitYou.HomescreenActivity;
import com.dorridex.FitYou.R;

/**
 * "Register" of the registration dialog: registers the name and e-mail typed into it.
 */
public class RegisterClickListener implements DialogInterface.OnClickListener {
    public final View textEntryView;
    public final Context context;
    public final ResultCallback callback;

    public RegisterClickListener(View textEntryView, Context context, ResultCallback callback) {
        this.textEntryView = textEntryView;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name and e-mail are trimmed.
        String name = ((EditText) textEntryView.findViewById(R.id.registerName)).getText().toString().trim();
        // The context must be a HomescreenActivity, or the cast below throws ClassCastException.
        String email = ((EditText) textEntryView.findViewById(R.id.registerEmail)).getText().toString().trim();
        ((HomescreenActivity) context).registerUser(context, name, email, callback);
    }
}
