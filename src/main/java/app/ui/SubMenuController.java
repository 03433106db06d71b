/*
 * Holds a list of pending menu entries, each with a type, label and owner, and renders them
 * bottom-up into the menuBar_subMenu layout, highlighting selectedIndex while visible is true.
 * handleKey moves the selection, runs the selected entry's action on its owner as a
 * PlayerController, or leaves the menu. It returns 0 when the key is handled, 2 when Down moves
 * past the bottom entry and 3 when the menu is dismissed. open, show and hide control visibility
 * and the highlight, and entries must be added before render runs.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorridex.FitYou.R;

import app.data.ViewEventListener;
import app.data2.MediaItem;
import app.data2.PendingItem;
import app.tasks.Utilities;

import java.util.ArrayList;

public class SubMenuController {
    public androidx.appcompat.app.AppCompatActivity activity = null;
    /**
     * Controls whether render draws the highlight. open leaves it false and show sets it true.
     */
    public boolean visible = false;
    /**
     * An index into menuItems, where 0 is the bottom entry on screen.
     */
    public int selectedIndex = 0;
    public ArrayList<MediaItem> extraItems = null;
    /**
     * Created lazily by addMenuItem. Entries with the same type may coexist, and updateMenuItem
     * changes only the first of them.
     */
    public ArrayList<PendingItem> menuItems = null;
    public LayoutInflater inflater = null;

    /* ---------- CLASS CONSTRUCTOR --------- */
    public SubMenuController(androidx.appcompat.app.AppCompatActivity owner, LayoutInflater selectedInflater) {
        activity = owner;
        inflater = selectedInflater;
    }

    /**
     * Hides the container and resets the selection, but leaves visible unchanged.
     */
    public void hide() {
        selectedIndex = 0;

        LinearLayout tempView = (LinearLayout) activity.findViewById(R.id.menuBar_subMenu);
        tempView.setVisibility(View.GONE);
    }

    public void addMenuItem(int type, String title, ViewEventListener target) {
        Utilities.debugLog();

        PendingItem menuItem = new PendingItem();

        menuItem.type = type;
        menuItem.label = title;
        menuItem.owner = target;

        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }

        menuItems.add(menuItem);
    }

    public int handleKey(int keyCode, KeyEvent keyEvent) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_B:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BUTTON_B:
                // Back clears the highlight and re-renders, then hides the container.
                visible = false;

                selectedIndex = 0;
                render();

                hide();

                return 3;
            // Select and confirm keys.
            case KeyEvent.KEYCODE_BUTTON_A:
            // Select keys call the owner's handleMenuAction with the selected entry's type. The
            // owner is cast to PlayerController, so every entry must be added with one.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
            case KeyEvent.KEYCODE_ENTER:
                ((PlayerController) menuItems.get(selectedIndex).owner).handleMenuAction(menuItems.get(selectedIndex).type);

                return 0;
            case KeyEvent.KEYCODE_UNKNOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down from the bottom entry clears the highlight and returns 2 so the caller can
                // take focus back. Otherwise it moves one entry down the screen, to a lower index.
                if (selectedIndex == 0) {
                    visible = false;
                    selectedIndex = 0;

                    render();

                    // Also close the menu bar
                    return 2;
                }

                selectedIndex--;

                render();

                return 0;

            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
                // Items are rendered in reverse order, so up moves to a higher index
                if (selectedIndex < menuItems.size() - 1) {
                    selectedIndex++;

                    render();
                }

                // Up at the top entry stays where it is but is still reported as handled.
                return 0;
        }

        // Any other key is also reported as handled.
        return 0;
    }

    /**
     * Rebuilds every row on each call, inflating from the last item to the first so that index 0
     * ends up at the bottom. For example, items A, B and C show as C, B, A from top to bottom.
     */
    public void render() {
        String message = "PlayerSubMenu: renderMenu() called with size: " + menuItems.size();
        Utilities.debugLog();

        LinearLayout tempView = (LinearLayout) activity.findViewById(R.id.menuBar_subMenu);

        // Reset the views
        tempView.removeAllViews();

        LinearLayout newView = null;

        for (int i = menuItems.size() - 1; i >= 0; i--) {
            newView = (LinearLayout) inflater.inflate(R.layout.player_submenu_item, null);

            // Apply the title
            ((TextView) newView.findViewById(R.id.subMenuTitle)).setText(menuItems.get(i).label);

            // Only the selected row uses focusColor, and only while visible is true; every other
            // row uses textColor.
            if ((selectedIndex == i) && visible) {
                // Use the active color
                ((TextView) newView.findViewById(R.id.subMenuTitle)).setTextColor(activity.getResources().getColor(R.color.focusColor));
            } else {
                // Use the inactive color
                ((TextView) newView.findViewById(R.id.subMenuTitle)).setTextColor(activity.getResources().getColor(R.color.textColor));
            }

            tempView.addView(newView);
        }
    }

    /**
     * Updates the label and owner of the first entry with a matching type. With no match nothing
     * changes, but the menu is re-rendered either way.
     */
    public void updateMenuItem (int type, String title, ViewEventListener target) {
        if (menuItems != null) {
            for (int i=0; i<menuItems.size(); i++) {
                if (menuItems.get(i).type == type) {
                    PendingItem tempMenuItem = menuItems.get(i);

                    tempMenuItem.label = title;
                    tempMenuItem.owner = target;

                    menuItems.set(i, tempMenuItem);

                    break;
                }
            }
        }

        render();
    }

    /**
     * Highlights the bottom entry without changing the container's visibility.
     */
    public void show() {
        visible = true;
        selectedIndex = 0;

        render();
    }

    /**
     * Makes the container visible with the selection reset and no highlight.
     */
    public void open() {
        Utilities.debugLog();
        visible = false;
        selectedIndex = 0;
        render();

        // Ensure the menu is showing
        LinearLayout tempView = (LinearLayout) activity.findViewById(R.id.menuBar_subMenu);
        tempView.setVisibility(View.VISIBLE);

    }
}
