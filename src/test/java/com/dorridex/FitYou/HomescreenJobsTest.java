package com.dorridex.FitYou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorridex.recommendation.UpdateRecommendationsService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.data.DataManager;
import app.data2.MediaItem;
import app.data2.Tagged;
import server.StandInServer;
import testsupport.StandInServerRule;

/**
 * The home screen's jobs, each run from the app's start (splash, index, home) against the server
 * stand-in, by the keys a remote sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television")
public class HomescreenJobsTest {

    @Rule public StandInServerRule server = new StandInServerRule();

    HomescreenActivity home;
    ListView menu;

    /**
     * Some tests call this again mid-test to stand for a new start, so everything here must reset
     * state that survives in the same JVM.
     */
    @Before
    public void launch() {
        // a fresh process: no cached responses, no flags left by an earlier test
        GlobalObject.dataManager = new DataManager();
        GlobalObject.appContext = null;
        GlobalObject.deviceId = "";
        // With no queue ids left in memory, queue marks after a relaunch can only come from the
        // server, as theQueueMarksOfANewStartAreTheServersQueue needs.
        GlobalObject.queueIds.clear();
        HomescreenActivity.rootReloadBlocked = false;
        HomescreenActivity.loginInProgress = false;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Each settle runs pending background work and its callbacks before the next step reads
        // state.
        StandInServerRule.settle();
        // Home is built from the intent the splash started, so it receives whatever extras the
        // splash put on it.
        home = Robolectric.buildActivity(HomescreenActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        StandInServerRule.settle();
        menu = home.findViewById(R.id.leftMenu);
    }

    @After
    public void clearAccount() {
        // The login test sets these as the account. Clearing them leaves later tests with no
        // account, which loginWithAmazonWithoutAnAccountShowsTheError depends on.
        System.clearProperty("lwa.account.name");
        System.clearProperty("lwa.account.email");
    }

    /** Sends a key press to the window that has the focus: the open dialog, else the screen. */
    void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            // Looked up for every key, because a key can open or close a dialog, and the next key
            // must reach the window that is then in front.
            Dialog dialog = openDialog();
            // Both DOWN and UP are sent, so a handler that acts on either one fires.
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                if (dialog != null) {
                    dialog.dispatchKeyEvent(new KeyEvent(action, keyCode));
                } else {
                    home.dispatchKeyEvent(new KeyEvent(action, keyCode));
                }
            }
            // The effects of one key, such as requests and dialogs, are in place before the next
            // key is sent.
            StandInServerRule.settle();
        }
    }

    void pressTimes(int times, int keyCode) {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /**
     * getLatestDialog still returns a dialog after it is dismissed. The isShowing check turns that
     * into null, which the assertEquals(null, openDialog()) checks rely on.
     */
    static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Each menu adapter item is cast to Tagged, so any other item type throws ClassCastException.
     */
    List<String> menuLabels() {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            labels.add(((Tagged) menu.getAdapter().getItem(i)).label);
        }
        return labels;
    }

    List<String> rowTitles() {
        ListView grid = home.findViewById(R.id.grid);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((MediaItem) grid.getAdapter().getItem(i)).title);
        }
        return titles;
    }

    /**
     * Needs a showing AlertDialog. With none, openDialog returns null and this throws
     * NullPointerException.
     */
    void click(int button) {
        ((AlertDialog) openDialog()).getButton(button).performClick();
        StandInServerRule.settle();
    }

    @Test
    public void movingThroughTheLeftMenuShowsEachCategorysRows() {
        assertEquals(List.of("Home", "Recipes", "Fitness", "Search", "Login"), menuLabels());
        assertEquals(List.of("Featured", "Quick Meals", "Programs"), rowTitles());

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, menu.getSelectedItemPosition());
        assertEquals(List.of("Breakfast", "Dinner", "Desserts"), rowTitles());

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of("Yoga", "Cardio", "30 Day Program", "More Apps", "About"), rowTitles());
        assertTrue(server.requested("category.php?cat=fitness"));

        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(List.of("Breakfast", "Dinner", "Desserts"), rowTitles());
    }

    /** From the Fitness category's first cell down to the given row's first cell. */
    void toFitnessRow(int row) {
        pressTimes(2, KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        pressTimes(row, KeyEvent.KEYCODE_DPAD_DOWN);
    }

    @Test
    public void anOpenedCategoryCellIsBrowsedAndBackReturnsToTheCellItCameFrom() {
        // On Home's grid: two rows down, then one cell right, to the cell whose header reads
        // Fitness.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        pressTimes(2, KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Fitness", text(home.getWindow().getDecorView(), R.id.vodtitle));

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(server.requested("shows.php?searchType=listoflist") && server.requested("keys=fitness"));
        assertEquals(List.of("Yoga", "Cardio", "30 Day Program", "More Apps", "About"), rowTitles());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Cardio Blast", text(home.getWindow().getDecorView(), R.id.vodtitle));

        // BACK restores Home's rows and the header of the cell that was opened, not the first
        // cell's.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("Featured", "Quick Meals", "Programs"), rowTitles());
        assertEquals("Fitness", text(home.getWindow().getDecorView(), R.id.vodtitle));
        assertEquals(0, menu.getSelectedItemPosition());
    }

    @Test
    public void aGeneralCellOpensItsPageInTheWebDialogAndBackClosesIt() {
        toFitnessRow(4);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        // The page is the first child of the AlertDialog's custom frame.
        WebView page = (WebView) ((ViewGroup) openDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("https://publisher.example/privacy.html", shadowOf(page).getLastLoadedUrl());

        press(KeyEvent.KEYCODE_BACK);
        assertEquals(null, openDialog());
    }

    @Test
    public void aPromotionCellSwitchesToItsAppAndBackReturnsToThePreviousApp() {
        toFitnessRow(3);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(server.requested("index.php?appId=8"));
        assertEquals(List.of("Kids", "Search", "Login"), menuLabels());
        assertEquals("Kids Kitchen", text(home.getWindow().getDecorView(), R.id.loadedAppTitle));
        assertEquals(null, openDialog());                                  // its first item is selected, not Login

        press(KeyEvent.KEYCODE_BACK);
        assertEquals(List.of("Home", "Recipes", "Fitness", "Search", "Login"), menuLabels());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.loadedAppTitle).getVisibility());
    }

    List<String> options() {
        ListView list = ((AlertDialog) openDialog()).getListView();
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(list.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    void choose(String option) {
        // Picks the first item whose text contains option, so a label contained in an earlier item
        // would pick that earlier item.
        shadowOf(((AlertDialog) openDialog()).getListView()).clickFirstItemContainingText(option);
        StandInServerRule.settle();
    }

    @Test
    public void menuKeyOnACellQueuesItAndPlaysASimilarVideo() {
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MENU);
        assertEquals(List.of("Clear recently watched data", "Similar Videos", "Add to Queue"), options());
        choose("Add to Queue");
        assertTrue(server.requested("/addQueue.php"));

        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MENU);
        // The third option toggles with the queue state, so it reads Remove once the cell is
        // queued.
        assertEquals("Remove from Queue", options().get(2));
        choose("Similar Videos");
        ListView similar = openDialog().findViewById(R.id.list);
        shadowOf(similar).performItemClick(0);
        StandInServerRule.settle();
        // getNextStartedActivity removes the intent it returns, so a second call would not see it.
        assertEquals(MediaPlayerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    String header() {
        return text(home.getWindow().getDecorView(), R.id.vodtitle);
    }

    @Test
    public void menuKeyGoesToTheRowsFirstItemOrTheTopRowAndClearsTheHistory() {
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        String first = header();
        // Away from the row's first cell, the second option becomes "Go to first item in this
        // row"; on the first cell it was "Similar Videos".
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MENU);
        assertEquals("Go to first item in this row", options().get(1));
        choose("Go to first item in this row");
        assertEquals(first, header());

        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_MENU);
        choose("Go to top row");
        assertEquals(first, header());

        // Counted before clearing, because clearing the history reloads the index exactly once:
        // the count must grow by 1.
        int indexLoads = server.requests("/index.php").size();
        press(KeyEvent.KEYCODE_MENU);
        choose("Clear recently watched data");
        assertTrue(server.requested("/clearSolrHistory.php"));
        assertEquals(indexLoads + 1, server.requests("/index.php").size());
    }

    @Test
    public void theQueueMarksOfANewStartAreTheServersQueue() {
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MENU);
        choose("Add to Queue");

        launch();
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MENU);
        assertEquals("Remove from Queue", options().get(2));
    }

    @Test
    public void searchShowsSuggestionsAsLettersAreTypedAndTheResultsRow() {
        // Three DOWNs select Search, which shows the keyboard section.
        pressTimes(3, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, home.findViewById(R.id.searchSec).getVisibility());

        pressTimes(4, KeyEvent.KEYCODE_DPAD_DOWN);                         // "y"
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        pressTimes(2, KeyEvent.KEYCODE_DPAD_UP);                           // "o"
        pressTimes(2, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("yo", text(home.getWindow().getDecorView(), R.id.searchWidget));
        assertTrue(server.requested("getSuggestions.php?searchType=suggestion&") && server.requested("&keys=yo"));
        ListView suggestions = home.findViewById(R.id.suggetions);
        assertEquals(2, suggestions.getAdapter().getCount());

        // "o" sits two rows above "y", four rows down. Five DOWNs from there reach the same bottom
        // row that 305's seven DOWNs reach from the top.
        pressTimes(5, KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);                                // "Search"
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.GONE, home.findViewById(R.id.searchSec).getVisibility());
        assertEquals(List.of("Search results for yo"), rowTitles());
        // keys is the last parameter of the first search request.
        assertTrue(server.requests("searchType=search&").get(0).endsWith("&keys=yo"));
    }

    @Test
    public void aSuggestionPickedFromTheListIsSearched() {
        pressTimes(3, KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);  // "b"
        ListView suggestions = home.findViewById(R.id.suggetions);
        String first = suggestions.getAdapter().getItem(0).toString();

        pressTimes(5, KeyEvent.KEYCODE_DPAD_RIGHT);                        // past the keyboard's right edge
        assertTrue(suggestions.hasFocus());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(List.of("Search results for " + first), rowTitles());
    }

    @Test
    public void searchWithNoMatchShowsAnEmptyResultsRowAndAnEmptyQueryIsRefused() {
        pressTimes(3, KeyEvent.KEYCODE_DPAD_DOWN);
        // Three DOWNs select Search in the menu, then seven reach the keyboard's bottom row.
        pressTimes(7, KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);                                // "Search", nothing typed
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Sorry no results found for the specified keyword", message());
        click(DialogInterface.BUTTON_POSITIVE);

        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);         // "8"
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Two DOWNs return to the Search key that the two UPs left.
        pressTimes(2, KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(List.of("Search results for 8"), rowTitles());
        assertTrue(server.requested("nocontent"));
    }

    @Test
    public void exitAsksOnTheFirstMenuItem() {
        // BACK on any other menu item goes back to item 0 without asking; only BACK on item 0
        // asks.
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_BACK);
        assertEquals(0, menu.getSelectedItemPosition());
        assertEquals(null, openDialog());

        press(KeyEvent.KEYCODE_BACK);
        assertEquals("Are you sure you want to exit the app?", text(openDialog().getWindow().getDecorView(), android.R.id.message));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, openDialog());

        press(KeyEvent.KEYCODE_BACK);
        // The neutral button also only closes the dialog, and focus goes back to the menu.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(null, openDialog());
        assertTrue(menu.hasFocus());

        press(KeyEvent.KEYCODE_BACK);
        // System.exit would end the test JVM. The trap turns it into an exception carrying the
        // status. finally puts the previous manager back even when the assertion fails.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        try {
            click(DialogInterface.BUTTON_POSITIVE);
            // Reached only if Ok did not call System.exit.
            assertTrue("Ok did not leave the app", false);
        } catch (ExitTrap.Exit exit) {
            assertEquals(0, exit.status);
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * Intercepts exit only. The empty checkPermission allows everything else, including putting
     * the previous manager back.
     */
    static class ExitTrap extends SecurityManager {
        /**
         * A SecurityException subclass, so it is unchecked and passes out through the dialog's
         * click handling.
         */
        static class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }

        @Override
        public void checkExit(int status) {
            throw new Exit(status);
        }

        @Override
        public void checkPermission(java.security.Permission permission) {
        }
    }

    /** Moves down the menu to Login: Search, passed on the way, opens its keyboard; BACK closes it. */
    void toLoginItem() {
        pressTimes(3, KeyEvent.KEYCODE_DPAD_DOWN);
        // Login is item 4 of menuLabels, where the login tests read Login or Logout.
        press(KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_DPAD_DOWN);
    }

    @Test
    public void loginWithAmazonRegistersAndLogsInThenLogoutSignsOut() {
        // The account the Login with Amazon path reads. clearAccount removes it after the test.
        System.setProperty("lwa.account.name", "Sam");
        System.setProperty("lwa.account.email", "sam@example.com");
        toLoginItem();
        assertEquals("Login/Register", text(openDialog().getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));

        // The neutral button is Login with Amazon: it registers the account's email, then logs in
        // with it.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(server.requests("/register.php").get(0).contains("emailid=sam%40example.com"));
        assertTrue(server.requests("/login.php").get(0).contains("user=sam%40example.com"));
        assertTrue(server.requests("/login.php").get(0).contains("login_type=amazon"));
        assertTrue(server.requests("/login.php").get(0).startsWith("POST https://api.recipes.example/"));
        assertEquals("Logout", menuLabels().get(4));

        // A successful login leaves no dialog open, so toLoginItem starts from the menu again.
        assertEquals(null, openDialog());
        toLoginItem();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(server.requested("/logout.php"));
        assertEquals("Login", menuLabels().get(4));
    }

    static String message() {
        return text(openDialog().getWindow().getDecorView(), android.R.id.message);
    }

    void register(String name, String email) {
        // CENTER on Login opens its dialog, and the negative button there opens the register form.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        click(DialogInterface.BUTTON_NEGATIVE);
        ((EditText) openDialog().findViewById(R.id.registerName)).setText(name);
        ((EditText) openDialog().findViewById(R.id.registerEmail)).setText(email);
        click(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void registerFormRefusesAnEmptyOrInvalidEmailThenRegistersWithTheServer() {
        toLoginItem();
        // Reaching Login opens its dialog at once. Cancelling leaves the menu on Login, so
        // register's CENTER opens the dialog again.
        openDialog().cancel();
        StandInServerRule.settle();

        register("Sam", "");
        assertEquals("Please fill all the fields to continue", message());
        click(DialogInterface.BUTTON_POSITIVE);

        register("Sam", "sam@");
        assertEquals("Please enter a valid email address and try again", message());
        click(DialogInterface.BUTTON_POSITIVE);
        // Neither refused form sent anything to the server.
        assertFalse(server.requested("/register.php"));

        register("Sam", "sam@example.com");
        assertTrue(server.requests("/register.php").get(0).contains("emailid=sam%40example.com"));
        assertEquals("Logout", menuLabels().get(4));
    }

    @Test
    public void loginWithAmazonWithoutAnAccountShowsTheError() {
        toLoginItem();
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Sorry your request cannot be completed at the moment. Please try again later", message());
        assertFalse(server.requested("/register.php"));
        assertTrue(menu.hasFocus());
    }

    @Test
    public void anOpenedShowWithoutContentOffersToRestartTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("recipes://type=show/action=open/searchKeys=nosuch/showsKeys=1"))).setup().get();
        StandInServerRule.settle();
        home = Robolectric.buildActivity(HomescreenActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        StandInServerRule.settle();
        assertEquals("No content is available right now.", message());

        click(DialogInterface.BUTTON_POSITIVE);
        // Ok restarts the app from the splash and finishes home.
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void recommendationsStartWhenTheServerTurnsTheRowOnAtMostEveryQuarterHour() {
        // Asking for the RCMD_HOME row goes together with starting the recommendations service.
        assertTrue(server.requested("keys=RCMD_HOME"));
        assertEquals(UpdateRecommendationsService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // A new start right away makes no second RCMD_HOME request: the count stays 1.
        launch();
        assertEquals(1, server.requests("keys=RCMD_HOME").size());
    }

    @Test
    public void menuKeyOnTheNoContentCellOfAnEmptyResultsRowShowsTheOptions() {
        // Three DOWNs select Search, then seven reach the keyboard's bottom row, as in the
        // no-match test.
        pressTimes(10, KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);  // "8"
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(List.of("Search results for 8"), rowTitles());
        press(KeyEvent.KEYCODE_MENU);
        // On the no-content cell, clearing the history is the only option.
        assertEquals(List.of("Clear recently watched data"), options());
    }

    @Test
    public void aSuggestionWithAnAmpersandIsSearchedWhole() throws Exception {
        // The same data with one title changed to contain an ampersand. It is stopped in finally,
        // so it does not outlive the test.
        StandInServer other = StandInServerRule.serve(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8")
                .replace("Banana Bread", "Bread & Butter"));
        try {
            launch();
            pressTimes(3, KeyEvent.KEYCODE_DPAD_DOWN);
            press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);  // "b"
            pressTimes(5, KeyEvent.KEYCODE_DPAD_RIGHT);                        // onto the suggestions
            press(KeyEvent.KEYCODE_DPAD_CENTER);                               // the first, "Bread & Butter"
            // The whole suggestion is percent-encoded as the last parameter: space becomes %20 and
            // & becomes %26. The ampersand therefore does not split the query.
            assertTrue(other.requests().stream().anyMatch(r -> r.contains("searchType=search&") && r.endsWith("&keys=Bread%20%26%20Butter")));
        } finally {
            other.stop();
        }
    }
}
