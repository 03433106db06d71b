package app.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Receives the events of a ListFocusHelper's list: keys, the item that gains or loses the
 * highlight, and clicks.
 */
public interface ListItemListener {

    /**
     * Returns true when the key was consumed, as the list's key listener passes this value on.
     */
    boolean onItemKey(View v, int keyCode, KeyEvent event);

    void onItemFocused(View v, int pos);

    void onItemClicked(View v, int pos, long id);

    void onListItemFocusRemoved(View v);
}
