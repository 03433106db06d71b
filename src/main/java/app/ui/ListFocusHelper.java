package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import app.data2.Tagged;

/**
 * Keeps the focus state of a vertical menu list: which item is highlighted and which position is
 * selected. The highlight itself is drawn by the listener.
 */
public class ListFocusHelper {

    /**
     * This is static, so it is shared by every helper.
     */
    public static int verticalType = 1;

    public ListView listView = null;
    public ListItemListener listener = null;
    public boolean enabled = false;
    public Context context = null;
    public View focusedItem = null;
    public int selectedIndex = 0;
    public List<Tagged> items = null;
    public int listType = 0;

    /**
     * Removes the highlight from the focused item.
     */
    public void clearListFocus() {
        if (focusedItem != null) {
            // The listener must be set whenever an item is highlighted.
            listener.onListItemFocusRemoved(focusedItem);
        }
        focusedItem = null;
    }

    /**
     * This moves the selection only. The highlight follows when the list reports the selection, or
     * when requestListFocus runs.
     */
    public void selectPosition(int position) {
        selectedIndex = position;
        listView.setSelection(position);
    }

    /**
     * Gives the list the focus and highlights the selected item. Before the list is laid out the
     * item's view is taken from the adapter.
     */
    public void requestListFocus() {
        listView.requestFocus();
        listView.setSelection(selectedIndex);

        // The child index counts from the first visible row: with selectedIndex 7 and first
        // visible 5, the child is 2. It is null when the row is not laid out.
        View view = listView.getChildAt(selectedIndex - listView.getFirstVisiblePosition());
        if (view == null) {
            view = listView.getAdapter().getView(selectedIndex, null, listView);
        }

        focusedItem = view;
        listener.onItemFocused(view, selectedIndex);
    }
}
