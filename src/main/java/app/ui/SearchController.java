/*
 * Drives an onscreen search keyboard for D-pad and gamepad input: a fixed grid of 8 rows by 6
 * columns of key labels, a highlight view placed over the selected key, a text field and a
 * suggestion list. Key presses reach handleKey, which moves the keyRow/keyCol cursor, edits the
 * text or switches focus between the keyboard and the list. Every text change requests
 * suggestions, and the Search key or a tapped suggestion calls search(). Both kinds of request are
 * answered asynchronously through onResult, which either fills the list (type 18) or passes the
 * results on (type 4). show, activate, deactivate and close control visibility and whether keys
 * are handled.
 */
package app.ui;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.HomescreenActivity;
import com.dorridex.FitYou.MediaPlayerActivity;
import com.dorridex.FitYou.R;

import app.data.ResultCallback;
import app.data2.MediaItem;
import app.tasks.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchController implements ResultCallback, AdapterView.OnItemClickListener {
    public AppCompatActivity activity = null;
    /**
     * While false, handleKey ignores the arrow and select keys on the keyboard and updateFocus
     * does nothing. activate sets it and deactivate clears it.
     */
    public boolean searchActive = false;
    /**
     * The current search text. SearchTextWatcher sets it on every change, a tapped suggestion
     * replaces it, and it appears in the title of the homescreen result entry.
     */
    public String query = "";
    /**
     * Points to this same instance and is passed as the callback target of the async requests.
     */
    public SearchController self = null;
    /**
     * The number of rows in the current suggestion adapter. Right moves focus into the list only
     * when this is above zero.
     */
    public int suggestionCount = 0;
    /**
     * The full URL of the last search, reused as the url of the homescreen results entry.
     */
    public String searchUrl = "";

    /**
     * Compared with GlobalObject.homescreenMode and playerMode to choose how Back, Cancel and
     * search results are handled. It stays -1 until show sets it.
     */
    public int callerMode = -1;

    /**
     * The width of a single key in pixels. Rows 6 and 7 derive their wider keys from it.
     */
    public int keyWidth = 0;
    public EditText searchEditText = null;
    public ListView suggestionList = null;
    public ArrayAdapter<String> suggestionAdapter = null;

    /**
     * Receives search results and the notifications sent when the search is left or closed. show
     * replaces it.
     */
    public ResultCallback listener = null;

    /**
     * focusState holds one of these two values. focusState and listFocus are static, so the
     * current focus is shared by every SearchController.
     */
    public int keyboardFocus = 0;
    public static int listFocus = 1;
    public static int focusState = 0;

    /**
     * The cursor into keyboardRows. It stays within rows 0-7 and columns 0-5 because every move
     * wraps or is clamped.
     */
    public int keyRow = 0;
    public int keyCol = 0;

    /**
     * Eight rows of six labels each. A wider key repeats its label in every column it covers, so
     * any row and column pair resolves to a label.
     */
    public ArrayList<ArrayList<String>> keyboardRows = null;

    /* --CLASS CONSTRUCTOR-- */
    public SearchController(AppCompatActivity activity, ResultCallback target) {

        this.activity = activity;
        self = this;
        listener = target;

        LinearLayout tempView = (LinearLayout)  activity.findViewById(R.id.keyboardFocus);
        // The width is read here because updateKeyboardFocus later overwrites this view's width
        // with the span of the selected key.
        keyWidth = tempView.getLayoutParams().width;

        // Get the control handles
        searchEditText = (EditText) activity.findViewById(R.id.searchWidget);
        suggestionList = (ListView) activity.findViewById(R.id.suggetions);

        // Set the list click callback
        suggestionList.setOnItemClickListener(this);
        // The list starts with no adapter and suggestionCount at zero until the first type 18
        // result arrives.
        clearSuggestions();

        Utilities.debugLog();
        // This must run before any key listener is attached, because handleKey and
        // updateKeyboardFocus index keyboardRows.
        initKeyboard();

        // Setup the keyboard focus listener
        activity.findViewById(R.id.searchKeyboard).setOnFocusChangeListener(new SearchFocusListener(this));

        // Setup the key handling for the list
        suggestionList.setOnFocusChangeListener(new SuggestionFocusListener(this));
        suggestionList.setOnKeyListener(new SearchKeyListener(this));

        // Set the ability of keyboard to get focus by default
        focusState = keyboardFocus;
        // searchActive is still false at this point, so this call has no effect until activate
        // runs.
        updateFocus();

        // Setup key listener for keyboard
        activity.findViewById(R.id.searchKeyboard).setOnKeyListener(new KeyboardKeyListener(this));

        // Setup TextWatchers to handle searches
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        // Lastly load the suggestions for the initial query
        query = GlobalObject.initialSearchQuery;
        // The first suggestions request uses whatever GlobalObject.initialSearchQuery holds as its query.
        // Spaces become %20, but no other characters are escaped.
        String tempString = GlobalObject.suggestionsUrl + GlobalObject.initialSearchQuery;
        tempString = tempString.replace(" ", "%20");
        // onResult handles task type 18 as a list of suggestion strings.
        GlobalObject.dataManager.executeAsync(tempString, 18, self);
    }


    /**
     * Letters and digits take one cell each in rows 0-5. Row 6 holds three keys of two cells each
     * and row 7 holds two keys of three cells each.
     */
    private void initKeyboard() {

        // Setup the keys for onscreen keyboard
        keyboardRows = new ArrayList<>();

        keyboardRows.add(new ArrayList<>());

        keyboardRows.get(0).add("a");
        keyboardRows.get(0).add("b");
        keyboardRows.get(0).add("c");
        keyboardRows.get(0).add("d");
        keyboardRows.get(0).add("e");
        keyboardRows.get(0).add("f");

        keyboardRows.add(new ArrayList<>());

        keyboardRows.get(1).add("g");
        keyboardRows.get(1).add("h");
        keyboardRows.get(1).add("i");
        keyboardRows.get(1).add("j");
        keyboardRows.get(1).add("k");
        keyboardRows.get(1).add("l");

        keyboardRows.add(new ArrayList<>());

        keyboardRows.get(2).add("m");
        keyboardRows.get(2).add("n");
        keyboardRows.get(2).add("o");
        keyboardRows.get(2).add("p");
        keyboardRows.get(2).add("q");
        keyboardRows.get(2).add("r");

        keyboardRows.add(new ArrayList<>());

        keyboardRows.get(3).add("s");
        keyboardRows.get(3).add("t");
        keyboardRows.get(3).add("u");
        keyboardRows.get(3).add("v");
        keyboardRows.get(3).add("w");
        keyboardRows.get(3).add("x");

        keyboardRows.add(new ArrayList<>());

        keyboardRows.get(4).add("y");
        keyboardRows.get(4).add("z");
        keyboardRows.get(4).add("1");
        keyboardRows.get(4).add("2");
        keyboardRows.get(4).add("3");
        keyboardRows.get(4).add("4");

        keyboardRows.add(new ArrayList<>());

        keyboardRows.get(5).add("5");
        keyboardRows.get(5).add("6");
        keyboardRows.get(5).add("7");
        keyboardRows.get(5).add("8");
        keyboardRows.get(5).add("9");
        keyboardRows.get(5).add("0");

        keyboardRows.add(new ArrayList<>());

        keyboardRows.get(6).add("Delete");
        keyboardRows.get(6).add("Delete");
        keyboardRows.get(6).add("Space");
        keyboardRows.get(6).add("Space");
        keyboardRows.get(6).add("Clear");
        keyboardRows.get(6).add("Clear");

        keyboardRows.add(new ArrayList<>());

        keyboardRows.get(7).add("Cancel");
        keyboardRows.get(7).add("Cancel");
        keyboardRows.get(7).add("Cancel");
        keyboardRows.get(7).add("Search");
        keyboardRows.get(7).add("Search");
        keyboardRows.get(7).add("Search");

        Utilities.debugLog();
    }

    /*
     * Returns 0 when the key was processed, 1 when it was ignored,
     * 2 when focus goes back to the player and 3 when the search was closed.
     */
    public int handleKey(int keyCode, KeyEvent keyEvent) {
        Utilities.debugLog();

        switch (keyCode) {
            // KEYCODE_UNKNOWN is treated the same as Down.
            case KeyEvent.KEYCODE_UNKNOWN:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Utilities.debugLog();
                if (!searchActive || focusState != keyboardFocus) {
                    return 1;
                }

                // Wrap around to the first row
                if (keyRow == keyboardRows.size() - 1) {
                    keyRow = 0;
                } else {
                    keyRow++;
                }

                updateKeyboardFocus();
                return 0;

            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
                if (searchActive && focusState == keyboardFocus) {
                    // Wrap around to the last row
                    keyRow = (keyRow == 0 ? keyboardRows.size() : keyRow) - 1;
                    updateKeyboardFocus();
                    return 0;
                }

                return 1;

            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_B:
            case KeyEvent.KEYCODE_ESCAPE:
            case KeyEvent.KEYCODE_BUTTON_B:
                // On the homescreen, Back slides the left menu back in and gives it focus before
                // closing. KeyboardKeyListener then notifies the listener for code 3.
                if (callerMode == GlobalObject.homescreenMode) {
                    ((HomescreenActivity) activity).slideRight(activity.findViewById(R.id.leftMenu));
                    ((HomescreenActivity) activity).focusLeftMenu();
                    close();
                    return 3;
                }

                if (callerMode == GlobalObject.playerMode) {
                    // In player mode the section stays visible but stops handling keys, and code 2
                    // tells the caller to notify the listener.
                    deactivate();
                    return 2;
                }

                // When no known mode is set, Back is consumed without any effect.
                return 0;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (searchActive && focusState == keyboardFocus) {
                    int newCol;

                    // The last two rows have keys spanning several columns
                    if (keyRow == 6) {
                        newCol = keyCol - 2;
                    } else if (keyRow == 7) {
                        newCol = keyCol - 3;
                    } else {
                        newCol = keyCol - 1;
                    }

                    // Moving left past column 0 wraps to the row's last cell. For example, Left
                    // from Delete at column 0 in row 6 gives -2, so keyCol becomes 5, the second
                    // Clear cell, which is drawn as the Clear key.
                    if (newCol < 0) {
                        newCol = keyboardRows.get(keyRow).size() - 1;
                    }

                    keyCol = newCol;
                    updateKeyboardFocus();
                    return 0;
                }

                // Left from the list returns to the keyboard at the unchanged keyRow/keyCol, so
                // the highlight reappears on the key last used.
                if (focusState == listFocus) {
                    suggestionList.clearFocus();
                    showKeyboardFocus();
                    return 0;
                }

                return 1;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (searchActive && focusState == keyboardFocus) {
                    int newCol;

                    if (keyRow == 6) {
                        newCol = keyCol + 2;
                    } else if (keyRow == 7) {
                        newCol = keyCol + 3;
                    } else {
                        newCol = keyCol + 1;
                    }

                    // Moving right past the last column does not wrap. It hands focus to the
                    // suggestion list, or stays put when the list is empty. For example, in row 7
                    // from column 3 (Search), 3 + 3 = 6, which is greater than 5.
                    if (newCol > keyboardRows.get(keyRow).size() - 1) {
                        // Move over to the suggestion list if it has entries
                        if (suggestionCount > 0) {
                            // keyCol is parked on the last cell so that Left from the list lands
                            // back on the rightmost key.
                            keyCol = keyboardRows.get(keyRow).size() - 1;
                            focusState = listFocus;
                            suggestionList.requestFocus();
                            hideKeyboardFocus();
                        }

                        return 0;
                    }

                    keyCol = newCol;
                    updateKeyboardFocus();
                    return 0;
                }

                return 1;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                if (searchActive && focusState == keyboardFocus) {
                    String searchText = searchEditText.getText().toString();
                    String keyText = keyboardRows.get(keyRow).get(keyCol);
                    Utilities.debugLog();
                    Utilities.debugLog();

                    String newText;

                    // Rows 0-5 hold single characters, which are appended as typed. The setText
                    // below fires SearchTextWatcher, which updates query and requests suggestions.
                    if (keyRow < 6) {
                        newText = searchText + keyText;
                    } else if (keyText.equalsIgnoreCase("Delete")) {
                        // Delete does nothing when the field is empty.
                        if (searchText.length() <= 0) {
                            return 0;
                        }

                        newText = searchText.substring(0, searchText.length() - 1);
                    } else if (keyText.equalsIgnoreCase("space")) {
                        newText = searchText + " ";
                    } else {
                        // Clear empties both the list and the field. When the field held text,
                        // that change requests suggestions for an empty query.
                        if (keyText.equalsIgnoreCase("clear")) {
                            clearSuggestions();
                            searchEditText.setText("");
                            return 0;
                        }

                        if (keyText.equalsIgnoreCase("cancel")) {
                            // Cancel leaves the search. On the homescreen, focus returns to the
                            // left menu; otherwise it returns to the player menu through
                            // MediaPlayerActivity.playerMenu.
                            if (callerMode == GlobalObject.homescreenMode) {
                                ((HomescreenActivity) activity).slideRight(activity.findViewById(R.id.leftMenu));
                                ((HomescreenActivity) activity).focusLeftMenu();
                                close();
                                return 0;
                            }

                            close();
                            MediaPlayerActivity.playerMenu.restoreFocus();
                            return 0;
                        }

                        // Search uses the stored query, which follows the field through the text
                        // watcher.
                        if (keyText.equalsIgnoreCase("search")) {
                            search();
                        }

                        return 0;
                    }

                    searchEditText.setText(newText);
                    return 0;
                }

                // Select keys are ignored when the search is inactive or the list has focus.
                Utilities.debugLog();
                return 1;

            // Any other key returns 0, so KeyboardKeyListener consumes it.
            default:
                return 0;
        }
    }

    /**
     * Dispatches asynchronous replies by task type. Type 18 with a non-null result replaces the
     * suggestion list, type 4 finishes a search, and any other type is ignored.
     */
    @Override
    public void onResult(int taskType, Object result, Object extra, ViewGroup parent, Map params) {
        Utilities.debugLog();

        if (taskType != 4) {
            if (taskType == 18 && result != null) {
                ArrayList<String> suggestions = (ArrayList<String>) result;
                Utilities.debugLog();

                // An empty list still gets an adapter below. suggestionCount stays at zero, so
                // Right cannot move focus into the list.
                if (suggestions.size() == 0) {
                    Utilities.debugLog();
                    clearSuggestions();
                }

                // The old adapter is detached before the replacement is built.
                if (suggestionAdapter != null) {
                    suggestionList.setAdapter(null);
                    suggestionAdapter = null;
                }

                suggestionAdapter = new ArrayAdapter<>(activity, R.layout.search_suggesiton_cell, suggestions);
                suggestionCount = suggestions.size();
                suggestionList.setAdapter(suggestionAdapter);
                suggestionList.setOnItemClickListener(this);
                // If the search is active, focus is re-requested for whichever of the keyboard or
                // the list focusState names.
                updateFocus();
            }
        } else {
            // The progress indicator that search() showed is dismissed whether or not the request
            // succeeded.
            Utilities.dismissProgress(activity);

            if (result == null) {
                Utilities.debugLog();
                // A null result is reported with an error dialog, and the search stays open.
                Utilities.showErrorDialog(1, activity);
            } else {
                Utilities.debugLog();
                close();

                // Homescreen callers receive one synthetic entry that points at the search URL and
                // is tagged with the searchResultsScreen screen, rather than the results
                // themselves.
                if (listener != null && callerMode == GlobalObject.homescreenMode) {
                    ArrayList<MediaItem> items = new ArrayList<>();
                    Utilities.debugLog();

                    // Single entry that opens the search results screen
                    MediaItem item = new MediaItem();
                    item.title = "Search results for " + query;
                    item.description = "Search results for " + query;
                    item.url = searchUrl;
                    item.type = "show";
                    item.position = 0;
                    item.imageUrl = "";
                    item.screen = "searchResultsScreen";
                    items.add(item);

                    listener.onResult(4, items, null, null, null);
                    close();
                } else {
                    // In every other case, including when no listener is set, the raw result list
                    // goes to the player together with the query.
                    PlayerController.showSearchResults((ArrayList) result, query);
                }
            }
        }
    }

    /**
     * These static accessors let the helper listener classes reach this controller's fields.
     * setQuery returns the value it stored.
     */
    public static ListView getSuggestionList(SearchController controller) {
        return controller.suggestionList;
    }

    public static String setQuery(SearchController controller, String query) {
        controller.query = query;
        return query;
    }

    public static void focusKeyboard(SearchController controller) {
        controller.showKeyboardFocus();
    }

    public static void clearKeyboardFocus(SearchController controller) {
        controller.hideKeyboardFocus();
    }

    public static int getCallerMode(SearchController controller) {
        return controller.callerMode;
    }

    public static ResultCallback getListener(SearchController controller) {
        return controller.listener;
    }

    public static ArrayAdapter getSuggestionAdapter(SearchController controller) {
        return controller.suggestionAdapter;
    }

    /**
     * Returns the self field, which the constructor sets to this same instance.
     */
    public static SearchController getSelf(SearchController controller) {
        return controller.self;
    }

    /**
     * keyRow and keyCol are kept, so showing the highlight again brings back the same key.
     */
    public final void hideKeyboardFocus() {
        ((TextView) activity.findViewById(R.id.keyboardFocusText)).setText("");
        ((LinearLayout) activity.findViewById(R.id.keyboardFocus)).setVisibility(View.GONE);
        activity.findViewById(R.id.searchKeyboard).clearFocus();
    }

    /**
     * Makes the section visible for a new caller but leaves it inactive with no highlight, so
     * activate must follow before keys are handled. It also reports an action whose type parameter
     * is "search".
     */
    public void show(ResultCallback target, int mode) {
        Utilities.debugLog();
        listener = target;
        callerMode = mode;
        activity.findViewById(R.id.searchSec).setVisibility(View.VISIBLE);
        deactivate();

        Map<String, String> params = new HashMap<>();
        params.put("type", "search");
        Utilities.reportAction(null, params);
    }

    public void onVisibilityChanged(boolean visible) {}

    /**
     * Removes the adapter rather than emptying it. suggestionAdapter still refers to the old
     * adapter until the next result arrives.
     */
    public void clearSuggestions() {
        Utilities.debugLog();
        suggestionList.setAdapter(null);
        suggestionCount = 0;
    }

    /**
     * listener and callerMode are kept for the next show.
     */
    public void close() {
        Utilities.debugLog();
        deactivate();
        activity.findViewById(R.id.searchSec).setVisibility(View.GONE);
    }

    public void search() {
        Utilities.debugLog();
        // query is taken as it was at the moment of the request and URL-encoded (a space becomes
        // %20).
        searchUrl = GlobalObject.searchUrl + Uri.encode(query);
        searchUrl = searchUrl.replace(" ", "%20");
        // Progress is shown before the request is sent, and onResult dismisses it when the type 4
        // reply arrives.
        Utilities.showProgress(activity);
        GlobalObject.dataManager.executeAsync(searchUrl, 4, self);
    }

    /**
     * Stops key handling and removes focus from both the list and the keyboard, without hiding the
     * section.
     */
    public void deactivate() {
        Utilities.debugLog();
        searchActive = false;
        suggestionList.clearFocus();
        hideKeyboardFocus();
        Utilities.debugLog();
    }

    /**
     * The order of steps matters. searchActive must be true before updateFocus runs, because
     * updateFocus does nothing otherwise. The cursor is reset to row 0, column 0 (the "a" key)
     * before showKeyboardFocus places the highlight.
     */
    public void activate() {
        Utilities.debugLog();
        searchActive = true;
        focusState = keyboardFocus;
        updateFocus();
        keyCol = 0;
        keyRow = 0;
        showKeyboardFocus();
    }

    /**
     * It also sets focusState back to the keyboard, so it doubles as the transition from the list
     * to the keyboard.
     */
    public final void showKeyboardFocus() {
        focusState = keyboardFocus;
        updateKeyboardFocus();
        ((LinearLayout) activity.findViewById(R.id.keyboardFocus)).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.searchKeyboard).requestFocus();
    }

    /**
     * Moves Android focus to the view that focusState names, and acts only while the search is
     * active.
     */
    public final void updateFocus() {

        if (searchActive) {
            int currentFocus = focusState;

            if (currentFocus == keyboardFocus) {
                suggestionList.clearFocus();
                activity.findViewById(R.id.searchKeyboard).requestFocus();
            } else if (currentFocus == listFocus) {
                activity.findViewById(R.id.searchKeyboard).clearFocus();
                suggestionList.requestFocus();
            }
        }
    }

    /**
     * Computes the position and size of the highlight from the key width, key height and gap, then
     * labels it with the selected key's text.
     */
    public final void updateKeyboardFocus() {
        Utilities.debugLog();
        LinearLayout focusView = (LinearLayout) activity.findViewById(R.id.keyboardFocus);
        Utilities.debugLog();

        int keyHeight = focusView.getLayoutParams().height;
        int row = keyRow;
        int keyGap = activity.findViewById(R.id.keyGap).getLayoutParams().height;

        int width;
        int top;
        int column;
        int left;

        if (keyRow == 6) {
            // Keys span two columns
            width = keyWidth * 2 + keyGap;
            // Row r starts at (keyHeight + keyGap) * r from the top.
            top = (keyHeight + keyGap) * row;

            // Both branches give the integer quotient, so columns 0-1, 2-3 and 4-5 map to keys 0,
            // 1 and 2. For example, with keyWidth 100 and keyGap 10, width is 210 and keyCol 4
            // gives left = (10 + 210) * 2 = 440.
            if (keyCol % 2 == 0) {
                column = keyCol / 2;
            } else {
                column = (int) Math.floor(keyCol / 2);
            }

            left = (keyGap + width) * column;
        } else if (keyRow != 7) {
            width = keyWidth;
            top = (keyHeight + keyGap) * row;
            // Single keys sit (keyGap + keyWidth) * keyCol from the left, plus 2 unless keyCol is
            // 0. For example, with the numbers above, keyCol 3 gives 110 * 3 + 2 = 332.
            left = keyCol == 0 ? 0 : (keyGap + width) * keyCol + 2;
        } else {
            // Keys span three columns
            width = keyWidth * 3 + keyGap * 2;
            top = (keyHeight + keyGap) * row + 3;

            // Columns 0-2 map to Cancel and 3-5 to Search. With the same numbers, width is 320 and
            // Search starts at (10 + 320) * 1 = 330.
            if (keyCol % 3 == 0) {
                column = keyCol / 3;
            } else {
                column = (int) Math.floor(keyCol / 3);
            }

            left = (keyGap + width) * column;
        }

        // The view's own layout params are changed in place, and requestLayout below applies the
        // new margins and width.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) focusView.getLayoutParams();
        layoutParams.setMargins(left, top, 0, 0);
        layoutParams.width = width;

        Utilities.debugLog();
        Utilities.debugLog();

        ((TextView) activity.findViewById(R.id.keyboardFocusText)).setText(keyboardRows.get(keyRow).get(keyCol));
        focusView.requestLayout();
    }

    /**
     * A tapped suggestion becomes the query and is searched at once.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        query = parent.getItemAtPosition(position).toString();
        self.search();
    }
}
