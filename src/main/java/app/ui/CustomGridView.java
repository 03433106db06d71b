/*
 * Drives one scrolling grid: it requests a category's media list, builds a GridAdapter over it
 * with the detail views given at construction, and tracks focus, visibility and a selection to
 * restore across reloads. setContent and refreshData send requests of type 0 or 27 through
 * GlobalObject.dataManager with this object as callback; onResult drops replies whose rootCatIdx
 * no longer matches, then calls setItems. showItems skips the request and calls setItems directly.
 * Each path releases the old adapter before a new one is built.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorridex.FitYou.GlobalObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.data.ResultCallback;
import app.data2.MediaItem;
import app.tasks.FileSaveTask;
import app.tasks.Utilities;

public class CustomGridView implements ResultCallback {

    public int rootCatIndex = 0;
    /**
     * Once set, setItems applies focus when data arrives, and GridKeyListener passes keys to the
     * adapter only while it is true.
     */
    public boolean focusRequested = false;
    public boolean gridVisible = true;

    /**
     * restorePending and savedState carry a selection from refreshData to the next setItems, which
     * hands it to the new adapter once and then clears both.
     */
    public boolean restorePending = false;
    public Map savedState = null;

    public Context context = null;
    public MediaItem rootItem = null;
    public ArrayList<MediaItem> items = null;
    public GridAdapter adapter = null;
    public ListView listView = null;

    public ImageView posterImage;
    public TextView titleView;
    public TextView subtitleView;
    public TextView yearView;
    public TextView durationView;
    public TextView genreView;
    public TextView descriptionView;
    public RatingBar ratingBar;
    public LinearLayout ratingLayout;
    public LinearLayout infoLayout;
    public ImageView backdropImage;
    public boolean dynamic = false;

    public CustomGridView(ImageView posterImage, TextView titleView, LinearLayout infoLayout, TextView yearView,
                   TextView durationView, TextView genreView, RatingBar ratingBar, TextView subtitleView,
                   LinearLayout ratingLayout, ImageView backdropImage, TextView descriptionView) {

        this.posterImage = posterImage;
        this.backdropImage = backdropImage;
        this.titleView = titleView;
        this.infoLayout = infoLayout;
        this.yearView = yearView;
        this.durationView = durationView;
        this.genreView = genreView;
        this.ratingBar = ratingBar;
        this.subtitleView = subtitleView;
        this.ratingLayout = ratingLayout;
        this.descriptionView = descriptionView;
    }

    public void setItems(ArrayList<MediaItem> data) {
        Utilities.debugLog();

        if (items != null) {
            items = null;
        }

        // A new list holding data's elements, so later adds or removes on the caller's list do not
        // reach the adapter.
        items = new ArrayList<MediaItem>();
        items.clear();
        items.addAll(data);

        // An empty list shows an error dialog and returns before any adapter is built, so no focus
        // or selection is applied.
        if (items.size() == 0) {
            Utilities.showErrorDialog(0, context);
            return;
        }

        adapter = new GridAdapter(context, items, rootCatIndex, listView, dynamic, posterImage, titleView, infoLayout,
                yearView, durationView, genreView, ratingBar, subtitleView, ratingLayout, backdropImage, descriptionView);
        listView.setAdapter(adapter);

        // The new adapter's focus state is switched on first, then the saved selection is applied
        // once and dropped.
        if (restorePending) {
            restorePending = false;
            adapter.focusState = adapter.focusStateOn;

            if (savedState != null) {
                adapter.setPendingSelection(savedState);
                savedState = null;
            }
        }

        Utilities.debugLog();

        if (gridVisible)
            listView.setVisibility(View.VISIBLE);

        if (focusRequested)
            requestFocus();
    }

    public void setContent(MediaItem item, Context context, int rootCatIndex, boolean dynamic) {
        Utilities.debugLog();

        this.context = context;
        this.rootItem = item;
        this.rootCatIndex = rootCatIndex;
        this.dynamic = dynamic;

        // With no root item the context and index are still updated, but nothing is requested and
        // the current adapter is kept.
        if (this.rootItem == null) {
            Utilities.debugLog();
            return;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        show();

        String url = this.rootItem.url;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rootCatIdx", this.rootCatIndex);
        // isDynamic is 1 only when the item's field equals the exact string "true"; anything else,
        // null included, gives 0.
        params.put("isDynamic", "true".equals(this.rootItem.dynamic) ? 1 : 0);

        Utilities.debugLog();

        // The dynamic argument, not the item's own field, picks request type 27 or 0, each handled
        // by a matching branch in onResult.
        if (dynamic)
            GlobalObject.dataManager.executeAsyncWithParams(url, 27, this, params);
        else
            GlobalObject.dataManager.executeAsyncWithParams(url, 0, this, params);

        // Cleared after sending, so setItems will not take focus when this reply arrives unless
        // requestFocus is called meanwhile.
        focusRequested = false;
    }

    public void showItems(MediaItem item, Context context, int rootCatIndex, ArrayList<MediaItem> items, boolean dynamic) {
        Utilities.debugLog();

        this.dynamic = dynamic;
        this.context = context;
        this.rootItem = null;
        this.rootCatIndex = rootCatIndex;

        if (items == null) {
            Utilities.debugLog();
            return;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        setItems(items);
        // Set after setItems, so this call applies focus only if it was already requested; from
        // now on keys reach the adapter.
        focusRequested = true;
    }

    public void refreshData(MediaItem item, int type, boolean dynamic, Map state) {
        Map<String, Object> params = new HashMap<String, Object>();
        this.dynamic = dynamic;

            params.put("isDynamic", "true".equals(item.dynamic) ? 1 : 0);

            Utilities.debugLog();

            restorePending = true;

            // For type 0, a dynamic grid keeps a caller-supplied state unless one is already
            // saved, while a static grid saves its adapter's selection, and both load with type 0;
            // other types save the selection and load with type 27.
            if (type == 0) {
                if (dynamic) {
                    if (state != null && savedState == null)
                        savedState = state;
                } else {
                    if (adapter != null)
                        savedState = adapter.getSelectionState();
                }

                if (adapter != null) {
                    adapter.release();
                    adapter = null;
                }

                show();
                params.put("rootCatIdx", this.rootCatIndex);
                if (dynamic) {
                    GlobalObject.dataManager.executeAsyncWithParams(item.url, 0, this, params);
                } else
                    GlobalObject.dataManager.executeAsyncWithParams(item.url, 0, this, params);
            } else {
                if (adapter != null)
                    savedState = adapter.getSelectionState();

                if (adapter != null) {
                    adapter.release();
                    adapter = null;
                }

                show();
                params.put("rootCatIdx", this.rootCatIndex);
                GlobalObject.dataManager.executeAsyncWithParams(item.url, 27, this, params);
            }
    }

    public void setKeyHandler(final OnKeyEventListener listener) {
        Utilities.debugLog();
        listView.setOnKeyListener(new GridKeyListener(this, listener));
    }

    /**
     * With no adapter yet this returns false and leaves focusRequested unchanged; otherwise it
     * focuses both the list view and the adapter.
     */
    public boolean requestFocus() {
        Utilities.debugLog();
        if (adapter == null)
            return false;

        focusRequested = true;
        listView.requestFocus();
        adapter.setFocus();

        Utilities.debugLog();

        return true;
    }

    public void unfocus() {
        Utilities.debugLog();

        focusRequested = false;

        if (adapter != null)
            adapter.removeFocus();

        listView.clearFocus();
    }

    public void show() {
        gridVisible = true;
        listView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        gridVisible = false;
        focusRequested = false;
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onResult(int type, Object result, Object obj, ViewGroup data, Map hash) {
        Utilities.debugLog();

        switch (type) {
            case 0:
                ArrayList<MediaItem> channels;
                if (result == null) {
                    Utilities.showErrorDialog(0, context);
                    return;
                } else {
                    Utilities.dismissProgress(context);

                    if (hash != null) {
                        // A reply for an index the grid has moved away from is discarded, e.g. one
                        // tagged 2 arriving after setContent set the index to 3.
                        int index = (int) hash.get("rootCatIdx");
                        if (index != rootCatIndex)
                            return;
                    }

                    channels = (ArrayList<MediaItem>) result;
                    // Type 0 results are also written to a file in the background before being
                    // shown; type 27 results are not saved.
                    new FileSaveTask(context, "file_nextplaylistdata", channels).execute();
                }
                setItems(channels);
                break;
            case 27:
                if (result == null) {
                    Utilities.showErrorDialog(0, context);
                    return;
                } else {
                    Utilities.dismissProgress(context);

                    if (hash != null) {
                        int index = (int) hash.get("rootCatIdx");
                        if (index != rootCatIndex)
                            return;
                    }

                    setItems((ArrayList<MediaItem>) result);
                }
                break;
        }
    }
}
