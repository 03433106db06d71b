package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.HomescreenActivity;

import app.data.DataCallback;
import app.tasks.Utilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles picks from the long-press options dialog of a grid row. Actions are chosen by the
 * visible label text, so changing a label here or in the dialog breaks the match.
 */
public class MenuClickListener2 implements DialogInterface.OnClickListener {

    public final GridAdapter owner;
    public final String nodeId;
    public final int row;
    public final int position;
    public final String title;
    public final List items;

    public MenuClickListener2(GridAdapter owner, List items, int row, String title, int position, String nodeId) {
        this.owner = owner;
        this.items = items;
        this.row = row;
        this.title = title;
        this.position = position;
        this.nodeId = nodeId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String item = (String) items.get(which);

        switch (item) {
            case "Clear recently watched data":
                GlobalObject.contentLoader.load(GlobalObject.clearHistoryUrl, 32, null);

                // Blocks root reloads after history is cleared.
                HomescreenActivity.rootReloadBlocked = true;

                // A home reload is triggered only when the queue-reload skip flag is off.
                // Otherwise the user just gets a toast.
                if (!GridAdapter.getSkipQueueReload(owner)) {
                    HomescreenActivity.isLoaded = true;
                    Map hash = new HashMap<>();
                    hash.put("reloadFlag", true);
                    GlobalObject.contentLoader.load("", 1, (DataCallback) GridAdapter.getContext(owner), hash);
                } else {
                    Utilities.showToast("Recently row removed from home.",GridAdapter.getContext(owner));
                }
                break;
            case "Go to first item in this row":
                GridAdapter.RowController row1 = (GridAdapter.RowController) ((View) GridAdapter.getRowViews(owner).get(GridAdapter.getFocusedRow(owner))).getTag();
                row1.controller.goToFirstItem();
                break;
            case "Go to top row":
                GridAdapter.getListView(owner).smoothScrollToPosition(0);
                // The scroll, the focused row and the focus update are all set before the row view
                // is read below. Otherwise the item would be selected in the old row.
                GridAdapter.setFocusedRow(owner, 0);
                GridAdapter.updateRowsFocusFrom(owner, 0, row);

                GridAdapter.RowController row2 = (GridAdapter.RowController) ((View) GridAdapter.getRowViews(owner).get(GridAdapter.getFocusedRow(owner))).getTag();
                row2.controller.selectItem(0);
                break;
            case "Similar Videos":
                Map hash1 = new HashMap<>();
                hash1.put("title", title);
                hash1.put("row", row);
                hash1.put("position", position);
                hash1.put("nodeid", nodeId);
                GlobalObject.contentLoader.load(GlobalObject.similarRecipesUrl + nodeId, 36, owner, hash1);
                Utilities.showProgress(GridAdapter.getContext(owner));
                break;
            case "Remove from Queue": case "Add to Queue":
                Map hash2 = new HashMap<>();
                String url;

                // The direction comes from which label the dialog offered, not from the item
                // clicked. Both labels lead into this case.
                if (items.contains("Add to Queue")) {
                    hash2.put("additem", true);
                    url = GlobalObject.addQueueUrl;
                } else {
                    hash2.put("additem", false);
                    url = GlobalObject.removeQueueUrl;
                }

                // Note that position goes under rootCatIdx and row under subCatIdx.
                hash2.put("rootCatIdx", position);
                hash2.put("subCatIdx", row);
                hash2.put("nodeid", nodeId);
                url += "&videoId=" + nodeId;

                GlobalObject.contentLoader.load(url, 34, owner, hash2);
                break;
        }
    }
}
