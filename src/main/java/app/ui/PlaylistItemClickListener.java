/*
 * On a click in a dialog's list, dismisses the dialog, saves the item list to a file in the
 * background and, through PlayCallback, starts playback at the clicked position.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

import app.tasks.FileSaveTask;

public class PlaylistItemClickListener implements AdapterView.OnItemClickListener {

    public final GridAdapter owner;
    public final AlertDialog dialog;
    public final ArrayList items;
    public final int position;
    public final int index;
    public final String nodeId;

    public PlaylistItemClickListener(GridAdapter owner, AlertDialog dialog, ArrayList items, int position, String nodeId, int index) {
        this.owner = owner;
        this.dialog = dialog;
        this.items = items;
        this.position = position;
        this.nodeId = nodeId;
        this.index = index;
    }

    @Override
    public void onItemClick (AdapterView<?> parent, View view, int pos, long id) {
        dialog.dismiss();
        // pos from the adapter view becomes PlayCallback's index into these same items.
        FileSaveTask task =  new FileSaveTask(owner.context, "file_playlist_row", items, new PlayCallback(this, pos));
        task.execute();
    }
}
