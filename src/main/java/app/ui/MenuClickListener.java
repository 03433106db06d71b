package app.ui;

import android.view.View;

import app.tasks.Utilities;

public class MenuClickListener implements View.OnClickListener {
    public final PlaylistController owner;

    public MenuClickListener(PlaylistController mediaPlayer) {
        owner = mediaPlayer;
    }

    @Override
    public void onClick(View view) {
        Utilities.debugLog();
        // A click plays the cell that was tapped: its tag holds the item index.
        owner.focusIndex = (Integer) view.getTag();
        owner.playSelected();
    }
}
