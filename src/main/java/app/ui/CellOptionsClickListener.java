/*
 * Handles a choice in a cell's options dialog by matching the chosen label's text, then either
 * fires an asynchronous request through GlobalObject.dataManager or moves focus among the owning
 * GridAdapter's rows. The clicked cell's row, position, title and node id are packed into
 * parameter maps so the owner's callback can find the cell when results return.
 */
package app.ui;

import android.content.DialogInterface;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.HomescreenActivity;

import app.data.ResultCallback;
import app.tasks.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CellOptionsClickListener implements DialogInterface.OnClickListener {

    public final GridAdapter owner;
    public final String nodeId;
    public final int row;
    public final int position;
    public final String title;
    public final List items;

    public CellOptionsClickListener(GridAdapter owner, List items, int row, String title, int position, String nodeId) {
        this.owner = owner;
        this.items = items;
        this.row = row;
        this.title = title;
        this.position = position;
        this.nodeId = nodeId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Entries are compared by their exact text and the switch has no default, so a label
        // changed in the dialog but not here makes that choice do nothing.
        String item = (String) items.get(which);

        switch (item) {
            case "Clear recently watched data":
                GlobalObject.dataManager.executeAsync(GlobalObject.clearHistoryUrl, 32, null);

                HomescreenActivity.rootReloadBlocked = true;

                // Unless the owner skips queue reloads, home data is re-requested with reloadFlag
                // set and the owner's context as callback, so that context must implement
                // ResultCallback; otherwise only a toast is shown.
                if (!owner.skipQueueReload) {
                    HomescreenActivity.isLoaded = true;
                    Map hash = new HashMap<>();
                    hash.put("reloadFlag", true);
                    GlobalObject.dataManager.executeAsyncWithParams("", 1, (ResultCallback) owner.context, hash);
                } else {
                    Utilities.showToast("Recently row removed from home.",owner.context);
                }
                break;
            case "Go to first item in this row":
                // The holder is read from the tag of the focused row's view, so focusedRow must be
                // a valid index into rowViews.
                GridAdapter.RowHolder row1 = (GridAdapter.RowHolder) owner.rowViews.get(owner.focusedRow).getTag();
                row1.controller.moveToStart();
                break;
            case "Go to top row":
                owner.listView.smoothScrollToPosition(0);
                // focusedRow is reset before the holder lookup below, so that lookup always uses
                // row 0.
                owner.focusedRow = 0;
                owner.updateRowsFocus(0, row);

                GridAdapter.RowHolder row2 = (GridAdapter.RowHolder) owner.rowViews.get(owner.focusedRow).getTag();
                row2.controller.setFocusAt(0);
                break;
            case "Similar Videos":
                Map hash1 = new HashMap<>();
                hash1.put("title", title);
                hash1.put("row", row);
                hash1.put("position", position);
                hash1.put("nodeid", nodeId);
                GlobalObject.dataManager.executeAsyncWithParams(GlobalObject.similarRecipesUrl + nodeId, 36, owner, hash1);
                Utilities.showProgress(owner.context);
                break;
            case "Remove from Queue": case "Add to Queue":
                Map hash2 = new HashMap<>();
                String url;

                // Add or remove is decided by which label the list contains, not by the clicked
                // item; additem tells the callback which was sent, and videoId is appended to the
                // chosen URL.
                if (items.contains("Add to Queue")) {
                    hash2.put("additem", true);
                    url = GlobalObject.addQueueUrl;
                } else {
                    hash2.put("additem", false);
                    url = GlobalObject.removeQueueUrl;
                }

                hash2.put("rootCatIdx", position);
                hash2.put("subCatIdx", row);
                hash2.put("nodeid", nodeId);
                url += "&videoId=" + nodeId;

                GlobalObject.dataManager.executeAsyncWithParams(url, 34, owner, hash2);
                break;
        }
    }
}
