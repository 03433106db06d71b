package com.dorridex.FitYou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import android.view.ViewGroup;

import app.data.DataManager;
import app.data.ResultCallback;
import app.data2.MediaItem;
import app.tasks.FileSaveTask;
import app.tasks.Utilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.StandInServerRule;

/** The player screen (issue 6 jobs 1, 5, 6, 7) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    /**
     * These globals are static and outlive a test. lastAdCloseTime is cleared so one test's ads do
     * not carry into the next.
     */
    @Before
    public void setUp() {
        GlobalObject.appContext = null;
        GlobalObject.dataManager = new DataManager();
        GlobalObject.userId = 0;
        GlobalObject.sessionId = "";
        MediaPlayerActivity.lastAdCloseTime = 0;
    }

    /** What the home screen has done before a cell starts the player: globals, index (settings), the row in its file. */
    private void homeRow(String rowId) {
        GlobalObject.initialize(RuntimeEnvironment.getApplication());
        // The index has to load first, because the row URL below is taken from homeRecipesUrl.
        load("", 1);
        // The RCMD_HOME key is swapped for the row's id. homeRow("breakfast") saves the breakfast
        // row under file_playlist_row.
        save("file_playlist_row", GlobalObject.homeRecipesUrl.replace("RCMD_HOME", rowId));
    }

    private static Object load(String url, int code) {
        final ArrayList<Object> results = new ArrayList<Object>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("isDynamic", 1);
        // Waits for at most 50 settles. If no result arrives by then, results.get(0) throws
        // IndexOutOfBoundsException.
        GlobalObject.dataManager.executeAsyncWithParams(url, code, new ResultCallback() {
            @Override
            public void onResult(int code, Object result, Object dungeon, ViewGroup container, Map params) {
                results.add(result);
            }
        }, params);
        for (int i = 0; i < 50 && results.isEmpty(); i++)
            StandInServerRule.settle();
        return results.get(0);
    }

    private static void save(String file, String rowUrl) {
        final ArrayList<Object> saved = new ArrayList<Object>();
        // The row loaded with code 2 is passed straight to FileSaveTask as its item list.
        new FileSaveTask(RuntimeEnvironment.getApplication(), file, (ArrayList<MediaItem>) load(rowUrl, 2),
                result -> saved.add(result)).execute();
        for (int i = 0; i < 50 && saved.isEmpty(); i++)
            StandInServerRule.settle();
    }

    /** Waits for the app's background report of part, sent times times. */
    private boolean sent(String part, int times) {
        // True only for exactly times requests, so an extra report also fails.
        for (int i = 0; i < 50 && server.requests(part).size() < times; i++)
            StandInServerRule.settle();
        return server.requests(part).size() == times;
    }

    /**
     * backReturnsToTheSameCellOnHome and the error test expect vodIdx back equal to position.
     */
    private static Intent cell(int position) {
        return new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("currentrowposition", 0).putExtra("curPosition", position)
                .putExtra("isTVSHOW", false).putExtra("saveRowPostionHome", 0).putExtra("saveTVShowPostionHome", position);
    }

    private static MediaPlayerActivity start(Intent intent) {
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        // the playlist comes from a file or the server in the background
        for (int i = 0; i < 50 && MediaPlayerActivity.getPlayer(player) == null; i++)
            StandInServerRule.settle();
        play(300);
        return player;
    }

    private static void play(long ms) {
        // Advances the main looper's clock, so ShadowMediaPlayer's position moves by about ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        StandInServerRule.settle();
    }

    private static void press(Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        StandInServerRule.settle();
    }

    /** BACK: the first one takes the playbar away while it is shown. */
    private static void leave(MediaPlayerActivity player) {
        press(player, KeyEvent.KEYCODE_BACK);
        if (!player.isFinishing())
            press(player, KeyEvent.KEYCODE_BACK);
    }

    private static String playing(MediaPlayerActivity player) {
        // Asserts that playback is running, so a paused player fails here before the id is read.
        assertTrue(MediaPlayerActivity.getPlayer(player).isPlaying());
        return MediaPlayerActivity.getPlaylist(player).get(MediaPlayerActivity.getCurrentIndex(player)).id;
    }

    private static long position(MediaPlayerActivity player) {
        return MediaPlayerActivity.getPlayer(player).getCurrentPosition();
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        StandInServerRule.settle();
        // Gives the chosen button's effect time to reach the player.
        play(300);
    }

    @Test
    public void playsTheCellPickedOnHomeFromTheRowFile() {
        homeRow("breakfast");
        MediaPlayerActivity player = start(cell(1));

        assertEquals("102", playing(player));
        play(5000);
        assertTrue(position(player) >= 5000);
        String shown = ((TextView) player.findViewById(R.id.time_current)).getText().toString();
        // Past 5 s but under 10 s, the time reads like "0:05".
        assertTrue(shown, shown.startsWith("0:0") && !shown.equals("0:00"));
        assertTrue(sent("id=102&type=post", 1));
    }

    @Test
    public void deepLinkFromSplashPlaysTheNamedVideoOfTheShow() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("recipes://type=movies/action=play/searchKeys=breakfast/showsKeys=103"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        // For a play link the splash starts the player directly.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), started.getComponent().getClassName());

        MediaPlayerActivity player = start(started);

        assertEquals("103", playing(player));
        assertTrue(server.requested("/shows.php"));
    }

    @Test
    public void aDeepLinkToAShowThatIsNotThereFallsBackToTheHomeRecommendations() {
        MediaPlayerActivity player = start(new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("contentID", "dy-nosuchshow-103"));

        // The show key from the contentID was looked up. With nothing found, the first home
        // recommendation, 101, plays.
        assertTrue(server.requested("keys=nosuchshow"));
        assertEquals("101", playing(player));
    }

    @Test
    public void notificationTapPlaysTheHomeRecommendationsAndACardPlaysItsVideo() {
        MediaPlayerActivity player = start(new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class));
        assertEquals("101", playing(player));
        assertTrue(server.requested("keys=RCMD_HOME"));

        // The recommended row file must exist before a card's contentID can point into it.
        save("file_reommended_row", GlobalObject.homeRecipesUrl);
        player = start(new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("contentID", "recommendedrow-201-0"));
        assertEquals("201", playing(player));
    }

    @Test
    public void aVideoLeftPartWayIsOfferedAgainAndResumeGoesOnFromThere() {
        homeRow("breakfast");
        MediaPlayerActivity player = start(cell(0));
        // Twenty seconds in, leaving stores the position that the next start offers to resume.
        play(20000);
        leave(player);
        assertTrue(player.isFinishing());

        player = start(cell(0));
        AlertDialog prompt = dialog();
        assertEquals("Resume", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Start over", prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("Cancel", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("101", playing(player));
        assertTrue(position(player) >= 20000);
    }

    @Test
    public void startOverForgetsTheSavedPositionAndCancelLeaves() {
        homeRow("breakfast");
        MediaPlayerActivity player = start(cell(0));
        play(20000);
        leave(player);

        player = start(cell(0));
        click(dialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("101", playing(player));
        assertTrue(position(player) < 5000);
        // Start over resets the stored position for 101 to 0.
        assertEquals(0, Utilities.getIntPref(player, "resume_video_nodes", "101"));

        play(20000);
        leave(player);
        player = start(cell(0));
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(player.isFinishing());
    }

    @Test
    public void adsGoThroughTheAdStandInAndOnNoFillTheContentGoesOnWhereItWas() {
        server.state().setAds(true);
        homeRow("cardio");
        MediaPlayerActivity player = start(cell(0));

        // pre-roll (first-ad interval 0): both providers asked, no fill, the video starts
        assertTrue(sent("adType=preroll", 2));
        assertEquals("501", playing(player));
        assertTrue(position(player) < 1000);

        // mid-roll at the video's break at 5 s
        play(6000);
        // Two requests, one for each provider, as with the pre-roll.
        assertTrue(sent("adType=midroll", 2));
        assertTrue(server.requested("adAvailable=false&adPlayed=false"));
        assertEquals("501", playing(player));
        assertTrue(position(player) >= 6000);
    }

    @Test
    public void resumingWithAdsPlaysThePreRollFirstThenTheSavedPosition() {
        server.state().setAds(true);
        homeRow("cardio");
        MediaPlayerActivity player = start(cell(1));
        play(20000);
        assertTrue(sent("adType=preroll", 2));
        leave(player);

        player = start(cell(1));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);

        // 4 counts the two pre-roll requests from the first start plus two more before the resume.
        assertTrue(sent("adType=preroll", 4));
        assertEquals("502", playing(player));
        assertTrue(position(player) >= 20000);
    }

    @Test
    public void backReturnsToTheSameCellOnHome() {
        homeRow("breakfast");
        MediaPlayerActivity player = start(cell(2));
        assertEquals(View.VISIBLE, player.findViewById(R.id.playbar).getVisibility());
        press(player, KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFinishing());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.playbar).getVisibility());
        press(player, KeyEvent.KEYCODE_BACK);

        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(2, shadowOf(player).getResultIntent().getIntExtra("vodIdx", -1));
    }

    @Test
    public void backAfterADeepLinkOpensAFreshHome() {
        MediaPlayerActivity player = start(new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("contentID", "breakfast" + "episode" + "104"));
        assertEquals("104", playing(player));
        leave(player);

        Intent home = shadowOf(player).getNextStartedActivity();
        assertEquals(HomescreenActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("backfrom_deeplinking_tvshow", false));
        assertEquals("breakfast", home.getStringExtra("Tvshowkey"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aPlaybackErrorShowsItsDialogWhoseButtonLeaves() {
        // 480 s long, prepared after 100 ms. It must be registered before the player opens this
        // URL.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(480000, 100);
        // Errors at 2 s with MediaPlayer's MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO. play(3000) goes
        // past that point.
        broken.scheduleErrorAtOffset(2000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.recipes.example/video/102.mp4"), broken);
        homeRow("breakfast");
        MediaPlayerActivity player = start(cell(1));
        play(3000);

        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
        // The error path returns the cell's index just as BACK does: 1, for cell(1).
        assertEquals(1, shadowOf(player).getResultIntent().getIntExtra("vodIdx", -1));
    }
}
