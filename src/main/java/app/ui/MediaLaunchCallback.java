/*
 * Starts the media player for a grid cell when invoked, ignoring the passed result, and then
 * reports the launch. The owner's row list and the static clicked-row and clicked-cell values are
 * read when the callback runs, not when it was built.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.dorridex.FitYou.MediaPlayerActivity;

import java.util.HashMap;

import app.data2.MediaItem;
import app.tasks.ResultCallback;
import app.tasks.Utilities;

public class MediaLaunchCallback implements ResultCallback {

    public final GridAdapter owner;
    public final int index;
    public final int position;
    public final MediaItem item;

    public MediaLaunchCallback(GridAdapter owner, int index, int position, MediaItem item) {
        this.owner = owner;
        this.index = index;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onResult(Object object) {
        try {
            Intent playIntent = new Intent(owner.context, MediaPlayerActivity.class);
            playIntent.putExtra("currentrowposition", index);
            // index picks the row whose URL and show flag are sent to the player; position is
            // passed as the cell position.
            String loadedCategoryUrl = owner.items.get(index).url;
            playIntent.putExtra("loadedCategoryUrl", loadedCategoryUrl);
            playIntent.putExtra("curPosition", position);
            playIntent.putExtra("isTVSHOW",( owner.items.get(index)).tvShow);
            playIntent.putExtra("saveRowPostionHome",GridAdapter.clickedRow);
            playIntent.putExtra("saveTVShowPostionHome",GridAdapter.clickedCell);

             ((Activity) owner.context).startActivityForResult(playIntent, 0);

            HashMap<String, Object> eventData = new HashMap<String, Object>();
            eventData.put("x", Integer.toString(position));
            eventData.put("y", Integer.toString(index));
            Utilities.reportAction(item, eventData);
        } catch (Exception e) {
            Utilities.debugLog();
        }
    }
}
