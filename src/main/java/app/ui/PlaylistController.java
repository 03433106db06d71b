/*
 * Controls the player activity's playlist strip: it keeps its own copy of the items, a focus index
 * that wraps at both ends, and the index last played. Key presses move focus, play, unfocus or
 * hide, and each change redraws the strip through render, which rebuilds every cell. Playing hands
 * the list and index to MediaPlayerActivity.replacePlaylist, so activity must be of that type;
 * hiding moves focus back to the last played item.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.MediaPlayerActivity;
import com.dorridex.FitYou.R;

import app.data2.MediaItem;
import app.tasks.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistController {
    public androidx.appcompat.app.AppCompatActivity activity = null;
    public int sourceRow = 0;
    public ArrayList<MediaItem> items = null;
    /**
     * Stays -1 until setPlaylist or playSelected stores an index.
     */
    public int lastPlayedIndex = -1;
    public int focusIndex = 0;
    public LayoutInflater inflater = null;
    public boolean focused = false;

    public PlaylistController(androidx.appcompat.app.AppCompatActivity activity, LayoutInflater inflater, int sourceRow)
    {
        this.activity = activity;
        this.sourceRow = sourceRow;
        this.inflater = inflater;
    }

    /**
     * Returns 3 after hiding, 2 after unfocusing and 0 for everything else, moves and plays
     * included.
     */
    public int handleKey(int keyCode, KeyEvent event)
    {
        Utilities.debugLog();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                playSelected();
                return 0;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (items != null) {
                    // Left from index 0 wraps to the last item, e.g. to 4 in a five-item list;
                    // right mirrors this. With no items, focus is unchanged and render returns
                    // early.
                    if (focusIndex == 0)
                        focusIndex = items.size() - 1;
                    else
                        focusIndex--;
                }

                render();
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (items != null) {
                    if (focusIndex == items.size() - 1)
                        focusIndex = 0;
                    else
                        focusIndex++;
                }

                render();
                break;

            case KeyEvent.KEYCODE_UNKNOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                unfocus();
                return 2;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_B:
                hide();
                return 3;

            case KeyEvent.KEYCODE_ESCAPE:
                hide();
                return 3;
            case KeyEvent.KEYCODE_BUTTON_A:
                playSelected();
                return 0;
            case KeyEvent.KEYCODE_BUTTON_B:
                hide();
                return 3;
        }

        return 0;
    }

    public final void playSelected() {
        Utilities.debugLog();
        // The previous last-played index is passed on as oldSourceRow, so the activity gets both
        // old and new positions; a non-zero sourceRow is also set as the player menu's parent data
        // source.
        int oldSourceRow = lastPlayedIndex;
        lastPlayedIndex = focusIndex;

        if (this.sourceRow != 0)
            PlayerMenu.setParentDataSource(this.sourceRow);

        ((MediaPlayerActivity)activity).replacePlaylist(lastPlayedIndex, items, this.sourceRow, oldSourceRow);
        render();
    }

    public void setPlaylist(ArrayList<MediaItem> data, int index) {
        Utilities.debugLog();

        // A copy, so later changes to the caller's list do not reach the strip; focus starts on
        // the played item.
        this.items = new ArrayList<MediaItem>();
        this.items.addAll(data);

        lastPlayedIndex = index;
        this.focusIndex = lastPlayedIndex;
    }

    public void render() {
        try {
            Utilities.debugLog();

            if (items == null) {
                Utilities.debugLog();
                return;
            }

            int defCells, defIndex;

            // The flat-movie style shows 10 cells with focus in slot 4; any other style shows 5
            // with focus in slot 2.
            if (GlobalObject.gridStyle.equalsIgnoreCase("flat-movie")) {
                defCells = 10;
                defIndex = 4;
            } else {
                defCells = 5;
                defIndex = 2;
            }

            int startAt = 0, endAt = defCells - 1;
            // cells shown left of the focused item
            int offset = defIndex;

            // A short list is centred with blank slots at both ends. With 5 cells and 3 items:
            // offset = 1, startAt = 2 - 1 = 1, endAt = 1 + 2 = 3, so slots 0 and 4 are blank and
            // slots 1 to 3 show items.
            if (items.size() < defCells) {
                offset = (int) Math.floor((items.size() - 1) / 2);
                int leftAndRightPadding = defIndex - offset;
                startAt = leftAndRightPadding;

                int totalPadding = leftAndRightPadding;
                endAt = totalPadding + (items.size() - 1);
            }

            // start is the item in the first visible slot; going below zero wraps to the end, e.g.
            // focus 0 with offset 4 in a 10-item list starts at item 6.
            int start = focusIndex - offset;
            if (start < 0)
                start += items.size();

            // Both names refer to the same container, which is emptied and refilled on every
            // render.
            LinearLayout playlist =  activity.findViewById(R.id.playlistContent);
            ViewGroup parent =  activity.findViewById(R.id.playlistContent);
            playlist.removeAllViews();
            TextView titleView = activity.findViewById(R.id.playlistTitle);
            titleView.setText(items.get(focusIndex).title);
            int idx = start;

            for (int i = 0; i < defCells; i++) {
                // Slots outside startAt..endAt get an invisible cell so the visible ones keep
                // their places.
                if (i < startAt || i > endAt) {
                    RelativeLayout layout;

                    if (GlobalObject.gridStyle.equalsIgnoreCase("flat-movie"))
                        layout = (RelativeLayout) inflater.inflate(R.layout.player_playlist_cell_vertical, parent, false);
                    else
                        layout = (RelativeLayout) inflater.inflate(R.layout.player_playlist_cell_horizontal, parent, false);

                    layout.setVisibility(View.INVISIBLE);
                    playlist.addView(layout);
                    continue;
                }

                RelativeLayout main;

                // Only the focused item gets the selected layout, and only while the strip has
                // focus.
                if (this.focusIndex == idx && focused) {
                    if (GlobalObject.gridStyle.equalsIgnoreCase("flat-movie"))
                        main = (RelativeLayout) inflater.inflate(R.layout.player_playlist_selected_vertical, parent, false);
                    else
                        main = (RelativeLayout) inflater.inflate(R.layout.player_playlist_selected_hoizontal, parent, false);
                } else {
                    if (GlobalObject.gridStyle.equalsIgnoreCase("flat-movie"))
                        main = (RelativeLayout) inflater.inflate(R.layout.player_playlist_cell_vertical, parent, false);
                    else
                        main = (RelativeLayout) inflater.inflate(R.layout.player_playlist_cell_horizontal, parent, false);
                }

                main.setTag(idx);
                main.setOnClickListener(new MenuClickListener(this));
                GlobalObject.imageLoader.displayImage(items.get(idx).imageUrl, (ImageView) main.findViewById(R.id.playlistImg), null, null);
                playlist.addView(main);

                // idx wraps past the last item to 0, so the strip scrolls circularly.
                if (idx == items.size() - 1)
                    idx = 0;
                else
                    idx++;
            }

            // A launch is reported when the strip comes up, not on every redraw.
            boolean launched = activity.findViewById(R.id.playlist).getVisibility() != View.VISIBLE;
            activity.findViewById(R.id.playlist).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.playlist).requestFocus();

            HashMap<String, Object> additionalData = new HashMap<String, Object>();
            additionalData.put("type", "playlistLaunch");
            if (launched)
                Utilities.reportAction(null, additionalData);

        } catch (Exception e){
            // An exception during redraw is printed and logged, leaving the strip as far as it was
            // drawn.
            e.printStackTrace();
            Utilities.debugLog();
        }
    }

    /**
     * Hiding drops focus and resets the focus index to the last played item, so reopening centres
     * on it.
     */
    public void hide() {
        if (activity != null) {
            activity.findViewById(R.id.playlist).setVisibility(View.INVISIBLE);
            focused = false;
            focusIndex = lastPlayedIndex;
        }
    }

    /**
     * After clearing, render returns early until setPlaylist supplies items again.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    /**
     * unfocus and focus only change the highlight flag and redraw.
     */
    public void unfocus() {
        focused = false;
        render();
    }

    public void focus() {
        focused = true;

        render();
    }
}
