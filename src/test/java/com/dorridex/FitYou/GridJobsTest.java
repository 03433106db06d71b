package com.dorridex.FitYou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.DataManager;
import app.data2.MediaItem;
import app.data2.Tagged;
import app.ui.GridAdapter;

import com.dorridex.recommendation.UpdateRecommendationsService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import server.StandInServer;
import testsupport.StandInServerRule;

/** Launch, deep links, grid rows, recommendations and notifications (issue 5 jobs 1, 2, 3, 11, 12). */
@RunWith(RobolectricTestRunner.class)
public class GridJobsTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // A fresh process: nothing built yet.
        GlobalObject.appContext = null;
        GlobalObject.dataManager = new DataManager();
        GlobalObject.notificationUrl = "";
        HomescreenActivity.requestContext = null;
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY);
        GlobalObject.warningMessageId = 0;
        GlobalObject.warningYear = 0;
        GlobalObject.warningText = "";
    }

    private void remoteConfig(String json) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.getPath());
    }

    /** Settles until done (a load may not have reached the server yet when settle() first looks). */
    private static void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++)
            StandInServerRule.settle();
    }

    private SplashActivity splash(Intent intent) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        settleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null || ShadowDialog.getShownDialogs().size() > dialogs);
        return splash;
    }

    private Intent link(String uri) {
        return shadowOf(splash(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)))).getNextStartedActivity();
    }

    private HomescreenActivity home(Intent intent) {
        assertEquals(HomescreenActivity.class.getName(), intent.getComponent().getClassName());
        HomescreenActivity home = Robolectric.buildActivity(HomescreenActivity.class, intent).setup().get();
        settleUntil(() -> home.homeContent != null && home.homeContent.adapter != null);
        return home;
    }

    private HomescreenActivity launch() {
        return home(shadowOf(splash(null)).getNextStartedActivity());
    }

    private static void key(HomescreenActivity home, int keyCode) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        StandInServerRule.settle();
    }

    private static String text(HomescreenActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static List<String> rows(HomescreenActivity home) {
        List<String> titles = new ArrayList<String>();
        GridAdapter grid = home.homeContent.adapter;
        if (grid != null && grid.items != null)
            for (MediaItem item : grid.items)
                titles.add(item.title);
        return titles;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // Job 1
    @Test
    public void launchReadsRemoteConfigAndOpensHomeWithTheRootMenu() throws Exception {
        remoteConfig("{\"versioncode_androidtv\": 23, \"warningMessage\": 1, \"warningMessageYear\": 2021,"
                + " \"WarningMessageString\": \"Classic\"}");
        HomescreenActivity home = launch();

        assertEquals(2021, GlobalObject.warningYear);
        assertEquals("Classic", GlobalObject.warningText);
        ListView menu = home.findViewById(R.id.leftMenu);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            items.add(((Tagged) menu.getAdapter().getItem(i)).label);
        assertEquals(Arrays.asList("Home", "Recipes", "Fitness", "Search", "Login"), items);
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWhoseButtonOpensTheStore() throws Exception {
        remoteConfig("{\"versioncode_androidtv\": 24, \"message\": \"Version 24 is out\"}");
        SplashActivity splash = splash(null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 24 is out", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.dorridex.FitYou",
                shadowOf(splash).getNextStartedActivity().getDataString());
        assertFalse(server.requested("/index.php"));
    }

    @Test
    public void unreadableRemoteConfigStillLoadsHome() {
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, "/nonexistent/remote-config.json");
        assertNotNull(launch());
    }

    @Test
    public void serverDownShowsTheErrorDialog() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        SplashActivity splash = splash(null);

        assertTrue(message((AlertDialog) ShadowDialog.getLatestDialog()).startsWith("Unable to Connect to Server"));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    // Job 2
    @Test
    public void deepLinksOpenThePlayerOrHome() {
        String[][] playerLinks = {{"movies/action=play", "dy-12-34"}, {"show/action=play", "12tvshow34"},
                {"episode/action=play", "12episode34"}};
        for (String[] link : playerLinks) {
            Intent player = link("recipes://type=" + link[0] + "/searchKeys=12/showsKeys=34");
            assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
            assertEquals(link[1], player.getStringExtra("contentID"));
        }

        HomescreenActivity show = home(link("recipes://type=show/action=open/searchKeys=recipes/showsKeys=0"));
        List<String> recipeRows = Arrays.asList("Breakfast", "Dinner", "Desserts");
        settleUntil(() -> rows(show).equals(recipeRows));
        assertEquals(recipeRows, rows(show));
        assertTrue(server.requests("/shows.php?").get(0).endsWith("keys=recipes"));

        int indexLoads = server.requests("/index.php").size();
        home(link("https://recipes.example/anything"));
        assertEquals(indexLoads + 1, server.requests("/index.php").size());
        home(link("recipes://type=movies/action=play"));
        assertEquals(indexLoads + 2, server.requests("/index.php").size());
    }

    // Job 3: header details of the focused cell, and a row paging in its next items
    @Test
    public void focusedCellFillsTheHeaderAndTheRowPagesIn() throws Exception {
        remoteConfig("{\"warningMessage\": 1, \"warningMessageYear\": 2021, \"WarningMessageString\": \"Classic\"}");
        HomescreenActivity home = launch();
        key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        settleUntil(() -> server.requests("keys=featured").size() == 2);

        assertEquals("Fluffy Pancakes", text(home, R.id.vodtitle));
        assertEquals("2020", text(home, R.id.year));
        assertEquals("TV-G", text(home, R.id.agerating));
        assertEquals("Classic", text(home, R.id.voddescriptionwarning));
        assertEquals(2, server.requests("keys=featured").size());

        for (int i = 0; i < 4; i++)
            key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Cardio Blast", text(home, R.id.vodtitle));
        assertEquals("5/5", ((TextView) home.homeContent.listView.getChildAt(0).findViewById(R.id.vodCount))
                .getText().toString());
    }

    // Job 11
    @Test
    public void savedRecommendationsArePostedOnePerItem() throws Exception {
        launch();
        settleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateRecommendationsService.class.getName(), start.getComponent().getClassName());
        recommend(start);

        assertEquals(3, shadowOf(notifications).size());
        Notification card = shadowOf(notifications).getNotification(101);
        assertEquals("Fluffy Pancakes", card.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(card.getLargeIcon());
        Intent play = shadowOf(card.contentIntent).getSavedIntent();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("contentID").startsWith("recommendedrow-101-"));
    }

    @Test
    public void aRecommendationThatFailsDoesNotStopTheOthers() throws Exception {
        ArrayList<MediaItem> saved = new ArrayList<MediaItem>();
        for (String[] item : new String[][] {{"x7", "Bad id", "1"}, {"7", "Posted", "1"}, {"8", "No image", "0"}}) {
            MediaItem media = new MediaItem();
            media.id = item[0];
            media.title = item[1];
            media.imageUrl = item[2].equals("1") ? "http://img.recipes.example/video/7.png"
                    : "http://api.recipes.example/missing.png";
            saved.add(media);
        }
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("file_reommended_row", 0))) {
            out.writeObject(saved);
        }
        recommend(new Intent(app, UpdateRecommendationsService.class));

        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Posted", shadowOf(notifications).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
    }

    /** The service waits for its images, so it runs on a worker thread as an IntentService does. */
    private void recommend(Intent start) throws Exception {
        UpdateRecommendationsService service =
                Robolectric.buildIntentService(UpdateRecommendationsService.class, start).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(start));
        worker.start();
        worker.join(30000);
    }

    // Job 12
    @Test
    public void afterBootTheAlarmFetchesAndPostsTheNotificationThatOpensThePlayer() throws Exception {
        // The manifest's receiver, given a ContextWrapper as a device gives it (Robolectric would pass a ContextImpl).
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(boot))
            receiver.onReceive(app, boot);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        alarms.fireAlarm(alarm);
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<NotificationService> service =
                Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        service.startCommand(0, 2);
        settleUntil(() -> shadowOf(notifications).size() > 0);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertFalse(first.isHeld() || ShadowPowerManager.getLatestWakeLock().isHeld());

        assertTrue(server.requested("https://api.recipes.example/notification.php?appId=7&siteId=35"));
        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("FitYou", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New this week: Thai Green Curry", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(posted.getLargeIcon());
        posted.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // BACK from the player brings up the stack's home screen, which has no data of its own
        Robolectric.buildActivity(HomescreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
    }

    // Job 3: the cell the player ended on gets focus when it hands back its index
    private static void returnFromPlayer(HomescreenActivity home, int vodIdx) {
        key(home, KeyEvent.KEYCODE_DPAD_CENTER);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("vodIdx", vodIdx));
    }

    /** The stand-in with every video of the data file in the Featured row too, which then pages in over several requests. */
    private static StandInServer longFeaturedRow() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"));
        JSONArray videos = data.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++)
            if (!videos.getJSONObject(i).getJSONArray("rows").toString().contains("\"featured\""))
                videos.getJSONObject(i).getJSONArray("rows").put("featured");
        return StandInServerRule.serve(data.toString());
    }

    @Test
    public void aCellLeftOfTheFocusSlotGetsFocusBack() {
        HomescreenActivity home = launch();
        for (int i = 0; i < 5; i++)
            key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        returnFromPlayer(home, 1);
        StandInServerRule.settle();
        assertEquals("Lemon Herb Chicken", text(home, R.id.vodtitle));
    }

    @Test
    public void pagesChainedTowardTheCellStayInItsRowWhenTheUserMovesOn() throws Exception {
        StandInServer other = longFeaturedRow();
        try {
            HomescreenActivity home = launch();
            key(home, KeyEvent.KEYCODE_DPAD_RIGHT);
            returnFromPlayer(home, 13);
            // down a row before the first page arrives
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            GridAdapter grid = home.homeContent.adapter;
            settleUntil(() -> grid.rowVods.get(0).size() > 13);
            assertEquals(1, grid.focusedRow);
            assertEquals(16, grid.rowVods.get(0).size());
        } finally {
            other.stop();
        }
    }
}
