/*
 * Builds a vertical list of rows for a remote-driven home grid, where each row is a horizontal
 * strip of media cells run by a HorizontalListView controller kept in the row view's RowHolder
 * tag. getView builds each row once, caches it and sends an async data request. The result comes
 * back through onResult, mostly into populateRow, which stores the row's items in rowVods and
 * sizes the controller. handleKey turns D-pad, Enter and Menu keys into focus moves and clicks.
 * onCellFocused fills the shared header views and asks for more pages near a row's end. items,
 * rowVods, rowViews and rowLoading are parallel lists indexed by row, and release() empties them.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapters.VodAdapter;
import app.config.AppConfig;
import app.data.ResultCallback;
import app.data2.MediaItem;
import app.tasks.FileSaveTask;
import app.tasks.Utilities;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.HomescreenActivity;
import com.dorridex.FitYou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter with one entry per row in items. It is also the callback for its own data requests and
 * the listener that each row controller calls back, which handleKey relies on when it casts
 * controller.listener to GridAdapter.
 */
public class GridAdapter extends ArrayAdapter
        implements ResultCallback, ListAdapterBase, FocusListener {

    /**
     * The top-level category this grid was built for. Results whose bundle carries a different
     * category index are dropped, so a late response meant for an earlier grid cannot overwrite
     * these rows.
     */
    public int rootCatIdx = 0;
    /**
     * Index into items, rowVods and rowViews of the row that holds focus. handleKey, onResult,
     * setFocus and restoreCellPosition all reach the active controller through it.
     */
    public int focusedRow = 0;
    /**
     * Set by release(). onResult and getView test it first and return at once, so requests still
     * in flight after release change nothing.
     */
    public boolean released = false;
    public int focusStateOn = 1;
    public int focusStateOff = 0;
    /**
     * Compared against the two constants above. While it equals focusStateOff, onCellFocused
     * ignores focus events and Menu and Enter do nothing; the first DPAD_RIGHT switches it back
     * on.
     */
    public int focusState = focusStateOn;
    /**
     * Set when focus is wanted for a row whose data or view is not there yet. The result paths in
     * populateRow and onResult check it and call giveFocus once that row's data is stored.
     */
    public boolean needsFocus = false;
    /**
     * Map with subCatIdx and vodIdx keys, the same shape getSelectionState returns. It is applied
     * when the matching row's data arrives and cleared only then.
     */
    public Map pendingSelection = null;
    public int cellWidth = 0, cellHeight = 0;
    /**
     * One MediaItem per row. Its url drives that row's requests and its totalCount feeds the row's
     * count label.
     */
    public ArrayList<MediaItem> items = null;
    /**
     * Loaded cell items per row. An entry stays null until the row's first result arrives, and
     * many methods test for that null to tell whether a row is ready.
     */
    public ArrayList<ArrayList<MediaItem>> rowVods = null;
    public ListView listView = null;
    /**
     * Row views built by getView, held for the adapter's life so each row's controller keeps its
     * scroll and focus state.
     */
    public ArrayList<View> rowViews = null;
    /**
     * True while a page request for that row is in flight, so onCellFocused does not send a second
     * one. onResult clears it when the page arrives.
     */
    public ArrayList<Boolean> rowLoading = null;
    public LayoutInflater inflater = null;
    /**
     * Set when a long click starts opening the options dialog, so a repeated long click cannot
     * open a second one. showQueueOptions clears it after the dialog is shown.
     */
    public boolean clickLocked = false;
    /**
     * When true, a queue add or remove result (request 34) does not trigger a reload of the home
     * data.
     */
    public boolean skipQueueReload = false;
    public Context context = null;

    /**
     * The header views below are shared by every row. onCellFocused overwrites them with the
     * details of whichever cell gains focus.
     */
    public TextView titleView;
    public LinearLayout detailsLayout;
    public TextView descriptionView;
    public TextView genreView;
    public TextView durationView;
    public RatingBar ratingBar;
    public TextView badgeView;
    public TextView priceView;

    public ImageView bannerImage;
    public LinearLayout loadingLayout;

    public ImageView overlayImage;
    /**
     * Lets getView send the clearleftmenufocus broadcast once. It is cleared after the first row
     * is built and set again when a category or playlist is opened.
     */
    public boolean sendFocusClear = true;

    /**
     * Static, so the value outlives this adapter. It holds the index of the last cell focused with
     * focusState on, and getSelectionState returns it as vodIdx.
     */
    public static int lastCellIndex = 0;
    /**
     * Set together with clickedRow only when a category cell is opened.
     */
    public static int clickedCell = 0;
    public static int clickedRow = 0;
    /**
     * Stores the shared header views and fills the three per-row lists with one null or false
     * entry per row.
     */
    public GridAdapter(Context context, ArrayList<MediaItem> items, int rootCatIdx,
                       ListView listView,  boolean skipQueueReload, ImageView bannerImage, TextView titleView,
                       LinearLayout detailsLayout,  TextView genreView, TextView priceView, TextView durationView, RatingBar ratingBar,
                       TextView descriptionView, LinearLayout loadingLayout, ImageView overlayImage, TextView badgeView) {
        // The layout id passed to super is not used for rendering, because getView inflates
        // custom_grid_rows itself.
        super(context, R.layout.custom_grid_rows, items);

        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.skipQueueReload = skipQueueReload;
        this.rootCatIdx = rootCatIdx;
        this.context = context;
        this.items = items;
        rowVods = null;
        focusedRow = 0;
        this.listView = listView;
        focusState = focusStateOn;
        needsFocus = false;
        rowVods = new ArrayList<ArrayList<MediaItem>>();
        rowViews = new ArrayList<View>();
        rowLoading = new ArrayList<Boolean>();

        this.bannerImage = bannerImage;
        this.titleView = titleView;
        this.detailsLayout = detailsLayout;
        this.genreView = genreView;
        this.priceView = priceView;
        this.durationView = durationView;
        this.ratingBar = ratingBar;
        this.descriptionView = descriptionView;

        this.loadingLayout = loadingLayout;

        this.overlayImage = overlayImage;
        this.badgeView = badgeView;

        // The per-row lists are sized once here, so later set(row, ...) calls stay in range. Rows
        // added to items after construction would have no entries in these lists.
        for (int i = 0; i < this.items.size(); i++) {
            rowVods.add(null);
            rowViews.add(null);
            rowLoading.add(false);
        }
    }

    /**
     * Acts only on ACTION_DOWN. It returns true for keys it consumes, including Up on the first
     * row and Down on the last, so the parent does not move focus out of the grid. Any exception,
     * for instance when the focused row has no view yet and getTag is called on null, is caught
     * and the key is reported as not handled.
     */
    public boolean handleKey(View view, int keyCode, KeyEvent evt, OnKeyEventListener parent) {
        Utilities.debugLog();
        try {
            int action = evt.getAction();
            HorizontalListView rowController;
            if (action == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {

                    // Menu opens the same options dialog as a long click on the focused cell. The
                    // view is the focusIndex-th child of the row container, while the item index
                    // is scrollOffset + focusIndex; for example 10 + 2 addresses item 12 of the
                    // row.
                    case KeyEvent.KEYCODE_MENU:

                        if (focusState == focusStateOn) {
                            rowController = ((RowHolder) rowViews.get(focusedRow).getTag()).controller;
                            if (rowController.listener != null) {
                                RelativeLayout parentLayout = (RelativeLayout) rowController.container.getChildAt(rowController.focusIndex);
                                ((GridAdapter) rowController.listener).onCellLongClicked(parentLayout, rowController.rowIndex, rowController.scrollOffset + rowController.focusIndex);
                            }
                        }

                        return true;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        Utilities.debugLog();

                        // At the top row the key is still consumed, so focus does not leave the
                        // grid upward.
                        if (focusedRow > 0) {
                            updateRowsFocus(focusedRow - 1, focusedRow);
                            return true;
                        }
                        return true;

                    case KeyEvent.KEYCODE_DPAD_DOWN:

                        Utilities.debugLog();

                        // With 5 rows, Down on row 4 is absorbed without moving.
                        if (focusedRow < items.size() - 1) {
                            updateRowsFocus(focusedRow + 1, focusedRow);
                            return true;
                        }
                        return true;

                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        Utilities.debugLog();

                        // The row controller decides; a false result leaves the key for the caller
                        // to handle.
                        rowController = ((RowHolder) rowViews.get(focusedRow).getTag()).controller;
                        return rowController.moveFocusLeft();

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        Utilities.debugLog();

                        // When focus is off, Right gives focus back to the current row and also
                        // forwards the key to parent.onKey. If the focused row is the last one, a
                        // ScrollToEndTask is posted to the list so it runs after this event is
                        // handled.
                        if (focusState == focusStateOff) {
                            boolean ret = false;
                            try {
                                focusState = focusStateOn;
                                rowController = ((RowHolder) rowViews.get(focusedRow).getTag()).controller;
                                rowController.giveFocus();
                                ret = parent.onKey(view, keyCode, evt);
                                if (focusedRow == rowViews.size() - 1) {
                                    (listView).post(new ScrollToEndTask(this));
                                }
                                return ret;
                            } catch (Exception e) {
                                e.getMessage();
                                Utilities.debugLog();
                                return ret;
                            }
                        }
                        // With focus on, Right only moves within the row. A failure returns false
                        // so the key is not consumed.
                        try {
                            rowController = ((RowHolder) rowViews.get(focusedRow).getTag()).controller;
                            rowController.moveFocusRight();
                        } catch (Exception e) {
                            e.getMessage();
                            Utilities.debugLog();
                            return false;
                        }
                        return true;

                    // Center and Enter act as a click on the focused cell, using the same
                    // scrollOffset + focusIndex item index as Menu.
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (focusState == focusStateOn) {
                            rowController = ((RowHolder) rowViews.get(focusedRow).getTag()).controller;
                            if (rowController.listener != null) {
                                RelativeLayout parentLayout = (RelativeLayout) rowController.container.getChildAt(rowController.focusIndex);
                                ((GridAdapter) rowController.listener).onCellClicked(parentLayout, rowController.rowIndex, rowController.scrollOffset + rowController.focusIndex);
                            }
                        }

                        return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();
        }

        return false;
    }

    @Override
    public void onResult(int requestCode, Object result,  Object exception, ViewGroup parentLayout, Map bundle) {
        Utilities.debugLog();
        int catIdx, subCatIdx;

        if (released) {
            Utilities.debugLog();
            return;
        }

        switch (requestCode) {

            // Initial row loads sent by getView (codes 0, 2 and 37) and code 27 all go through
            // populateRow.
            case 0:
            case 2:
            case 27:
            case 37:
                Utilities.debugLog();
                populateRow(result, bundle);

                break;

            // Code 20 appends one page to a row. It is sent by onCellFocused near a row's end and
            // by restoreCellPosition, in which case the bundle also holds fetchPoint.
            case 20:

                ArrayList<MediaItem> vodList = (ArrayList<MediaItem>) result;

                if (!Utilities.isEmptyList(vodList)) {
                    if (bundle != null) {

                        subCatIdx = (int) bundle.get("subCatIdx");
                        catIdx = (int) bundle.get("catIdx");
                        // A page requested by an earlier grid with another root category is
                        // dropped.
                        if (rootCatIdx != catIdx)  {
                            return;
                        }

                        ArrayList<MediaItem> prevVodList = rowVods.get(subCatIdx);


                        Utilities.debugLog();

                        // prevVodList is the same list object held in rowVods, so addAll grows the
                        // row in place. The row's totalCount becomes the loaded length, for
                        // example 40 + 20 = 60.
                        prevVodList.addAll(vodList);
                        MediaItem item = items.get(subCatIdx);
                        item.totalCount = prevVodList.size();
                        items.set(subCatIdx, item);

                        rowVods.set(subCatIdx, prevVodList);

                        Utilities.debugLog();

                        // Only the focused row's controller is rebuilt. viewCount is
                        // min(dataLength, maxChildren): for example, 30 loaded items with maxChildren 8
                        // gives 8 cells. view is reset so the cells are created again for the
                        // new count.
                        if (focusedRow == subCatIdx) {
                            HorizontalListView rowController = ((RowHolder) rowViews.get(subCatIdx).getTag()).controller;
                            rowController.dataLength = rowVods.get(subCatIdx).size();
                            if (rowController.dataLength < rowController.maxChildren) {
                                rowController.viewCount = rowController.dataLength;
                            } else {
                                rowController.viewCount = rowController.maxChildren;
                            }
                            rowController.view = null;
                            rowController.view = new View[rowController.viewCount];
                            for (int i = 0; i < rowController.viewCount; i++) {
                                rowController.view[i] = null;
                            }
                        }

                        // Cleared so onCellFocused may ask for the following page.
                        rowLoading.set(subCatIdx, false);

                        // With fetchPoint, pages keep being requested until the row holds more
                        // than fetchPoint items. For example, fetchPoint 45 with 40 loaded sends
                        // another request and returns; with 60 loaded, focus goes to cell 45.
                        if (bundle.get("fetchPoint") != null) {
                            int fetchPoint = (int) bundle.get("fetchPoint");
                            if (rowVods.get(subCatIdx).size() <= fetchPoint) {
                                rowLoading.set(subCatIdx, true);
                                Map m = new HashMap();
                                m.put("subCatIdx", subCatIdx);
                                m.put("catIdx", catIdx);
                                m.put("fetchPoint", fetchPoint);
                                m.put("curVodLength", rowVods.get(subCatIdx).size());

                                GlobalObject.dataManager.executeAsyncWithParams(items.get(subCatIdx).url, 20, this, m);
                                return;
                            }

                            // The target position is now loaded, so focus lands on it, unless the user
                            // has moved to another row meanwhile.
                            if (focusedRow == subCatIdx) {
                                HorizontalListView rowController = ((RowHolder) rowViews.get(subCatIdx).getTag()).controller;
                                rowController.setFocusAt(fetchPoint);
                            }
                        }

                    }

                }

                break;

            // Code 26 loads the children of a placeholder show. The progress dialog is dismissed
            // first, whatever the outcome.
            case 26:

                Utilities.debugLog();

                Utilities.dismissProgress(context);

                try {
                    ArrayList<MediaItem> list = (ArrayList<MediaItem>) result;

                    // An empty result is replaced by one no-content video cell with totalCount 1.
                    // The row then always has a cell to focus and its label reads 1.
                    if (Utilities.isEmptyList(list)) {

                        subCatIdx = (int) bundle.get("subCatIdx");
                        RowHolder catHolder = (RowHolder) bundle.get("rowHolder");
                        ArrayList<MediaItem> ml = new ArrayList<MediaItem>();

                        MediaItem item = new MediaItem();
                        item.backgroundImageUrl = item.imageUrl = AppConfig.noContentImageUrl;
                        item.totalCount = 1;
                        item.tvShow = true;
                        item.type = "video";
                        item.title = "";
                        item.description = "";
                        item.placeholder = true;
                        item.price = "";
                        ml.add(item);

                        // ml was just built with one item whose totalCount is 1, so this branch
                        // always runs and sets the row total to 1.
                        if (ml.size() > 0) {
                            if (ml.get(0).totalCount != 0) {
                                items.get(subCatIdx).totalCount = ml.size();
                                catHolder.countLabel.setText(ml.size()+"");

                            }
                        }

                        catIdx = (int) bundle.get("rootCatIdx");
                        if (catIdx == rootCatIdx) {
                            if (ml.size() > 0) {
                                rowVods.set(subCatIdx, ml);
                                HorizontalListView rowController = catHolder.controller;
                                rowController.setItemCount(ml.size());
                            }

                            // Focus that was asked for before this row's data existed is granted
                            // now.
                            if (needsFocus && focusedRow == subCatIdx) {
                                needsFocus = false;
                                HorizontalListView rowController = ((RowHolder) rowViews.get(subCatIdx).getTag()).controller;
                                rowController.giveFocus();
                            }
                        }

                        return;
                    }

                    // A non-empty result is handled like populateRow, except that the row total is
                    // the list size, not the first item's totalCount.
                    if (bundle != null) {
                        if (bundle.get("subCatIdx") == null
                                || bundle.get("rowHolder") == null) {
                            Utilities.debugLog();
                            return;
                        }

                        subCatIdx = (int) bundle.get("subCatIdx");
                        RowHolder catHolder = (RowHolder) bundle.get("rowHolder");

                        if (list.size() > 0) {
                            if (list.get(0).totalCount != 0) {
                                items.get(subCatIdx).totalCount = list.size();

                                catHolder.countLabel.setText(list.size()+"");

                            }
                        }

                        catIdx = (int) bundle.get("rootCatIdx");
                        if (catIdx == rootCatIdx) {
                            if (list.size() > 0) {
                                rowVods.set(subCatIdx, list);
                                HorizontalListView rowController = catHolder.controller;
                                rowController.setItemCount(list.size());
                            }

                            if (needsFocus && focusedRow == subCatIdx) {
                                needsFocus = false;
                                HorizontalListView rowController = ((RowHolder) rowViews.get(subCatIdx).getTag()).controller;
                                rowController.giveFocus();
                            }

                            // If the pending selection targets this row, focus moves to that row
                            // and cell and the selection is cleared. Otherwise the list only
                            // scrolls to the target row, so that row's getView runs and its own
                            // result applies the selection later.
                            if (pendingSelection != null) {
                                Utilities.debugLog();

                                if (((int) pendingSelection.get("subCatIdx")) == subCatIdx) {
                                    Utilities.debugLog();
                                    updateRowsFocus(subCatIdx, focusedRow);
                                    HorizontalListView rowController = ((RowHolder) rowViews.get(subCatIdx).getTag()).controller;
                                    rowController.setFocusAt((int) pendingSelection.get("vodIdx"));
                                    pendingSelection = null;
                                } else {
                                    (listView).setSelection((int) pendingSelection.get("subCatIdx"));
                                }
                            }

                        } else  {
                            Utilities.debugLog();
                        }

                    }

                    Utilities.debugLog();

                } catch (Exception e) {
                    e.getMessage();
                    Utilities.debugLog();
                }

                break;

            // Code 36 shows the similar-videos dialog. The list uses VodAdapter with a portrait or
            // landscape item layout chosen by grid style, and an optional coloured title built
            // from the bundle's title.
            case 36:
                vodList = (ArrayList<MediaItem>) result;

                if (!Utilities.isEmptyList(vodList)) {

                    ArrayList<MediaItem> similarvodItemArr = new ArrayList<MediaItem>();
                    similarvodItemArr.addAll(vodList);

                    AlertDialog.Builder similarVideosDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialogView = inflater.inflate(R.layout.custom_alert, null);
                    similarVideosDialogBuilder.setView(dialogView);

                    if (bundle.get("title") != null) {
                        TextView viewSimilarVideosToText = new TextView(context);

                        viewSimilarVideosToText.setText("Similar videos to - " + bundle.get("title").toString());
                        viewSimilarVideosToText.setBackgroundColor(context.getResources().getColor(R.color.leftmenu_background_color_active));
                        viewSimilarVideosToText.setPadding(5, 5, 5, 5);
                        viewSimilarVideosToText.setGravity(Gravity.CENTER);
                        viewSimilarVideosToText.setTextColor(context.getResources().getColor(R.color.white));
                        viewSimilarVideosToText.setTextSize(17);

                        similarVideosDialogBuilder.setCustomTitle(viewSimilarVideosToText);
                    }

                    ListView listView = (ListView) dialogView.findViewById(R.id.list);

                    ArrayAdapter adapter;
                    if (GlobalObject.gridStyle.equalsIgnoreCase("flat-movie")) {
                        adapter = new VodAdapter(context, R.layout.similarvideo, similarvodItemArr);
                    } else {
                        adapter = new VodAdapter(context, R.layout.similarvideolandscape, similarvodItemArr);
                    }
                    listView.setAdapter(adapter);

                    // row, position and nodeid from the request bundle go to
                    // PlaylistItemClickListener together with the dialog and the item list, so a
                    // pick can be tied back to the cell that asked.
                    int cat = (int) (bundle.get("row"));
                    int sub = (int) (bundle.get("position"));
                    String tag = (String) bundle.get("nodeid");

                    final AlertDialog simailarVideosDialog = similarVideosDialogBuilder.create();
                    simailarVideosDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                    if (simailarVideosDialog.isShowing()) {
                        simailarVideosDialog.dismiss();
                    }

                    Utilities.dismissProgress(context);
                    try {
                        // The dialog is 90% of the screen width and the full screen height, so on
                        // 1920x1080 it is 1728x1080. If sizing throws, the dialog is still shown
                        // at its default size.
                        int hei = context.getResources().getDisplayMetrics().widthPixels;

                        int width = (int) (hei * 0.9);
                        int height = context.getResources().getDisplayMetrics().heightPixels * 1;

                        simailarVideosDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        simailarVideosDialog.show();
                        simailarVideosDialog.getWindow().setLayout(width, height);

                    } catch (Exception e) {
                        e.getMessage();
                        Utilities.debugLog();
                        simailarVideosDialog.show();
                    }

                    (listView).setOnItemClickListener(new PlaylistItemClickListener(this, simailarVideosDialog, similarvodItemArr, cat, tag, sub));
                } else {
                    Utilities.dismissProgress(context);
                    Utilities.showToast(context.getString(R.string.error4), context);
                }

                break;

            // Code 34 confirms a queue change. GlobalObject.queueIds is updated without
            // duplicates, and onCellLongClicked uses it to choose between offering Add and Remove.
            case 34:

                boolean enqueue = (boolean) bundle.get("additem");
                String id = (String) bundle.get("nodeid");

                String s;
                if (enqueue) {
                    if (!GlobalObject.queueIds.contains(id)) {
                        GlobalObject.queueIds.add(id);
                    }
                    s = "Video added to queue.";
                } else {
                    if (GlobalObject.queueIds.contains(id)) {
                        GlobalObject.queueIds.remove(id);
                    }
                    s = "Video removed from queue.";
                }

                Utilities.showToast(s, context);

                HomescreenActivity.historyPending = true;
                HomescreenActivity.isLoaded = true;

                // Unless skipQueueReload is set, request code 1 is sent with the activity as its
                // callback, so the context must implement ResultCallback. The request carries
                // reloadFlag and the row indexes.
                if (!skipQueueReload) {
                    Map bun = new HashMap();
                    bun.put("reloadFlag", true);
                    bun.put("rootCatIdx", ((int) bundle.get("rootCatIdx")));
                    bun.put("subCatIdx", ((int) bundle.get("subCatIdx")));

                    GlobalObject.dataManager.executeAsyncWithParams("", 1, (ResultCallback) context, bun);
                    HomescreenActivity.rootReloadBlocked = true;
                }

                break;

            default:
                break;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (released)  {
            Utilities.debugLog();
            return null;
        }

        if (items == null) {
            Utilities.debugLog();
            return null;
        }

        if (position > items.size()) {
            Utilities.debugLog();
            return null;
        }

       if (rowViews.get(position) != null) {
            return rowViews.get(position);
        }

        Utilities.debugLog();

        View view = inflater.inflate(R.layout.custom_grid_rows, parent, false);

        RowHolder catHolder = new RowHolder();

        catHolder.titleLabel = (TextView) view.findViewById(R.id.subCatTitle);
        catHolder.countLabel = (TextView) view.findViewById(R.id.vodCount);

        catHolder.controller = new HorizontalListView();
        // The controller starts with 8 items before any data arrives. populateRow or onResult then
        // sets the real count.
        catHolder.controller.setItemCount(8);
        catHolder.controller.listener = this;
        view.setTag(catHolder);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.gridRow_layout);

        // The third argument to initialize is 5 for the landscape cell style and 8 for the
        // flat-movie vertical style.
        if (!GlobalObject.gridStyle.equalsIgnoreCase("flat-movie")) {
            catHolder.controller.initialize(position, this, 5,
                    (HorizontalScrollView) view.findViewById(R.id.gridRow), context, layout);
        } else {
            catHolder.controller.initialize(position, this, 8,
                    (HorizontalScrollView) view.findViewById(R.id.gridRow), context, layout);
        }

        MediaItem item = items.get(position);
        catHolder.titleLabel.setText(item.title);

        // The bundle brings the row index, its holder and this grid's rootCatIdx back to onResult.
        // The holder lets the result update the label and controller directly. isDynamic is 1 only
        // when item.dynamic is the string "true".
        Map bun = new HashMap();
        bun.put("subCatIdx", position);
        bun.put("rowHolder", catHolder);
        bun.put("rootCatIdx", rootCatIdx);

        bun.put("isDynamic", "true".equals(item.dynamic) ? 1 : 0);

        // Placeholder shows use code 26, which puts a no-content cell in the row when nothing
        // comes back. Other shows use 2, playlists 37 and categories 0, and all three end in
        // populateRow.
        if (item.type.equalsIgnoreCase("show")) {
            // Get children for Vods
            if (item.placeholder) {
                GlobalObject.dataManager.executeAsyncWithParams(item.url, 26, this, bun);
            } else {
                GlobalObject.dataManager.executeAsyncWithParams(item.url, 2, this, bun);
            }

        } else if (item.type.equalsIgnoreCase("playlist")) {
            GlobalObject.dataManager.executeAsyncWithParams(item.url, 37, this, bun);
        } else if (item.type.equalsIgnoreCase("category")) {
            GlobalObject.dataManager.executeAsyncWithParams(item.url, 0, this, bun);
        }


        // Cached so later getView calls return this same view and focus code can reach its
        // controller by row index.
        rowViews.set(position, view);

        Utilities.debugLog();
        // The broadcast goes out only while sendFocusClear is set and focus is on row 0, and it
        // carries that row item's tvShow flag. Clearing the flag below limits it to the first row
        // built after each reset.
        if (sendFocusClear && focusedRow == 0) {
            Intent intent = new Intent("clearleftmenufocus");
            intent.putExtra("tvshow_video", item.tvShow);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        sendFocusClear = false;

        return view;
    }

    /**
     * Builds or rebinds one cell of row catIdx. With no view to reuse, it inflates the vertical or
     * horizontal cell layout to match the grid style and tags it with a CellHolder. It then loads
     * the poster of item idx, so the row's rowVods entry must already be loaded.
     */
    public View loadCellView(int idx, View view, int catIdx) {

        if (view == null) {
            if (GlobalObject.gridStyle.equalsIgnoreCase("flat-movie")) {
                view = inflater.inflate(R.layout.custom_grid_cell_vertical, null);
            } else {
                view = inflater.inflate(R.layout.custom_grid_cell_horizontal, null);
            }

            CellHolder imageHolder = new CellHolder();
            imageHolder.posterImage = (ImageView) view.findViewById(R.id.vodImg);

            view.setTag(imageHolder);

        }

        CellHolder imageHolder = (CellHolder) view.getTag();

        MediaItem media = rowVods.get(catIdx).get(idx);

        GlobalObject.imageLoader.displayImage(media.imageUrl, imageHolder.posterImage, null, null);


        return view;
    }

    /**
     * A null bundle is ignored, which keeps any selection already pending.
     */
    public void setPendingSelection(Map bundle) {

        if (bundle == null) {
            return;
        }
        pendingSelection = bundle;
    }

    /**
     * Returns the focused row and the last focused cell under the subCatIdx and vodIdx keys that
     * setPendingSelection expects, so the pair can be restored later.
     */
    public Map getSelectionState() {

        Utilities.debugLog();
        Map bundle = new HashMap();
        bundle.put("subCatIdx", focusedRow);
        bundle.put("vodIdx", lastCellIndex);
        return bundle;
    }

    /**
     * Returns focus to a cell, for example after leaving the player. If the item at index is not
     * loaded yet, pages are fetched via request 20 with fetchPoint, and focus is set once the
     * target is loaded.
     */
    public void restoreCellPosition(int index) {
        try {
            Utilities.debugLog();

            // The target must already be loaded: with 40 items loaded, index 39 is focused at
            // once, while index 40 requests pages through onResult code 20 until it exists.
            if (rowVods.get(focusedRow).size() <= index) {
                rowLoading.set(focusedRow, true);
                Map m = new HashMap();
                m.put("subCatIdx", focusedRow);
                m.put("catIdx", rootCatIdx);
                m.put("curVodLength", rowVods.get(focusedRow).size());
                m.put("fetchPoint", index);

                GlobalObject.dataManager.executeAsyncWithParams(items.get(focusedRow).url, 20, this, m);
            } else {
                ((RowHolder) rowViews.get(focusedRow).getTag()).controller.setFocusAt(index);
            }

        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();
        }

    }

    /**
     * Takes the click lock before building the options dialog. An item already in the queue gets a
     * Remove option, any other item gets Add.
     */
    public void onCellLongClicked(View view, int catIdx, int index) {
        try {

            if (view == null) {
                return;
            }

            if (clickLocked) {
                return;
            }

            clickLocked = true;

            MediaItem item = rowVods.get(catIdx).get(index);

            if (GlobalObject.queueIds.size() > 0) {
                if (GlobalObject.queueIds.contains(item.id)) {
                    showQueueOptions(catIdx, index, false);
                    return;
                }
            }

            showQueueOptions(catIdx, index, true);

        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();
            // No dialog was shown (e.g. the row's contents have not arrived), so the lock is freed.
            clickLocked = false;
        }

    }

    /**
     * Runs when a row controller reports focus on a cell. It records the index, highlights the
     * cell, adjusts the left menu and margins, loads the banner, fills the header details, updates
     * the row's count label and, near the end of the row, asks for the next page.
     */
    public void onCellFocused(View view, int catIdx, int index) {
        try {

            // A row without data cannot show details, so focus is deferred until its result
            // arrives.
            if (rowVods.get(catIdx) == null) {
                needsFocus = true;
                return;
            }

            if (view == null || focusState == focusStateOff) {
                return;
            }

            lastCellIndex = index;
            Utilities.debugLog();

            loadingLayout.setVisibility(View.VISIBLE);
            overlayImage.setVisibility(View.VISIBLE);

            view.setBackground(context.getResources().getDrawable(R.drawable.pressed_grid));

            // For items that are not tvShow, the left menu slides out and margins narrow to
            // margin_50 once focus is past the first cell. On the first cell margins widen to
            // margin_90 and the menu slides back in if hidden. tvShow items always hide the menu.
            if (!rowVods.get(catIdx).get(index).tvShow) {

                if (index > 0) {
                    if (((Activity) context).findViewById(R.id.leftMenu).getVisibility() == View.VISIBLE) {
                        slideOut(((Activity) context).findViewById(R.id.leftMenu), context);
                    }

                    setMargins(((Activity) context).findViewById(R.id.grid), context.getResources().getDimension(R.dimen.margin_50), context.getResources().getDimension(R.dimen.margin_0), context.getResources().getDimension(R.dimen.margin_20), context.getResources().getDimension(R.dimen.margin_0));
                    setMargins(((Activity) context).findViewById(R.id.header_content), context.getResources().getDimension(R.dimen.margin_50), context.getResources().getDimension(R.dimen.margin_0), context.getResources().getDimension(R.dimen.margin_20), context.getResources().getDimension(R.dimen.margin_0));
                    setMargins(((Activity) context).findViewById(R.id.appLogo), context.getResources().getDimension(R.dimen.margin_50), context.getResources().getDimension(R.dimen.margin_40), context.getResources().getDimension(R.dimen.margin_20), context.getResources().getDimension(R.dimen.margin_0));

                }

                if (index == 0) {

                    setMargins(((Activity) context).findViewById(R.id.header_content), context.getResources().getDimension(R.dimen.margin_90), context.getResources().getDimension(R.dimen.margin_0), context.getResources().getDimension(R.dimen.margin_20), context.getResources().getDimension(R.dimen.margin_0));
                    setMargins(((Activity) context).findViewById(R.id.grid), context.getResources().getDimension(R.dimen.margin_90), context.getResources().getDimension(R.dimen.margin_0), context.getResources().getDimension(R.dimen.margin_20), context.getResources().getDimension(R.dimen.margin_0));
                    setMargins(((Activity) context).findViewById(R.id.appLogo), context.getResources().getDimension(R.dimen.margin_90), context.getResources().getDimension(R.dimen.margin_40), context.getResources().getDimension(R.dimen.margin_20), context.getResources().getDimension(R.dimen.margin_0));
                    if (((Activity) context).findViewById(R.id.leftMenu).getVisibility() == View.GONE) {
                        slideIn(((Activity) context).findViewById(R.id.leftMenu), context);
                    }
                }

            } else {
                if (((Activity) context).findViewById(R.id.leftMenu).getVisibility() == View.VISIBLE) {
                    slideOut(((Activity) context).findViewById(R.id.leftMenu), context);
                }

                setMargins(((Activity) context).findViewById(R.id.grid), context.getResources().getDimension(R.dimen.margin_50), context.getResources().getDimension(R.dimen.margin_0), context.getResources().getDimension(R.dimen.margin_20), context.getResources().getDimension(R.dimen.margin_0));
                setMargins(((Activity) context).findViewById(R.id.header_content), context.getResources().getDimension(R.dimen.margin_50), context.getResources().getDimension(R.dimen.margin_0), context.getResources().getDimension(R.dimen.margin_20), context.getResources().getDimension(R.dimen.margin_0));
                setMargins(((Activity) context).findViewById(R.id.appLogo), context.getResources().getDimension(R.dimen.margin_50), context.getResources().getDimension(R.dimen.margin_40), context.getResources().getDimension(R.dimen.margin_20), context.getResources().getDimension(R.dimen.margin_0));

            }

            // The banner uses a centre crop, a grey placeholder and error image, disk caching of
            // all variants and high priority, with the zoom_out transition.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.splash_screen_grey)
                    .error(R.drawable.splash_screen_grey)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);

            RequestBuilder requestBuilder = Glide.with(context).asBitmap();
            requestBuilder.load(rowVods.get(catIdx).get(index).backgroundImageUrl);
            requestBuilder.apply(options);
            requestBuilder.transition(GenericTransitionOptions.with(R.anim.zoom_out));
            requestBuilder.into(bannerImage);

            // Placeholder cells show no details or duration. Child-app and promotion cells also hide
            // the details block.
            if (rowVods.get(catIdx).get(index).placeholder) {
                priceView.setText("");
                detailsLayout.setVisibility(View.GONE);
            } else {
                detailsLayout.setVisibility(View.VISIBLE);

                if (rowVods.get(catIdx).get(index).type.equalsIgnoreCase("childapp")
                        || rowVods.get(catIdx).get(index).type.equalsIgnoreCase("promotion")) {
                    detailsLayout.setVisibility(View.GONE);
                }

                if (rowVods.get(catIdx).get(index).price != null) {
                    if (!rowVods.get(catIdx).get(index).price.equals("")) {
                        priceView.setText(rowVods.get(catIdx).get(index).price);
                    }
                }
            }

            descriptionView.setText(rowVods.get(catIdx).get(index).description);

            // The age badge appears only when a warning is configured. The release year is
            // compared as a number, and a non-numeric value throws and ends this handler.
            if (GlobalObject.warningMessageId > 0) {
                // Integer.valueOf throws on an empty or non-numeric year, and the catch below then
                // ends the whole handler, leaving the remaining header views as they were.
                if (Integer.valueOf(rowVods.get(catIdx).get(index).releaseYear) < GlobalObject.warningYear) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(GlobalObject.warningText);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
            durationView.setText(rowVods.get(catIdx).get(index).releaseYear);

            titleView.setText(rowVods.get(catIdx).get(index).title);


            if (rowVods.get(catIdx).get(index).ageRating != null && !rowVods.get(catIdx).get(index).ageRating.equalsIgnoreCase("")) {
                genreView.setVisibility(View.VISIBLE);
                genreView.setText(rowVods.get(catIdx).get(index).ageRating);
            } else {
                genreView.setVisibility(View.GONE);
            }
            // The rating is divided by 20 for the bar, so 80 shows as 4.
            if (rowVods.get(catIdx).get(index).rating > 0) {
                ratingBar.setVisibility(View.VISIBLE);
                float out10 = (rowVods.get(catIdx).get(index).rating) / 20;
                ratingBar.setRating(out10);
            } else {
                ratingBar.setVisibility(View.GONE);
            }

            // index becomes 1-based for display: focusing cell 0 in a row of 25 shows "1/25".
            // Regular items show their own totalCount, while placeholder, childapp and promotion
            // cells show the loaded count. The label is set only when the row's total is not 0.
            index = index + 1;
            if (items.get(catIdx).totalCount != 0) {

                String s;
                if (!rowVods.get(catIdx).get(index - 1).placeholder
                        && !rowVods.get(catIdx).get(index - 1).type.equalsIgnoreCase("childapp")
                        && !rowVods.get(catIdx).get(index - 1).type.equalsIgnoreCase("promotion")) {

                    s = index + "/" + rowVods.get(catIdx).get(index - 1).totalCount + "";
                } else {
                    s = index + "/" + rowVods.get(catIdx).size() + "";
                }
                ((RowHolder) rowViews.get(catIdx).getTag()).countLabel.setText(s);
            }

            // start fetching the next page when the focus is within 12 cells of the row's end
            if (index - 1 >= (rowVods.get(catIdx).size() - 12) && !rowLoading.get(catIdx)) {

                Utilities.debugLog();
                // The condition compares the 0-based index with size - 12: with 40 loaded,
                // focusing cell 28 sends the request. rowLoading blocks repeats until onResult
                // clears it.
                rowLoading.set(catIdx, true);
                Map m = new HashMap();
                m.put("subCatIdx", catIdx);
                m.put("catIdx", rootCatIdx);
                // curVodLength is the loaded size for placeholder, childapp and promotion cells
                // and the item's own totalCount otherwise. currentPosition is the 1-based index.
                if (rowVods.get(catIdx).get(index - 1).placeholder || rowVods.get(catIdx).get(index - 1).type.equalsIgnoreCase("childapp")
                        || rowVods.get(catIdx).get(index - 1).type.equalsIgnoreCase("promotion")) {
                    m.put("curVodLength", rowVods.get(catIdx).size());
                } else {
                    m.put("curVodLength", rowVods.get(catIdx).get(index - 1).totalCount);
                }
                m.put("currentPosition", index);

                GlobalObject.dataManager.executeAsyncWithParams(items.get(catIdx).url, 20, this, m);

                // The fetch is also reported as a "fetchmore" action, with x as the cell and y as
                // the row, both as strings.
                Map bundle = new HashMap();
                bundle.put("x", Integer.toString(index - 1));
                bundle.put("y", Integer.toString(catIdx));
                bundle.put("type", "fetchmore");

                Utilities.reportAction(null, bundle);
            }

        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();
        }
    }

    /**
     * Acts on a cell by item type, tested in a fixed order. childapp and promotion come first,
     * then any item whose feedType contains "general", so such items open a page whatever their
     * type. Every exception is caught, and the click then does nothing.
     */
    public void onCellClicked(View view, int catIdx, int index) {
        MediaItem item;

        try {

            Map bundle = null;

            Utilities.debugLog();

            // No click is possible on a row whose data has not arrived.
            if (rowVods.get(catIdx) == null) {
                return;
            }

            item = rowVods.get(catIdx).get(index);

            // Child apps and promotions open through the activity, which is flagged as having
            // opened one, and the click is reported with its cell and row.
            if (item.type.equalsIgnoreCase("childapp") || item.type.equalsIgnoreCase("promotion")) {
                Utilities.debugLog();
                ((HomescreenActivity) context).openChildApp(item);

                ((HomescreenActivity) context).openedChildApp = true;

                bundle = new HashMap();
                bundle.put("x", Integer.toString(index));
                bundle.put("y", Integer.toString(catIdx));

                Utilities.reportAction(item, bundle);

            } else if (item.feedType.contains("general")) {

                // Only the first three cells of a general feed open a page in a web dialog. Later
                // cells do nothing.
                if (index == 0) {

                    Utilities.showWebDialog(context, "https://publisher.example/about-us.html");
                } else if (index == 1) {

                    Utilities.showWebDialog(context, "https://publisher.example/privacy.html");
                } else if (index == 2) {

                    Utilities.showWebDialog(context, "https://publisher.example/terms.html");
                }

            } else if (item.type.equalsIgnoreCase("video")) {

                // The row's item list is saved under "file_playlist_row" before playback.
                // MediaLaunchCallback receives the row, cell and item to start it once the save
                // finishes.
                new FileSaveTask(context, "file_playlist_row", rowVods.get(catIdx), new MediaLaunchCallback(this, catIdx, index, item)).execute();


            } else if (item.type.equalsIgnoreCase("category")) {
                // Category cells save the row list under "file_nextplaylistdatarow", open the item
                // and record clickedRow and clickedCell. sendFocusClear is reset so the rows built
                // next send the menu broadcast again.
                Utilities.showProgress(context);

                if (((Activity) context).findViewById(R.id.leftMenu).getVisibility() == View.VISIBLE) {
                    slideOut(((Activity) context).findViewById(R.id.leftMenu), context);
                }

                new FileSaveTask(context, "file_nextplaylistdatarow", rowVods.get(catIdx)).execute();

                Utilities.debugLog();
                ((HomescreenActivity) context).openItem(item, index, catIdx);

                clickedRow = catIdx;
                clickedCell = index;
                sendFocusClear = true;

                bundle = new HashMap();
                bundle.put("x", Integer.toString(index));
                bundle.put("y", Integer.toString(catIdx));

                Utilities.reportAction(item, bundle);
            } else if (item.type.equalsIgnoreCase("action")) {

                Utilities.debugLog();
                ((HomescreenActivity) context).handleActionItemClick(item, -1);
            } else if (item.type.equalsIgnoreCase("browsable-playlist")) {


            } else if (item.type.equalsIgnoreCase("playlist")) {

                // Playlist cells hide the left menu and open through showCategoryItem, then report
                // the click like categories do.
                Utilities.showProgress(context);

                if (((Activity) context).findViewById(R.id.leftMenu).getVisibility() == View.VISIBLE) {
                    slideOut(((Activity) context).findViewById(R.id.leftMenu), context);

                }

                ((HomescreenActivity) context).showCategoryItem(item, index, catIdx);
                sendFocusClear = true;

                bundle = new HashMap();
                bundle.put("x", Integer.toString(index));
                bundle.put("y", Integer.toString(catIdx));

                Utilities.reportAction(item, bundle);

            }


        } catch (Exception e) {
            String s = context.getString(R.string.error1);
            Utilities.debugLog();
        }

    }

    /**
     * Does nothing when the focused row has no view, no tag or no controller, so it can be called
     * before that row is built.
     */
    public void removeFocus() {
        if (rowViews != null && rowViews.get(focusedRow) != null
                && rowViews.get(focusedRow).getTag() != null
                && ((RowHolder) rowViews.get(focusedRow).getTag()).controller != null) {
            ((RowHolder) rowViews.get(focusedRow).getTag()).controller.removeFocus();
        }

    }

    /**
     * Scrolls the list to the focused row and gives it focus, or sets needsFocus when that row's
     * data has not arrived.
     */
    public void setFocus() {

        listView.setSelection(focusedRow);

        if (rowVods.get(focusedRow) == null) {
            needsFocus = true;
        } else {
            ((RowHolder) rowViews.get(focusedRow).getTag()).controller.giveFocus();
        }
    }

    /**
     * Sets released first so results still in flight return early. It then empties and drops
     * rowVods and items, clears each built row controller's views and detaches the controller, and
     * empties rowViews. The adapter is not meant to be used again after this.
     */
    public void release() {

        Utilities.debugLog();


        released = true;

        if (rowVods != null) {

            rowVods.clear();

            rowVods = null;
        }

        if (rowViews != null) {

            for (int i = 0; i < rowViews.size(); i++) {
                if (rowViews.get(i) != null) {
                    if (((RowHolder) rowViews.get(i).getTag()).controller != null) {
                        ((RowHolder) rowViews.get(i).getTag()).controller.clearViews();
                        ((RowHolder) rowViews.get(i).getTag()).controller = null;
                    }
                }
            }

            rowViews.clear();
        }

        if (items != null) {

            items.clear();
            items = null;
        }


    }

    /**
     * Stores a row's first result. An empty list becomes one no-content placeholder cell.
     * Otherwise the row total is the first item's totalCount: a list of 20 whose first item says
     * 150 shows 150. When that totalCount is 0, the row total and label are left unchanged. Data
     * is stored only when the bundle's rootCatIdx matches this grid.
     */
    public final void populateRow(final Object obj, Map bundle) {

        Utilities.dismissProgress(context);
        int catIdx, subCatIdx;

        ArrayList<MediaItem> list = (ArrayList<MediaItem>) obj;

        if (Utilities.isEmptyList(list)) {
            subCatIdx = (int) bundle.get("subCatIdx");
            RowHolder catHolder = (RowHolder) bundle.get("rowHolder");
            ArrayList<MediaItem> ml = new ArrayList<MediaItem>();

            MediaItem item = new MediaItem();
            item.backgroundImageUrl = item.imageUrl = AppConfig.noContentImageUrl;
            item.totalCount = 1;
            item.title = "";
            item.description = "";
            item.placeholder = true;
            item.price = "";
            ml.add(item);

            // The placeholder built just above has totalCount 1, so the empty case always sets the
            // row total to 1 and its label to "1".
            if (ml.get(0).totalCount != 0) {
                if (ml.get(0).placeholder) {
                    items.get(subCatIdx).totalCount = ml.size();
                } else {
                    items.get(subCatIdx).totalCount = ml.get(0).totalCount;
                }

                catHolder.countLabel.setText(Integer.toString(items.get(subCatIdx).totalCount));
            }

            catIdx = (int) bundle.get("rootCatIdx");
            if (catIdx == rootCatIdx) {
                rowVods.set(subCatIdx, ml);
                HorizontalListView rowController = catHolder.controller;
                rowController.setItemCount(ml.size());
                if (needsFocus && focusedRow == subCatIdx) {
                    needsFocus = false;
                    ((RowHolder) rowViews.get(subCatIdx).getTag()).controller.giveFocus();
                }
            }
        } else {
            // A bundle without a row index or holder cannot be matched to a row, so the result is
            // dropped.
            if (bundle.get("subCatIdx") == null
                    || bundle.get("rowHolder") == null) {
                Utilities.debugLog();
                return;
            }

            subCatIdx = (int) bundle.get("subCatIdx");
            RowHolder catHolder = (RowHolder) bundle.get("rowHolder");

            if (list.get(0).totalCount != 0) {
                if (list.get(0).placeholder) {
                    items.get(subCatIdx).totalCount = list.size();
                } else {
                    items.get(subCatIdx).totalCount = list.get(0).totalCount;
                }

                catHolder.countLabel.setText(Integer.toString(items.get(subCatIdx).totalCount));

            }

            catIdx = (int) bundle.get("rootCatIdx");
            if (catIdx == rootCatIdx) {
                rowVods.set(subCatIdx, list);
                HorizontalListView rowController = catHolder.controller;
                rowController.setItemCount(list.size());

                if (needsFocus && focusedRow == subCatIdx) {
                    needsFocus = false;
                    HorizontalListView rowController2 = ((RowHolder) rowViews.get(subCatIdx).getTag()).controller;
                    rowController2.giveFocus();
                }

                // Same rule as in onResult code 26: the selection is applied and cleared on its
                // own row, otherwise the list scrolls toward that row and waits.
                if (pendingSelection != null) {
                    Utilities.debugLog();

                    if (((int) pendingSelection.get("subCatIdx")) == subCatIdx) {
                        Utilities.debugLog();
                        updateRowsFocus(subCatIdx, focusedRow);
                        HorizontalListView rowController2 = ((RowHolder) rowViews.get(subCatIdx).getTag()).controller;
                        rowController2.setFocusAt((int) pendingSelection.get("vodIdx"));
                        pendingSelection = null;
                    } else {
                        (listView).setSelection((int) pendingSelection.get("subCatIdx"));
                    }
                }

            } else {
                Utilities.debugLog();
            }

        }

        Utilities.debugLog();

    }

    /**
     * focusedRow is updated before the previous row loses focus. setSelectionFromTop aligns the
     * new row with the top of the list. If the new row has no view yet, needsFocus makes its data
     * arrival give it focus.
     */
    public final void updateRowsFocus(final int rowToFocus, int prevFocus) {


        Utilities.debugLog();

        focusedRow = rowToFocus;

        if (rowViews.get(prevFocus) != null) {
            ((RowHolder) rowViews.get(prevFocus).getTag()).controller.removeFocus();
        }

        (listView).setSelection(rowToFocus);
        (listView).setSelectionFromTop(focusedRow, 0);

        if (rowViews.get(rowToFocus) == null) {
            needsFocus = true;
        } else {
            ((RowHolder) rowViews.get(rowToFocus).getTag()).controller.giveFocus();
        }
    }

    /**
     * Moves row 0 back to its start. If row 0 has not been built, the exception is caught and
     * nothing happens.
     */
    public void refreshFirstRow() {

        try {
            ((RowHolder) rowViews.get(0).getTag()).controller.moveToStart();

        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();
        }
    }

    /**
     * Shows the row total, or an empty label when the total is 0 or no data is loaded. Also hides
     * the header details.
     */
    public void updateRowCountLabel(View view, int catIdx, int index) {

        Utilities.debugLog();
        try {

            loadingLayout.setVisibility(View.GONE);

            String rowCount;

            // Placeholder, childapp and promotion cells count the loaded cells, and other items
            // use their own totalCount, matching the rule in onCellFocused.
            if (items.get(catIdx).totalCount == 0 || rowVods.get(catIdx) == null) {
                rowCount = "";
            } else {
                if (rowVods.get(catIdx).get(index).placeholder
                        || rowVods.get(catIdx).get(index).type.equalsIgnoreCase("childapp")
                        || rowVods.get(catIdx).get(index).type.equalsIgnoreCase("promotion")) {
                    rowCount = String.valueOf(rowVods.get(catIdx).size());
                } else {
                    rowCount = String.valueOf(rowVods.get(catIdx).get(index).totalCount);
                }
            }

            ((RowHolder) rowViews.get(catIdx).getTag()).countLabel.setText(rowCount);
        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();

        }

    }

    /**
     * Builds the options list in a fixed order. "Clear recently watched data" is always present;
     * "Go to first item" appears only past the first cell and "Go to top row" only below the first
     * row. Video items add "Similar Videos" and an add or remove queue entry.
     * CellOptionsClickListener gets the same list, so a chosen position maps to its label.
     */
    public void showQueueOptions(final int row, final int position, boolean add) {

        List<String> list;
        CharSequence[] items;

        AlertDialog.Builder builder;
        MediaItem item;

        item = null;
        if (rowVods.get(row) != null) {
            item = rowVods.get(row).get(position);
        }

        final String id = item.id;
        final String title = item.title;

        try {

            String s;
            list = new ArrayList<String>();

            s = "Clear recently watched data";
            list.add(s);


            if (position > 0) {
                s = "Go to first item in this row";
                list.add(s);
            }
            if (row > 0) {
                s = "Go to top row";
                list.add(s);
            }

            if ("video".equalsIgnoreCase(item.type)) {
                list.add("Similar Videos");

                if (add) {
                    s = "Add to Queue";
                } else {
                    s = "Remove from Queue";
                }

                list.add(s);
            }

            // This local items array shadows the field, so the rows list is untouched.
            items = list.toArray(new String[list.size()]);

            builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setTitle("Options");
            CellOptionsClickListener listener = new CellOptionsClickListener(this, list, row, title, position, id);
            builder.setItems(items, listener);

            Dialog dialog = builder.create();

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog.show();

            // Frees the lock taken by onCellLongClicked once the dialog is up.
            clickLocked = false;
        } catch (Exception e) {
            e.getMessage();
            Utilities.debugLog();
        }

    }

    /**
     * Tag on each cell view holding its poster ImageView, so rebinding a reused cell skips the
     * view lookup.
     */
    static class CellHolder {
        public ImageView posterImage;
    }

    /**
     * Tag on each row view. Focus and result code reach a row's label and controller through
     * rowViews.get(row).getTag().
     */
    static class RowHolder {
        public TextView titleLabel;
        public TextView countLabel;
        public HorizontalListView controller;
    }

    /**
     * Margins arrive as pixel floats from getDimension and are cut to int. Views whose layout
     * params carry no margins are left unchanged.
     */
    public static void setMargins(View v, float l, float t, float r, float b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins((int) l, (int) t, (int) r, (int) b);
            v.requestLayout();
        }
    }

    /**
     * Runs only from GONE. The view is made visible and slid horizontally from -swipe_390 to
     * -swipe_290 over 500 ms, and fillAfter keeps it at the end offset.
     */
    public static void slideIn(View aView, Context context) {
        if (aView.getVisibility() == View.GONE) {
            aView.setVisibility(View.VISIBLE);
            TranslateAnimation aTranslate = new TranslateAnimation(-context.getResources().getDimension(R.dimen.swipe_390), -context.getResources().getDimension(R.dimen.swipe_290), 0, 0);
            aTranslate.setDuration(500);
            aTranslate.setFillAfter(true);
            aView.startAnimation(aTranslate);
        }
    }

    /**
     * Plays the reverse slide, from -swipe_290 to -swipe_390 over 500 ms, then sets the view to
     * GONE.
     */
    public static void slideOut(View aView, Context context) {

        TranslateAnimation aTranslate = new TranslateAnimation(-context.getResources().getDimension(R.dimen.swipe_290), -context.getResources().getDimension(R.dimen.swipe_390), 0, 0);
        aTranslate.setDuration(500);
        aTranslate.setFillAfter(true);
        aView.startAnimation(aTranslate);
        aView.setVisibility(View.GONE);
    }

}
