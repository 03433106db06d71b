/*
 * Passes key-down events from the onscreen keyboard view to SearchController.handleKey and turns
 * its result code into Android's onKey contract, where true consumes the key and false lets it
 * propagate. For codes 2 and 3 it also notifies the controller's listener.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.tasks.Utilities;

public class KeyboardKeyListener implements View.OnKeyListener {
    public final SearchController searchController;

    public KeyboardKeyListener(SearchController owner) {
        searchController = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        Utilities.debugLog();


        // Only process if key down event
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

            int ret = searchController.handleKey(keyCode, keyEvent);
            Utilities.debugLog();
            switch (ret) {
                case 0: // processed the key
                    return true;

                case 1: // ignored the key
                    return false;

                case 2: // Left the menu for parent
                    // Code 2 comes from Back in player mode, after handleKey has deactivated the
                    // search.
                    SearchController.getListener(searchController).onResult(25, null, null, null, null );
                    return true;

                case 3: // Mark closing
                    if (SearchController.getListener(searchController) != null) {
                        SearchController.getListener(searchController).onResult(25, null, null, null, null);
                    }

                    // close only deactivates and hides the section, so it leaves the same state
                    // when handleKey already closed it.
                    searchController.close();
                    return true;

                default:
                    break;
            }
        }

        // Key-up events and unlisted codes are not consumed.
        return false;
    }
}
