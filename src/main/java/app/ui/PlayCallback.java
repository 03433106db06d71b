/*
 * Starts the media player for an entry picked from a dialog list, as the completion callback a
 * PlaylistItemClickListener gives its FileSaveTask. The playlist URL is rebuilt from the
 * similar-items URL and the listener's node id, and the row, dialog index and list come from that
 * listener.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.MediaPlayerActivity;

import app.data2.MediaItem;
import app.tasks.ResultCallback;

public class PlayCallback implements ResultCallback {

    public final PlaylistItemClickListener owner;
    public final int index;

    public PlayCallback(PlaylistItemClickListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onResult(Object object) {
        Intent playIntent = new Intent(owner.owner.context, MediaPlayerActivity.class);
        playIntent.putExtra("currentrowposition", owner.position);
        playIntent.putExtra("loadedCategoryUrl", GlobalObject.similarRecipesUrl + owner.nodeId);
        playIntent.putExtra("curPosition", index);
        playIntent.putExtra("currentpositionfromdialog", owner.index);
        // index must be within the listener's item list, whose entries are cast to MediaItem.
        playIntent.putExtra("isTVSHOW", ((MediaItem) owner.items.get(index)).tvShow);
        playIntent.putExtra("saveRowPostionHome", GridAdapter.clickedRow);
        playIntent.putExtra("saveTVShowPostionHome", GridAdapter.clickedCell);

        ((Activity) owner.owner.context).startActivityForResult(playIntent, 0);
    }
}
