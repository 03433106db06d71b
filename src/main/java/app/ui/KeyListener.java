package app.ui;

import android.view.KeyEvent;
import android.view.View;

import com.dorridex.FitYou.HomescreenActivity;

/**
 * Keys go to the activity, and its return value tells the list whether the key was consumed.
 */
public class KeyListener implements View.OnKeyListener {

    public final ListFocusHelper owner;
    public final HomescreenActivity activity;

    public KeyListener(ListFocusHelper owner, HomescreenActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return activity.onItemKey(v, keyCode, event);
    }
}
