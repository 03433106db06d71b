/*
 * Static helpers for an Android video app. They read and write SharedPreferences, build and show
 * dialogs, format times, fill ad URL macros, and send event-report URLs through
 * GlobalObject.dataManager. Resume positions span two preference files: "resume_video_nodes" maps
 * each item id to a position, and "resume_video_list" keeps the ids in save order as one string.
 * saveResumePosition and removeResumeVideo keep those two files in step, and parseNodeList turns
 * the stored string back into a list. Most methods read mutable static fields of GlobalObject, and
 * the one shared progress dialog lives in a static field of this class.
 */
package app.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ui.DialogWebViewClient;
import app.ui.Marker;
import app.ui.PlayerMenu;
import app.data.ResultCallback;
import app.data2.MediaItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.NotificationService;
import com.dorridex.FitYou.R;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {

    private static final long loadedTime = System.currentTimeMillis();

    /**
     * Shared by showProgress and dismissProgress; null means no dialog is currently held.
     */
    public static LoadingDialog progressDialog = null;

    /**
     * A missing key reads as false, because false is the default passed to getBoolean.
     */
    public static boolean getBooleanPref(Context context, String pref, String key) {
        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        boolean value = prefs.getBoolean(key, false);
        return value;
    }

    /**
     * A missing key reads as 0, so a stored 0 and an absent key look the same to callers.
     */
    public static int getIntPref(Context context, String pref, String key) {
        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        int value = prefs.getInt(key, 0);
        return value;
    }

    /**
     * A missing key reads as the empty string, never null, so callers can compare the result
     * without a null check.
     */
    public static String getStringPref(Context context, String pref, String key) {
        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        String value = prefs.getString(key, "");
        return value;
    }

    /**
     * Sets up the process-wide ImageLoader singleton so that every image is cached both in memory
     * and on disk, and returns that same singleton. RGB_565 stores 2 bytes per pixel instead of
     * the 4 of ARGB_8888, which halves bitmap memory but drops transparency.
     */
    public static ImageLoader initImageLoader(Context context) {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(0)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
        return ImageLoader.getInstance();
    }

    /**
     * Branches on GlobalObject.userId, where 0 is taken as no user being logged in. It returns the
     * builder rather than a shown dialog, so the caller must call show(). Only the logout branch
     * passes cancel and back-key dismissal to the callback.
     */
    public static AlertDialog.Builder buildLoginDialog(Context context, ResultCallback callback) {
        AlertDialog alert = null;
        AlertDialog.Builder builder;
        if (GlobalObject.userId == 0) {
            LayoutInflater factory = LayoutInflater.from(context);
            // Inflated with a null parent because the dialog supplies its own container. The same
            // view goes to UpdateClickListener so that it can read the entered fields when Login
            // is pressed.
            final View textEntryView = factory.inflate(R.layout.login_dialog, null);
            builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setTitle("Login");
            builder.setView(textEntryView);
            builder.setPositiveButton("Login", new UpdateClickListener(textEntryView, context, callback));
            builder.setNegativeButton("Cancel", new DismissClickListener());
            alert = builder.create();
        } else {
            builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setTitle("Logout");
            builder.setMessage("Are you sure you want to logout?");
            builder.setPositiveButton("Ok", new LogoutClickListener(context, callback));
            builder.setNegativeButton("Cancel", new CancelClickListener(callback));
            builder.setOnCancelListener(new CancelDialogListener(callback));
        }

        return builder;
    }


    /**
     * Pressing Cancel and cancelling with back both report to the callback through retry
     * listeners, so the caller hears about every way the dialog can close except a successful
     * Register.
     */
    public static AlertDialog.Builder buildRegistrationDialog(Context context, ResultCallback callback) {
        AlertDialog alert = null;
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(R.layout.registration_dialog, null);
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setTitle("Register");
        builder.setView(textEntryView);
        builder.setPositiveButton("Register", new RegisterClickListener(textEntryView, context, callback));
        builder.setNegativeButton("Cancel", new RetryClickListener(callback));
        builder.setOnCancelListener(new RetryCancelListener(callback));
        alert = builder.create();
        return builder;
    }

    /**
     * Offers three choices: Cancel does nothing, Ok goes to ExitClickListener, and Browse hands
     * control to the callback.
     */
    public static void showExitDialog(Context context, ResultCallback callback) {
         AlertDialog.Builder builder;
          builder =  new AlertDialog.Builder(context, R.style.MyDialogTheme);
          builder.setMessage("Are you sure you want to exit the app?");
          builder.setNegativeButton("Cancel", new NoopClickListener());
          builder.setPositiveButton("Ok", new ExitClickListener());
          builder.setNeutralButton("Browse", new DismissAlertListener(callback));
        AlertDialog alert = builder.create();
          alert.show();
          // Must follow show(), because AlertDialog creates its buttons only once the dialog is
          // shown, and getButton returns null before that. Focus and selection are moved to Browse
          // so that it is the button highlighted first.
          alert.getButton(AlertDialog.BUTTON_NEUTRAL).requestFocus();
          alert.getButton(AlertDialog.BUTTON_NEUTRAL).setSelected(true);
    }

    /**
     * Shows a web page inside an AlertDialog. The LoadingDialog is passed to DialogWebViewClient,
     * which receives the page-loading events.
     */
    public static void showWebDialog(Context context, String url) {
        // Create dialog
        LoadingDialog progress = new LoadingDialog(context, false);
        final WebView wv = new WebView(context);
        wv.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // A 1 percent initial scale, together with overview mode and a wide viewport, lets the
        // page zoom out to fit the view width instead of opening zoomed in.
        wv.setInitialScale(1);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        // JavaScript is turned on for whatever page the given url points to.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        wv.getSettings().setDisplayZoomControls(false);
        wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wv.setScrollbarFadingEnabled(false);
        wv.setWebViewClient(new DialogWebViewClient(progress));
        wv.loadUrl(url);

        // The WebView is passed to both the handler and the key listener, so back-key presses
        // inside the dialog reach that WebView.
        BackHandler mBackKeyHandler = new BackHandler(wv);
        wv.setOnKeyListener(new BackKeyListener(wv, mBackKeyHandler));
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setView(wv);
        // show() builds and shows the dialog in one step, and no reference to it is kept, so only
        // the user can close it.
        builder.show();
    }

    /**
     * Works only when resuming is enabled and the duration exceeds
     * GlobalObject.minResumeVideoDuration. Each save moves the id to the end of the list, so index
     * 0 holds the id saved least recently. The list is capped at 100 entries. Example: from [a,
     * b], saving a gives [b, a], and saving c then gives [b, a, c]. After the list is updated, the
     * position is stored under the item id.
     */
    public static void saveResumePosition(Context context, MediaItem item, int current_position, int duration) {
        if (GlobalObject.enableResumeVideos && duration > GlobalObject.minResumeVideoDuration) {
            String resumeListNodes = "";
            ArrayList<String> nodeIds = new ArrayList<>();
            Map<String, ?> resumableNodes = context.getSharedPreferences("resume_video_nodes", Context.MODE_PRIVATE).getAll();
            // With no stored positions at all, a fresh list holding only this id is started.
            if (resumableNodes.size() == 0) {
                nodeIds = new ArrayList<String>();
                nodeIds.add(item.id);
            } else if (resumableNodes.size() >= 100) {
                // list is full, the oldest entry makes room for a new one
                resumeListNodes = context.getSharedPreferences("resume_video_list", Context.MODE_PRIVATE).getString("resume_video_list_nodes", "");
                nodeIds = parseNodeList(resumeListNodes);
                if (nodeIds.contains(item.id)) {
                    if (nodeIds.contains(item.id))
                        nodeIds.remove(item.id);
                    nodeIds.add(item.id);
                } else {
                    // Index 0 is evicted because re-saved ids are always appended, which leaves it
                    // as the oldest save.
                    String oldestItem = nodeIds.get(0);
                    if (nodeIds.contains(oldestItem))
                        nodeIds.remove(oldestItem);
                    nodeIds.add(item.id);
                    // The evicted id's position is removed as well, so the position file does not
                    // grow past the cap that the list enforces.
                    removePref(context, "resume_video_nodes", oldestItem);
                }
            } else {
                resumeListNodes = context.getSharedPreferences("resume_video_list", Context.MODE_PRIVATE).getString("resume_video_list_nodes", "");
                nodeIds = parseNodeList(resumeListNodes);
                if (nodeIds.contains(item.id) && nodeIds.contains(item.id))
                    nodeIds.remove(item.id);
                nodeIds.add(item.id);
            }
            // ArrayList.toString writes the list as "[a, b]", which is the format parseNodeList
            // strips back into ids.
            putStringPref(context, "resume_video_list", "resume_video_list_nodes", nodeIds.toString());
            putIntPref(context, "resume_video_nodes", item.id, current_position);
        } else if (duration < GlobalObject.minResumeVideoDuration) {
            String resumeListNodes = "";
            ArrayList<String> nodeIds = new ArrayList<>();
            resumeListNodes = context.getSharedPreferences("resume_video_list", Context.MODE_PRIVATE).getString("resume_video_list_nodes", "");
            if (!resumeListNodes.equalsIgnoreCase("")) {
                nodeIds = parseNodeList(resumeListNodes);
                if (nodeIds.contains(item.id)) {
                    nodeIds.remove(item.id);
                    putStringPref(context, "resume_video_list", "resume_video_list_nodes", nodeIds.toString());
                    removePref(context, "resume_video_nodes", item.id);
                }
            }
        }

    }

    /**
     * Removes the id from both files. An empty list is written as "" rather than "[]", because
     * "[]" would parse to a one-element list holding an empty string, while "" parses to an empty
     * list.
     */
    public static void removeResumeVideo(Context context, String node_id) {
        removePref(context, "resume_video_nodes", node_id);
        String resumeListNodes = context.getSharedPreferences("resume_video_list", Context.MODE_PRIVATE).getString("resume_video_list_nodes", "");
        ArrayList<String> nodeIds = parseNodeList(resumeListNodes);
        if (nodeIds.contains(node_id))
            nodeIds.remove(node_id);
        if (nodeIds.size() > 0)
            putStringPref(context, "resume_video_list", "resume_video_list_nodes", nodeIds.toString());
        else
            putStringPref(context, "resume_video_list", "resume_video_list_nodes", "");
    }

    /**
     * Reverses ArrayList.toString: it removes the brackets and all whitespace, then splits on
     * commas, so "[a1, b2]" becomes "a1,b2" and then [a1, b2]. An empty input returns an empty
     * list. Ids that themselves contain commas or spaces do not survive this round trip. A null
     * argument throws NullPointerException at equalsIgnoreCase.
     */
    public static ArrayList<String> parseNodeList(String resumeListNodes) {

        ArrayList<String> nodeIds = new ArrayList<>();
        if (!resumeListNodes.equalsIgnoreCase("")) {
            resumeListNodes = resumeListNodes.replaceAll("\\[", "");
            resumeListNodes = resumeListNodes.replaceAll("\\]", "");
            resumeListNodes = resumeListNodes.replaceAll("\\s", "");
            resumeListNodes = resumeListNodes.trim();
            String[] splitNodes = resumeListNodes.split(",");
            // Copied into an ArrayList because Arrays.asList returns a fixed-size list, and
            // callers add to and remove from the result.
            ArrayList<String> parsedIds = new ArrayList<String>(Arrays.asList(splitNodes));
            return parsedIds;
        }

        return nodeIds;
    }

    /**
     * commit() writes synchronously and returns only after the write finishes, so a read made
     * right after this call sees the new value.
     */
    public static void putBooleanPref(Context context, String pref, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putStringPref(Context context, String pref, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putIntPref(Context context, String pref, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * later reads in the same process already see the removal.
     */
    public static void removePref(Context context, String pref, String key) {
        context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    public static void debugLog() {
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm GlobalObject.notificationInterval hours from now that
     * starts NotificationService. For example, an interval of 24 at 10:00 fires at 10:00 the next
     * day. A repeat needs another call. Because the request code (0) and the intent match on every
     * call, FLAG_UPDATE_CURRENT reuses one PendingIntent, and set() replaces the earlier alarm
     * instead of adding a second one.
     */
    public static void scheduleNotification(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.HOUR_OF_DAY, GlobalObject.notificationInterval);

        Context appContext = context.getApplicationContext();
        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent myIntent = new Intent(context, NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent); // sets the alarm
    }

    /**
     * Both values are cut to whole thousands before dividing, so 45500 of 90000 gives 45 / 90 *
     * 100 = 50. Division is done in double, so the fraction is not lost to integer division. A
     * total under 1000, such as a duration not yet known, gives 0.
     */
    public static int percentOf(long a, long b) {
        Double result = Double.valueOf(0);
        if ((int) (b / 1000) == 0)
            return 0;
        result = (double) ((int) (a / 1000)) / ((int) (b / 1000)) * 100;
        // intValue truncates rather than rounds: 2000 of 3000 gives 66.66 and returns 66.
        return result.intValue();
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }


    public static boolean isValidEmail(String email) {
        boolean flag = false;
        String emailPattern = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        flag = matcher.matches();
        return flag;
    }

    /**
     * The argument is in seconds.
     * 3725 gives "01:02:05", and 65 gives "01:05" because the hour part only appears when it is
     * non-zero.
     */
    public static String formatDuration(int duration) {
        int durationInSecs = duration;
        String durationInMin = "00";
        int hours = 0;
        int mins = 0;
        int secs = 0;
        if (durationInSecs < 3600) { // duration less than hour
            secs = durationInSecs;
        } else { // duration is greater than hour
            // Integer division has already dropped the remainder, so Math.round gets a whole
            // number and the hour count is floored: 7199 gives 1 hour with 3599 seconds left,
            // which becomes 59 minutes and 59 seconds.
            hours = Math.round(durationInSecs / 3600);
            secs = durationInSecs - (hours * 3600);
        }
        if (secs >= 60) { // duration is equal or greater than minutes
            mins = Math.round(secs / 60);
            secs = secs - (mins * 60); // excluding whole minutes
        }
        String hr;
        String min;
        String sec;
        if (hours < 10)
            hr = "0" + Integer.toString(hours);
        else
            hr = Integer.toString(hours);
        if (mins < 10)
            min = "0" + Integer.toString(mins);
        else
            min = Integer.toString(mins);

        if (secs < 10)
            sec = "0" + Integer.toString(secs);
        else
            sec = Integer.toString(secs);

        durationInMin = (hours != 0 ? hr + ':' : "") + min + ':' + sec;

        return durationInMin;
    }

    /**
     * Always returns three colon-separated fields, each padded to at least two digits by the "00"
     * format. For example, 3725000 ms gives "01:02:05", 65000 gives "00:01:05", and 999 gives
     * "00:00:00" because the seconds are truncated. Hours are not wrapped, so 100 hours prints
     * "100".
     */
    public static String formatMillis(long millis) {
        String time;
        String mins = "00";
        String secs = "00";

        NumberFormat f = new DecimalFormat("00");

        long hour = (millis / (1000 * 60 * 60));
        long min = (millis / (1000 * 60)) % 60;
        long sec = (millis / 1000) % 60;

        if (min != 0)
            mins = f.format(min);
        if (sec != 0)
            secs = f.format(sec);

        if (hour > 0)
            time = f.format(hour) + ":" + mins + ":" + secs;
        else if (min > 0)
            time = "00:" + mins + ":" + secs;
        else
            time = "00:00:" + secs;

        return time;
    }

    // fills the ad tag macros of the url with device, app and content values
    public static String replaceAdMacros(String adUrl, MediaItem item) {
        // Each String.replace swaps every occurrence of its macro. A failure partway through, such
        // as a null value reaching replace or URLEncoder, is caught below, which leaves the
        // earlier substitutions in place and the later macros untouched.
        String url = adUrl;
        try {
            if (adUrl.contains("[FIRETV_ADS_TRACKING_ENABLED]"))
                url = adUrl.replace("[FIRETV_ADS_TRACKING_ENABLED]", "" + GlobalObject.adsTrackingEnabled);
            if (url.contains("[FIRETV_ADS_USER_AGENT]"))
                url = url.replace("[FIRETV_ADS_USER_AGENT]", GlobalObject.adsUserAgent);
            if (url.contains("[FIRETV_ADS_TRACKING_ID]"))
                url = url.replace("[FIRETV_ADS_TRACKING_ID]", GlobalObject.adsTrackingId);
            // These unbracketed names run after the bracketed forms. Had they run first, the
            // brackets would stay wrapped around the inserted values.
            if (url.contains("FIRETV_ADS_TRACKING_ENABLED"))
                url = url.replace("FIRETV_ADS_TRACKING_ENABLED", "" + GlobalObject.adsTrackingEnabled);
            if (url.contains("FIRETV_ADS_USER_AGENT"))
                url = url.replace("FIRETV_ADS_USER_AGENT", GlobalObject.adsUserAgent);
            if (url.contains("FIRETV_ADS_TRACKING_ID"))
                url = url.replace("FIRETV_ADS_TRACKING_ID", GlobalObject.adsTrackingId);
            if (url.contains("[FT_TRACKING_ENABLED]"))
                url = url.replace("[FT_TRACKING_ENABLED]", "" + GlobalObject.adsTrackingEnabled);
            if (url.contains("[FT_USER_AGENT]"))
                url = url.replace("[FT_USER_AGENT]", GlobalObject.adsUserAgent);
            // URLEncoder turns spaces into "+", so values encoded here are not affected by the %20
            // step at the end.
            if (url.contains("[FT_TRACKING_ID]"))
                url = url.replace("[FT_TRACKING_ID]", URLEncoder.encode(GlobalObject.adsTrackingId));
            if (url.contains("[FT_PLAYER_HEIGHT]"))
                url = url.replace("[FT_PLAYER_HEIGHT]", GlobalObject.playerHeight);
            if (url.contains("[FT_PLAYER_WIDTH]"))
                url = url.replace("[FT_PLAYER_WIDTH]", GlobalObject.playerWidth);
            if (url.contains("[FT_IP_ADDRESS]"))
                url = url.replace("[FT_IP_ADDRESS]", URLEncoder.encode(GlobalObject.ipAddress));
            if (url.contains("[FT_APP_NAME]"))
                url = url.replace("[FT_APP_NAME]", URLEncoder.encode(GlobalObject.appName));
            if (url.contains("[FT_BUNDLE_ID]"))
                url = url.replace("[FT_BUNDLE_ID]", URLEncoder.encode("com.example.videoapp"));
            if (url.contains("[FT_APP_STORE_ID]"))
                url = url.replace("[FT_APP_STORE_ID]", URLEncoder.encode("com.example.videoapp"));
            // Seconds since the Unix epoch, truncated from milliseconds.
            if (url.contains("[FT_TIMESTAMP]"))
                url = url.replace("[FT_TIMESTAMP]", String.valueOf(System.currentTimeMillis() / 1000));
            if (url.contains("[FT_DEVICE_OS]"))
                url = url.replace("[FT_DEVICE_OS]", GlobalObject.deviceOs);
            if (url.contains("[FT_DEVICE_OS_VER]"))
                url = url.replace("[FT_DEVICE_OS_VER]", URLEncoder.encode(Build.VERSION.RELEASE));
            if (url.contains("[FT_DEVICE_MAKE]"))
                url = url.replace("[FT_DEVICE_MAKE]", URLEncoder.encode(Build.MANUFACTURER));
            if (url.contains("[FT_DEVICE_MODEL"))
                url = url.replace("[FT_DEVICE_MODEL]", URLEncoder.encode(Build.MODEL));
            if (url.contains("[FT_APP_VERSION]"))
                url = url.replace("[FT_APP_VERSION]", URLEncoder.encode("2.4"));
            if (url.contains("[FT_CONTENT_ID]"))
                url = url.replace("[FT_CONTENT_ID]", URLEncoder.encode(item.id));
            // isValidString rejects both null and the literal text "null", so either one yields an
            // empty value instead of the word null.
            if (url.contains("[FT_CONTENT_TITLE]"))
                url = url.replace("[FT_CONTENT_TITLE]", isValidString(item.title) ? URLEncoder.encode(item.title) : "");
            if (url.contains("[FT_CONTENT_SERIES]"))
                url = url.replace("[FT_CONTENT_SERIES]", isValidString(item.series) ? URLEncoder.encode(item.series) : "");
            // runtime is inserted through string concatenation without encoding.
            if (url.contains("[FT_CONTENT_LENGTH]"))
                url = url.replace("[FT_CONTENT_LENGTH]", "" + item.runtime);
            if (url.contains("[FT_CONTENT_RATING]"))
                url = url.replace("[FT_CONTENT_RATING]", isValidString(item.ageRating) ? URLEncoder.encode(item.ageRating) : "");
            if (url.contains("[FT_CONTENT_GENRE]")) {
                if (isValidString(item.contentGenre))
                    url = url.replace("[FT_CONTENT_GENRE]", URLEncoder.encode(item.contentGenre));
                else
                    url = url.replace("[FT_CONTENT_GENRE]", "");
            }
            if (url.contains("[FT_APP_STORE_URL]"))
                url = url.replace("[FT_APP_STORE_URL]", URLEncoder.encode("market://details?id=com.example.videoapp"));
            if (url.contains("[FT_CONTENT_CATEGORY]")) {
                if (isValidString(item.category))
                    url = url.replace("[FT_CONTENT_CATEGORY]", URLEncoder.encode(item.category));
                else
                    url = url.replace("[FT_CONTENT_CATEGORY]", "");
            }
            if (url.contains("[FT_CONTENT_SEASON]")) {
                if (isValidString(item.season))
                    url = url.replace("[FT_CONTENT_SEASON]", URLEncoder.encode(item.season));
                else
                    url = url.replace("[FT_CONTENT_SEASON]", "");
            }
            if (url.contains("[FT_CONTENT_EPISODE]")) {
                if (isValidString(item.episode))
                    url = url.replace("[FT_CONTENT_EPISODE]", URLEncoder.encode(item.episode));
                else
                    url = url.replace("[FT_CONTENT_EPISODE]", "");
            }
            if (url.contains("[FT_CONTENT_PRODUCER]")) {
                if (isValidString(item.author))
                    url = url.replace("[FT_CONTENT_PRODUCER]", URLEncoder.encode(item.author));
                else
                    url = url.replace("[FT_CONTENT_PRODUCER]", "");
            }
            if (url.contains("[FT_DEVICE_LANGUAGE]"))
                url = url.replace("[FT_DEVICE_LANGUAGE]", URLEncoder.encode(Locale.getDefault().toString()));
            if (url.contains("FT_DOMAIN]"))
                url = url.replace("FT_DOMAIN]", GlobalObject.domain);
            if (url.contains("FT_DEVICE_CONNECTION_TYPE]"))
                url = url.replace("FT_DEVICE_CONNECTION_TYPE]", GlobalObject.connectionType);
        } catch (Exception e) {
            e.getMessage();
        }
        try {
            // Catches the spaces left by raw, unencoded values such as the user agent. replaceAll
            // takes a regex, but a single space matches only itself.
            url = url.replaceAll(" ", "%20");
        } catch (Exception e) {
            e.getMessage();
        }
        return url;
    }

    /**
     * Unlike formatMillis, minutes are not padded and the hour part appears only when non-zero.
     * For example, 3725000 ms gives "1:2:05" and 65000 gives "1:05".
     */
    public static String formatElapsed(long millis) {
        int h = (int) (millis / (1000 * 60 * 60));
        int m = (int) (millis % (1000 * 60 * 60) / (1000 * 60));
        int s = (int) (millis % (1000 * 60 * 60) % (1000 * 60) / (1000));
        String label = "";
        if (h > 0)
            label += h + ":";
        label += m + ":";
        label += (s < 10 ? "0" : "") + s;
        return label;
    }


    /**
     * Joins the absolute value of a random int, ANDROID_ID and the current time in milliseconds
     * with no separator, so the parts cannot be split apart again. Concatenating with "" turns a
     * null ANDROID_ID into the text "null" instead of throwing.
     */
    public static String generateUniqueId(Context context) {
        Calendar calendar = Calendar.getInstance();
        long millis = calendar.getTimeInMillis();
        Random rand = new Random();
        int randomNum = rand.nextInt();

        String androidId = "";

        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        String uniqueId = Integer.toString(Math.abs(randomNum)) + androidId + Long.toString(millis);
        return uniqueId;
    }

    /**
     * Concatenating with "" means a null setting comes back as the text "null", never as a null
     * reference.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * Returns true for both a null list and an empty one.
     */
    public static boolean isEmptyList(ArrayList<?> list) {
        boolean flag = list == null;
        if (list != null) {
            flag = list.size() == 0;
        }
        return flag;
    }

    /**
     * Returns true for any non-null string except "null" in any letter case: "NULL" gives false,
     * and the empty string gives true.
     */
    public static boolean isValidString(String str) {
        boolean isValidStr = false;
        isValidStr = str != null;
        if (isValidStr) {
            if (str.equalsIgnoreCase("null")) {
                isValidStr = false;
            }
        }
        return isValidStr;
    }

    /**
     * Returns the text before the first '@'. Without an '@', indexOf returns -1 and substring
     * throws StringIndexOutOfBoundsException, so the address should pass isValidEmail first.
     */
    public static String getEmailUsername(String email) {
        return email.substring(0, email.indexOf('@'));
    }

    public static void showNotificationDialog(String message, Context context) {
        AlertDialog.Builder builder;
        builder =  new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setMessage(message);
        builder.setTitle("Notification");
        builder.setPositiveButton("Ok", new SessionClickListener());
        builder.create().show();
    }


    /**
     * Codes 0 to 12 choose a message, and any other code uses the generic text. Codes 0 and 3
     * share the same connection message. The code itself is passed to ErrorClickListener, so the
     * Ok handler can respond per code.
     */
    public static void showErrorDialog(int error, Context context) {

        String message = "An error has occoured. Please try again after some time";
        switch (error) {
            case 0:
                message = "Unable to Connect to Server. Kindly check your Internet connection and Try again after sometime.";
                break;
            case 1:
                message = "Sorry no results found for the specified keyword";
                break;
            case 2:
                message = "Please enter a keyword to search";
                break;
            case 3:
                message = "Unable to Connect to Server. Kindly check your Internet connection and Try again after sometime.";
                break;
            case 4:
                message = "Please login/register by using the login/register button on top-right";
                break;
            case 5:
                message = "Please fill all the fields to continue";
                break;
            case 6:
                message = "Sorry your request cannot be completed at the moment. Please try again later";
                break;
            case 7:
                message = "Invalid username/passowrd";
                break;
            case 8:
                message = "You are already a registered user";
                break;
            case 9:
                message = "Please enter a valid email address and try again";
                break;
            case 10:
                message = "Sorry, your favorites cannot be loaded. Please check if you have any video in your favorites";
                break;
            case 11:
                message = "Sorry this video cannot be shared at the moment, Please try again later";
                break;
            case 12:
                message = "Sorry, this video cannot be played at the moment";
                break;
            default:
                message = "An error has occoured. Please try again after some time";
                break;
        }

        // The null check must come first, and a non-null context has to be an AppCompatActivity,
        // otherwise the cast throws ClassCastException. Skipping a finishing activity avoids
        // showing a dialog on a window that is being torn down.
        if (context != null && !((AppCompatActivity) context).isFinishing()) {
            AlertDialog.Builder builder;
            builder =  new AlertDialog.Builder(context, R.style.MyDialogTheme);
            builder.setMessage(message);
            builder.setPositiveButton("Ok", new ErrorClickListener(error));
            builder.create().show();
        }

    }


    public static void showAlertDialog(Context context, String title, String message, String positiveButtonTxt, DialogInterface.OnClickListener listener) {
        AlertDialog ad = null;

        AlertDialog.Builder ab;
         ab =  new AlertDialog.Builder(context, R.style.MyDialogTheme);

        // Made non-cancelable so that the back key and outside taps cannot close it; only the
        // button can.
        ab.setCancelable(false);
        ab.setTitle(title);
        ab.setMessage(message);
        ab.setPositiveButton(positiveButtonTxt, listener);
        ad = ab.create();
        ad.show();
    }

    public static void showThreeButtonDialog(Context context, String title, String message, String neutralButtonTxt, String negativeButtonTxt, String positiveButtonTxt,
                                             DialogInterface.OnClickListener neutralListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        AlertDialog ad = null;

        AlertDialog.Builder ab;
        ab =  new AlertDialog.Builder(context, R.style.MyDialogTheme);

        // As in showAlertDialog, the dialog closes only through one of its three buttons.
        ab.setCancelable(false);
        ab.setTitle(title);
        ab.setMessage(message);

        ab.setNeutralButton(neutralButtonTxt, neutralListener);
        ab.setPositiveButton(positiveButtonTxt, positiveListener);

        ab.setNegativeButton(negativeButtonTxt, negativeListener);
        ad = ab.create();
        ad.show();
    }

    /**
     * Left cancelable, so the user can dismiss it without pressing Update, and nothing is called
     * in that case.
     */
    public static void showUpdateDialog(String message, Context context, DialogInterface.OnClickListener updateListener) {
        AlertDialog ad = null;
        AlertDialog.Builder ab;
        ab =  new AlertDialog.Builder(context, R.style.MyDialogTheme);
        ab.setMessage(message);
        ab.setTitle("New version Available");
        ab.setPositiveButton("Update", updateListener);
        ad = ab.create();
        ad.show();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends only when GlobalObject.eventTrackingEnabled is set. With an item present, actionkey is
     * always appended, even as an empty value. Category type is used only when there is no item.
     * For example, an item with actionType "video" and a null actionKey, plus x "2" and y "3",
     * gives "&actiontype=video&actionkey=&Xactionindex=2&Yactionindex=3". The x and y values must
     * be Strings, or the casts throw.
     */
    public static void reportAction(MediaItem item, Map categoryInfo) {
        if (GlobalObject.eventTrackingEnabled) {
            String action = "";

            if (item != null) {
                if (item.actionType != null)
                    action = action + "&actiontype=" + item.actionType;
                if (item.actionKey != null)
                    action = action + "&actionkey=" + item.actionKey;
                else
                    action = action + "&actionkey=" + ""; // just to keep the format
            }

            if (categoryInfo != null) {
                if (categoryInfo.get("x") != null)
                    action = action + "&Xactionindex=" + (String) categoryInfo.get("x");
                if (categoryInfo.get("y") != null)
                    action = action + "&Yactionindex=" + (String) categoryInfo.get("y");
                if (item == null && categoryInfo.get("type") != null)
                    action = action + "&actiontype=" + categoryInfo.get("type") + "&actionkey=" + "";
            }
            String url = GlobalObject.appLoggerUrl + action;
            // Only spaces are escaped; other characters in the values are sent as they are.
            url = url.replace(" ", "%20");
            GlobalObject.dataManager.executeAsync(url, 24, null);
        }
    }

    /* reports the video being played */
    public static final void reportVideoView(MediaItem item) {

        // Unlike reportAction, this sends without checking eventTrackingEnabled. A null actionKey
        // or userId is appended as the text "null".
        String url = GlobalObject.appLoggerUrl + "&id=" + item.id;
        url = url + "&type=post";
        url = url + "&actiontype=video";
        url = url + "&actionkey=" + item.actionKey;
        url = url + "&userid=" + item.userId;

        GlobalObject.dataManager.executeAsync(url, 6, null);
    }

    /* this method reports the video event
       used for video play, stop events
     */
    public static void reportVideoAction(MediaItem item, int FLAG, int time) {
        // A null id or type is appended as the text "null"; the other fields are skipped when
        // null or empty.
        String url = GlobalObject.appLoggerUrl + "&id=" + item.id + "&type=" + item.type;
        if (item.actionType != null && !item.actionType.equals(""))
            url = url + "&actiontype=" + item.actionType;
        if (item.actionKey != null && !item.actionKey.equals(""))
            url = url + "&actionkey=" + item.actionKey;
        if (item.userId != null && !item.userId.equals(""))
            url = url + "&userid=" + item.userId;
        // Uses a literal replace, not a regex, so every space in the assembled URL becomes %20.
        url = url.replace(" ", "%20");
        GlobalObject.dataManager.executeAsync(url, 6, null);
    }

    /**
     * The provider name is filled in only when providerId equals GlobalObject.spotxProviderId, and
     * is left empty otherwise. The ad type is "preroll" unless midRoll is set. The report goes to
     * deviceLogUrl rather than appLoggerUrl.
     */
    public static final void reportAdEvent(MediaItem item, boolean midRoll, boolean avlb, boolean played, int providerId, String transactionId, String adProviderName, String priority, boolean isPreAdDetails) {
        String provider = "";
        if (providerId == GlobalObject.spotxProviderId)
            provider = "spotx";

        String adType = "preroll";
        if (midRoll)
            adType = "midroll";
        String build = "2.4";

        String url = GlobalObject.deviceLogUrl + "&session-id=" + GlobalObject.sessionId + "&uid=" + item.userId;
        try {
            build = "2.4";
            url = url + "&build=" + build;
        } catch (Exception e) {
            url = url + "&build=NA";
            e.getMessage();
        }
        url = url + "&id=" + item.id;
        url = url + "&type=post";
        url = url + "&isAd=true" + "&adProvider=" + provider + "&adAvailable=" + avlb + "&adPlayed=" + played;
        url = url + "&priority=" + priority;
        url = url + "&adType=" + adType;
        url = url + "&transactionId=" + transactionId;
        url = url + "&adProviderName=" + adProviderName;
        // The flag is added only when both the global switch and the argument are true.
        if (GlobalObject.preAdDetailsEnabled && isPreAdDetails)
            url = url + "&isPreAdDetails=true";
        url = url.replace(" ", "%20");
        GlobalObject.dataManager.executeAsync(url, 24, null);
    }

    /**
     * Reports the new item's fields, then the previous item's fields with a "prev" prefix, plus
     * how long the previous item was and how much of it was watched. Both values are sent in
     * whatever unit the caller passes.
     */
    public static final void reportVideoTransition(MediaItem current, MediaItem prev, int prevDuration, int prevWatched) {
        String url = GlobalObject.appLoggerUrl + "&id=" + current.id;
        url = url + "&type=post";
        url = url + "&actiontype=video";
        url = url + "&actionkey=" + current.actionKey;
        url = url + "&userid=" + current.userId;
        url = url + "&previd=" + prev.id;
        url = url + "&prevtype=post";
        url = url + "&prevactiontype=video";
        url = url + "&prevactionkey=" + prev.actionKey;
        url = url + "&prevuserid=" + prev.userId;

        url += "&prevduration=" + prevDuration;
        url += "&prevdurationwatched=" + prevWatched;

        GlobalObject.dataManager.executeAsync(url, 6, null);
    }

    public static final void saveAndReportProgress(Context context, MediaItem item, int duration, int currentPosition) {
        // Note the swapped order: this method takes duration before position, while
        // saveResumePosition takes position before duration. The resume position is saved before
        // the report is queued.
        saveResumePosition(context, item, currentPosition, duration);
        // Only "prev"-prefixed keys are sent, so the report describes the item being left, with no
        // current item.
        String url = GlobalObject.appLoggerUrl + "&previd=" + item.id;
        url = url + "&prevtype=post";
        url = url + "&prevactiontype=video";
        url = url + "&prevactionkey=" + item.actionKey;
        url = url + "&prevuserid=" + item.userId;

        url += "&prevduration=" + duration;
        url += "&prevdurationwatched=" + currentPosition;
        GlobalObject.dataManager.executeAsync(url, 6, null);
    }

    /**
     * Any dialog already held is dismissed and dropped first, so at most one is referenced. Any
     * exception, including a failed cast of a non-activity context, is swallowed.
     */
    public static void showProgress(Context context) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            if (!((AppCompatActivity) context).isFinishing()) {
                progressDialog = new LoadingDialog(context, true);
            }
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(context, true);
            } else
                progressDialog.show();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void dismissProgress(Context context) {
        // Does nothing while the activity is finishing, in which case the reference stays set
        // until the next showProgress replaces it.
        if (progressDialog != null && !((AppCompatActivity) context).isFinishing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }

        }
    }

    /**
     * A main-thread timer that posts itself to run after intervalMs. Each start or reset leads to
     * at most one run, and there is no automatic repeat. When it fires, it calls loadThumbnail
     * with label if imageView is set, and onIdleTimeout otherwise. listener must be a PlayerMenu,
     * because run() casts it. label and imageView are public and are meant to be set before the
     * delay ends.
     */
    public static class IntervalHandler extends Handler implements Runnable {
        public String label = "";
        public ImageView imageView = null;
        public long startTime = 0;
        public Marker listener;
        public long intervalMs;

        public IntervalHandler(long intervalms, Marker highlightlistener) {
            // Bound to the main looper so that run(), and the view work done by the listener,
            // happen on the UI thread whatever thread creates the handler.
            super(Looper.getMainLooper());

            this.listener = highlightlistener;
            this.intervalMs = intervalms;
            startTime = System.currentTimeMillis();
            // Counting starts at construction, so no separate start call is needed.
            this.postDelayed(this, intervalMs);
        }

        public void reset() {
            debugLog();
            // Passing null clears every pending post on this handler, so the earlier countdown is
            // cancelled and only the new one can fire.
            this.removeCallbacksAndMessages(null); // reset handler
            startTime = System.currentTimeMillis();
            this.postDelayed(this, intervalMs);
            debugLog();
        }


        @Override
        public void run() {
            debugLog();
            // Uses wall-clock time since the last start. With every post using the same delay this
            // normally holds; for example, with a 5000 ms interval and a reset at time 0, a run at
            // 5000 or later fires. A backward clock change makes this run do nothing, and nothing
            // is posted again.
            if (System.currentTimeMillis() - startTime >= intervalMs) { // timer has expired since last interaction
                debugLog();
                if (imageView != null)
                    ((PlayerMenu) listener).loadThumbnail(label, imageView);
                else
                    ((PlayerMenu) listener).onIdleTimeout();
            } else
                debugLog();
        }
    }
}
