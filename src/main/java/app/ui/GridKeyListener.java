/*
 * Routes key presses on the grid's list view: while focus is requested, keys go to the adapter and
 * then, if it declines, to the supplied listener.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.tasks.Utilities;

public class GridKeyListener implements View.OnKeyListener {

    public final CustomGridView owner;
    public final OnKeyEventListener listener;

    public GridKeyListener(CustomGridView owner, OnKeyEventListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Utilities.debugLog();

        if (owner.focusRequested) {
            if (listener != null && owner.adapter != null)
                return owner.adapter.handleKey(v, keyCode, event, listener) || listener.onKey(v, keyCode, event);

            return false;
        }

        // Returning true consumes every key while the grid is unfocused, so the list ignores
        // input.
        return true;
    }
}
