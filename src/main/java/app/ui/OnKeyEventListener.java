package app.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Handles the keys the grid does not consume itself (GridKeyListener hands them on).
 */
public interface OnKeyEventListener {

    /**
     * Returns true when the key was handled.
     */
    boolean onKey(View v, int keyCode, KeyEvent event);
}
