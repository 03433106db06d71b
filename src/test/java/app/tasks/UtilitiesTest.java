package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.data.DataManager;
import app.data.ResultCallback;
import app.data2.MediaItem;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.StandInServerRule;

/** Resume positions, ad tag macros, event reports and the dialogs of Utilities. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Rule public StandInServerRule server = new StandInServerRule();

    private Context context;
    private final List<Object[]> results = new ArrayList<Object[]>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(int code, Object result, Object dungeon, ViewGroup container, Map params) {
            results.add(new Object[]{code, result});
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GlobalObject.appContext = null;
        GlobalObject.initialize(context);
        GlobalObject.dataManager = new DataManager();
        GlobalObject.enableResumeVideos = true;
        GlobalObject.minResumeVideoDuration = 60;
        GlobalObject.eventTrackingEnabled = true;
        GlobalObject.userId = 0;
    }

    private static MediaItem item(String id) {
        MediaItem item = new MediaItem();
        item.id = id;
        item.title = "Fluffy Pancakes";
        item.type = "video";
        item.actionKey = "play";
        item.actionType = "video";
        item.userId = "0";
        return item;
    }

    private String resumeList() {
        return Utilities.getStringPref(context, "resume_video_list", "resume_video_list_nodes");
    }

    private boolean saved(String id) {
        return context.getSharedPreferences("resume_video_nodes", 0).contains(id);
    }

    @Test
    public void resumePositionSavedOnlyAboveMinimumDuration() {
        Utilities.saveResumePosition(context, item("101"), 30, 600);
        Utilities.saveResumePosition(context, item("102"), 20, 45);

        assertEquals(30, Utilities.getIntPref(context, "resume_video_nodes", "101"));
        assertFalse(saved("102"));
        assertEquals("[101]", resumeList());

        Utilities.saveResumePosition(context, item("101"), 10, 45);
        assertFalse(saved("101"));
        assertEquals("[]", resumeList());

        GlobalObject.enableResumeVideos = false;
        Utilities.saveResumePosition(context, item("103"), 30, 600);
        assertFalse(saved("103"));
    }

    @Test
    public void oldestResumePositionDroppedPast100() {
        for (int i = 1; i <= 100; i++) {
            Utilities.saveResumePosition(context, item("" + i), i, 600);
        }
        Utilities.saveResumePosition(context, item("1"), 7, 600);
        assertEquals(100, Utilities.parseNodeList(resumeList()).size());
        assertTrue(resumeList().startsWith("[2, 3,") && resumeList().endsWith(", 100, 1]"));

        Utilities.saveResumePosition(context, item("101"), 5, 600);
        assertFalse(saved("2"));
        assertEquals(7, Utilities.getIntPref(context, "resume_video_nodes", "1"));
        assertEquals(100, context.getSharedPreferences("resume_video_nodes", 0).getAll().size());
        assertTrue(resumeList().startsWith("[3, 4,") && resumeList().endsWith(", 1, 101]"));
    }

    @Test
    public void resumePositionRemovedOnStartOver() {
        Utilities.saveResumePosition(context, item("101"), 30, 600);
        Utilities.saveResumePosition(context, item("102"), 40, 600);

        Utilities.removeResumeVideo(context, "101");
        assertFalse(saved("101"));
        assertEquals("[102]", resumeList());
        Utilities.removeResumeVideo(context, "102");
        assertEquals("", resumeList());
    }

    @Test
    public void adTagMacrosFilledFromDeviceAndItem() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), "advertising_id", "ad-123");
        Settings.Secure.putInt(context.getContentResolver(), "limit_ad_tracking", 1);
        new DeviceInfoTask(context).execute().get();
        MediaItem item = item("101");
        item.runtime = 600;
        item.ageRating = "TV-G";
        item.contentGenre = "null";
        item.category = "breakfast";
        item.author = "Chef Ann";
        item.series = "";
        int width = context.getResources().getDisplayMetrics().widthPixels;

        String url = Utilities.replaceAdMacros("http://ads.example/tag?aid=[FT_TRACKING_ID]&lat=[FT_TRACKING_ENABLED]"
                + "&w=[FT_PLAYER_WIDTH]&os=[FT_DEVICE_OS]&cid=[FT_CONTENT_ID]&t=[FT_CONTENT_TITLE]&len=[FT_CONTENT_LENGTH]"
                + "&r=[FT_CONTENT_RATING]&g=[FT_CONTENT_GENRE]&c=[FT_CONTENT_CATEGORY]&p=[FT_CONTENT_PRODUCER]"
                + "&s=[FT_CONTENT_SERIES]&d=[FT_DOMAIN]", item);

        assertEquals("http://ads.example/tag?aid=ad-123&lat=false&w=" + width + "&os=Android&cid=101"
                + "&t=Fluffy+Pancakes&len=600&r=TV-G&g=&c=breakfast&p=Chef+Ann&s=&d=[" + context.getPackageName(), url);
    }

    @Test
    public void eventReportsReachStatsServerWhenLoggingIsOn() {
        MediaItem current = item("101");
        Map position = new HashMap();
        position.put("x", "2");
        position.put("y", "1");

        Utilities.reportAction(current, position);
        Utilities.reportVideoView(current);
        Utilities.reportVideoTransition(current, item("102"), 600, 300);
        Utilities.reportAdEvent(current, true, true, false, 0, "tx1", "ima", "1", false);
        for (int i = 0; i < 100 && server.requests("stats.recipes.example").size() < 4; i++) {
            StandInServerRule.settle();
        }

        List<String> sent = server.requests("stats.recipes.example/applogger.php");
        assertEquals(4, sent.size());
        assertTrue(sent.get(0).endsWith("&format=json&actiontype=video&actionkey=play&Xactionindex=2&Yactionindex=1"));
        assertTrue(sent.get(1).endsWith("&id=101&type=post&actiontype=video&actionkey=play&userid=0"));
        assertTrue(sent.get(2).endsWith("&previd=102&prevtype=post&prevactiontype=video&prevactionkey=play"
                + "&prevuserid=0&prevduration=600&prevdurationwatched=300"));
        assertTrue(sent.get(3).contains("&deviceModel="));
        assertTrue(sent.get(3).contains("&id=101&type=post&isAd=true&adProvider=spotx&adAvailable=true&adPlayed=false"
                + "&priority=1&adType=midroll&transactionId=tx1&adProviderName=ima"));

        GlobalObject.eventTrackingEnabled = false;
        Utilities.reportAction(current, position);
        StandInServerRule.settle();
        assertEquals(4, server.requests("stats.recipes.example").size());
    }

    private AppCompatActivity activity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void dialogsShowTitleMessageAndButtons() {
        AppCompatActivity activity = activity();

        Utilities.showErrorDialog(1, activity);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sorry no results found for the specified keyword", text(alert, android.R.id.message));
        assertEquals("Ok", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        Utilities.showExitDialog(activity, callback);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit the app?", text(exit, android.R.id.message));
        assertTrue(exit.getButton(AlertDialog.BUTTON_NEUTRAL).isSelected());
        exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        StandInServerRule.settle();
        assertFalse(exit.isShowing());
        assertEquals(25, results.get(0)[0]);
    }

    @Test
    public void logoutDialogCancelsOrLogsOut() {
        AppCompatActivity activity = activity();
        GlobalObject.userId = 42;

        AlertDialog dialog = Utilities.buildLoginDialog(activity, callback).show();
        assertEquals("Logout", text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals("Are you sure you want to logout?", text(dialog, android.R.id.message));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandInServerRule.settle();
        assertEquals(25, results.get(0)[0]);

        server.state().signIn("jane", GlobalObject.deviceId);
        dialog = Utilities.buildLoginDialog(activity, callback).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            StandInServerRule.settle();
        }
        assertEquals(13, results.get(1)[0]);
        assertEquals("true", results.get(1)[1]);
        assertEquals(0, GlobalObject.userId);
        assertEquals("0", server.state().sessionUid(GlobalObject.deviceId));
    }

    @Test
    public void adTagMacrosOfMissingTitleOrSeriesAreEmptied() {
        MediaItem item = item("101");
        item.title = null;

        assertEquals("http://ads.example/tag?t=&s=&len=0&cid=101", Utilities.replaceAdMacros(
                "http://ads.example/tag?t=[FT_CONTENT_TITLE]&s=[FT_CONTENT_SERIES]&len=[FT_CONTENT_LENGTH]&cid=[FT_CONTENT_ID]", item));
    }
}
