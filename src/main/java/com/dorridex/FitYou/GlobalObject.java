/*
 * Holds app-wide state in static fields: device identity, site constants, ad and player settings,
 * last-used ids, and the API endpoint URLs the screens and services request. initialize runs
 * one-time setup only while appContext is still null: it fills deviceId, appName, the image loader
 * and appTypeTag, then calls buildUrls. buildUrls reads siteId, authToken, sub_version, deviceId,
 * appTypeTag, sessionId and userId at the moment it runs, so URLs built before initialize carry an
 * empty deviceId. onCreate keeps the previous default uncaught-exception handler and installs
 * CrashHandler in its place.
 */
package com.dorridex.FitYou;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import app.data.DataManager;
import app.ui.CrashHandler;
import app.data2.Record;
import app.tasks.Utilities;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class GlobalObject extends Application {

	/**
	 * Set only inside initialize. While it is null, initialize does its full setup; once it is
	 * set, later calls skip straight to scheduling notifications.
	 */
	public static Context appContext;
	/**
	 * Empty until initialize fills it from the Android id. SplashActivity checks its length to
	 * decide whether to append the id to indexUrl itself.
	 */
	public static String deviceId = "";
	public static String gridStyle = "";
	public static String appName;
	public static String initialSearchQuery = "";
	public static int userId = 0;
	public static String sessionId = "";

	/*
	 * Constants for user and sites
	 */
	public static String siteId = "35";
	public static String authToken = "YOUR_AUTH_TOKEN";
	public static String guestName = "Guest";
	public static String guestEmail = "guest@mail.example";


	/**
	 * initialize sets this to 2.
	 */
	public static int appType = 0;
	/**
	 * Built in initialize as "googletv-" plus the app_short_name resource. It goes into loggerUrl,
	 * appLoggerUrl and deviceLogUrl, so it must be set before buildUrls runs.
	 */
	public static String appTypeTag = "";
	public static int minResumeVideoDuration = 0;
	public static boolean showVideoInfo = true;
	public static int notificationInterval = 24;
	public static int osType = 0;
	public static int maxRetries = 5;
	public static boolean midAdRepeatMode = false;
	public static boolean showAds = false;

	public static boolean enableMidAds = false;

	public static int firstAdInterval = 0;
	public static int adInterval = 0;


	public static int midAdTimeInterval = 0;
	public static int adProbability = 0;
	public static int seekPosition = 0;

	/**
	 * Sent as the version parameter in most of the URLs that buildUrls builds.
	 */
	public static final String sub_version = "sv6.0";

	/**
	 * The body is empty, so the call at the start of SplashActivity.onCreate has no effect.
	 */
	public static void prepare() {

	}

	public static ArrayList<Record> adTags = new ArrayList<Record>();
	/**
	 * Holds whichever handler was the default before onCreate replaced it, so that handler stays
	 * reachable.
	 */
	public Thread.UncaughtExceptionHandler defaultExceptionHandler;
	/**
	 * Created when the Application object is constructed, with the Application passed to it.
	 */
	public Thread.UncaughtExceptionHandler crashHandler = new CrashHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();

		// The current default must be read before it is replaced. Otherwise this field would hold
		// crashHandler itself and the earlier handler would be lost.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	// URLs
	public static String indexUrl = "";
	public static String loggerUrl = "";
	public static String deviceLogUrl = "";
	public static String suggestionsUrl = "";
	public static String searchUrl = "";
	public static String recipeInfoUrl = "";
	public static String registerUrl = "";
	public static String loginUrl = "";
	public static String logoutUrl = "";
	public static String favoritesUrl = "";
	public static String addFavoriteUrl = "";
	public static String removeFavoriteUrl = "";
	public static String notificationUrl = "";

	public static String loginStatusUrl = "";
	public static String similarUrl = "";
	public static String promoMovieUrl = "";
	public static String showsUrl = "";
	public static String promoEpisodeUrl = "";
	public static String newRecipesUrl = "";
	public static String appLoggerUrl = "";
	public static String homeRecipesUrl = "";
	public static String clearHistoryUrl = "";
	public static String similarRecipesUrl = "";
	public static String addQueueUrl = "";
	public static String removeQueueUrl = "";
	public static String queueListUrl = "";

	/**
	 * One shared instance for the whole process. NotificationService uses it with request code 19
	 * and SplashActivity with request code 1.
	 */
	public static DataManager dataManager = new DataManager();

	/**
	 * Stays null until initialize runs.
	 */
	public static Utilities utils = null;
    /**
     * Null until initialize runs. NotificationService creates it itself if it is still null when
     * an image must be loaded.
     */
    public static ImageLoader imageLoader = null;

	/**
	 * System.exit ends the whole process at once with status 0, so no further activity or service
	 * callbacks run.
	 */
	public static void exitApp() {
		Utilities.debugLog();
		System.exit(0);
	}

	/**
	 * Reset to 0 each time initialize does its one-time setup.
	 */
	public static int initStep = 0;

	public static String firstAdTagUrl = "";
	public static String currentSubtitle = "";
	public static int playCount = 0;

	public static String lastEpisodeId = "";
	public static String lastMovieId = "";
	public static String lastShowId = "";
	public static String lastSearchTerm = "";
	public static String lastCategory = "";
	public static String lastQueueItem = "";
	public static String lastFavoriteId = "";
	public static String lastNotificationId = "";

	/*
	 * Warning Message
	 */
	public static int warningMessageId = 0;
	public static String warningText = "";
	public static int warningYear = 0;
	public static boolean homeRowEnabled = false;
	public static boolean preAdDetailsEnabled = false;

	/**
	 * Safe to call repeatedly. Only the first call, while appContext is still null, does setup,
	 * but every call reschedules notifications. NotificationService calls it on each start so that
	 * notificationUrl exists.
	 */
	public static void initialize(Context paramContext) {


		Utilities.debugLog();
		if (appContext == null) {
			appContext = paramContext;
			utils = new Utilities();
			// deviceId must be set before buildUrls runs, because most URLs embed it.
			deviceId = utils.getAndroidId(appContext);
			appName = paramContext.getResources().getString(R.string.app_name);
			utils.getManufacturer();
            imageLoader = Utilities.initImageLoader(appContext);
            appType = 2;
			initStep = 0;
			appTypeTag = "googletv-"
					+ paramContext.getResources().getString(R.string.app_short_name);
			// Runs last in the setup, after deviceId and appTypeTag are filled, because it copies
			// their current values into the URLs.
			buildUrls();
		}
		// Outside the null check, so it runs even when setup was already done.
		Utilities.scheduleNotification(appContext);
	}

	public static boolean loginEnabled = false;
	public static boolean eventTrackingEnabled = true;
	public static boolean enableResumeVideos = false;
	public static String playerLogoUrl = "";
	public static String playlistSwitchingStrategy = "";

	public static String loginMessage = "";

	public static boolean showWatermark = true;

	/**
	 * A shared list of ids, readable from anywhere in the process.
	 */
	public static ArrayList<String> queueIds = new ArrayList<String>();

	public static int playerMode = 1;
	public static int homescreenMode = 0;

	// ad SDK midroll sizes
	public static int midrollSize = 0;
	public static int nonMidrollSize = 0;

	// values for the ad tag macros, filled by DeviceInfoTask
	public static boolean adsTrackingEnabled = false;
	public static String adsTrackingId = "";
	public static String adsUserAgent = "";
	public static String playerHeight = "";
	public static String playerWidth = "";
	public static String ipAddress = "";
	public static String deviceOs = "";
	public static String domain = "";
	public static String connectionType = "";
	public static int spotxProviderId = 0;

	/**
	 * Overwrites every URL field from the current static values. It can be called again at any
	 * time, for example after deviceId, sessionId or userId change, to refresh the URLs. Several
	 * URLs end with an open parameter such as "&keys=", "&nid=" or "&videoId=", and callers append
	 * the value to it.
	 */
	public static void buildUrls() {
		Utilities.debugLog();
		indexUrl = "https://api.recipes.example/index.php?appId=7&siteId=" + siteId
				+ "&auth-token=" + authToken + "&version=" + sub_version
				+ "&deviceId=" + deviceId;

		loggerUrl = "https://api.recipes.example/applogger.php?apptype=" + appTypeTag
				+ "&siteId=" + siteId + "&appid=" + deviceId;
		// This category.php value is replaced by the next assignment, so suggestionsUrl ends up as
		// the getSuggestions endpoint.
		suggestionsUrl = "https://api.recipes.example/category.php?appId=7&siteId="
				+ siteId + "&auth-token=" + authToken + "&version="
				+ sub_version + "&deviceId=" + deviceId;

		suggestionsUrl = "https://api.recipes.example/getSuggestions.php?searchType=suggestion&appId=7&siteId="
				+ siteId
				+ "&auth-token="
				+ authToken
				+ "&version="
				+ sub_version + "&max-results=" + 20 + "&keys=";

		// The paging is fixed at start-index 0 with up to 50 results. The search term is appended
		// after "keys=".
		searchUrl = "https://api.recipes.example/recipes.php?searchType=search&appId=7&siteId="
				+ siteId
				+ "&auth-token="
				+ authToken
				+ "&version="
				+ sub_version + "&start-index=" + 0 + "&max-results=50&keys=";

		recipeInfoUrl = "https://api.recipes.example/recipeInfo.php?searchType=nid&appId=7&version="
				+ sub_version + "&siteId=" + siteId + "&auth-token=" + authToken + "&nid=";

		registerUrl = "https://api.recipes.example/register.php?appId=7&siteId="
				+ siteId + "&auth-token=" + authToken + "&deviceId=" + deviceId;

		loginUrl = "https://api.recipes.example/login.php?appId=7&siteId=" + siteId
				+ "&auth-token=" + authToken + "&deviceId=" + deviceId;

		logoutUrl = "https://api.recipes.example/logout.php?appId=7&siteId=" + siteId
				+ "&auth-token=" + authToken + "&deviceId=" + deviceId;

		favoritesUrl = "https://api.recipes.example/getFavorites.php?appId=7&siteId="
				+ siteId + "&version=" + sub_version + "&auth-token="
				+ authToken + "&deviceId=" + deviceId;

		addFavoriteUrl = "https://api.recipes.example/addFavorite.php?appId=7&siteId="
				+ siteId + "&auth-token=" + authToken + "&videoId=";

		removeFavoriteUrl = "https://api.recipes.example/removeFavorite.php?appId=7&siteId="
				+ siteId + "&auth-token=" + authToken + "&videoId=";

		notificationUrl = "https://api.recipes.example/notification.php?appId=7&siteId="
				+ siteId + "&auth-token=" + authToken + "&deviceId=" + deviceId;

		loginStatusUrl = "https://api.recipes.example/getLoginStatus.php?appId=7&siteId="
				+ siteId + "&auth-token=" + authToken + "&deviceId=" + deviceId;

		similarUrl = "https://api.recipes.example/similar.php?appId=7&siteId="
				+ siteId + "&auth-token=" + authToken;

		// showsUrl is built in three steps; after the last step it carries an empty session-id and
		// sort_type and ends with "keys=".
		showsUrl = "https://api.recipes.example/shows.php?searchType=listoflist&appId=7&siteId="
				+ siteId;

		showsUrl = showsUrl + "&auth-token=" + authToken;

		showsUrl = showsUrl + "&version=" + sub_version + "&deviceId="
				+ deviceId + "&session-id=&sort_type=&keys=";

		promoMovieUrl = "https://api.recipes.example/promo-content.php?appId=7&auth-token="
				+ authToken
				+ "&version="
				+ sub_version
				+ "&deviceId="
				+ deviceId + "&siteId=" + siteId + "&type=video&key=";

		promoEpisodeUrl = "https://api.recipes.example/promo-content.php?appId=7&auth-token="
				+ authToken
				+ "&version="
				+ sub_version
				+ "&deviceId="
				+ deviceId + "&siteId=" + siteId + "&type=episode&key=";

		appLoggerUrl = "https://stats.recipes.example/applogger.php?auth-token="
				+ authToken + "&version=" + sub_version + "&apptype="
				+ appTypeTag + "&appid=" + deviceId + "&siteId=" + siteId
				+ "&format=json";

		// Only spaces are encoded here, which matters because appTypeTag comes from a resource
		// string. Other special characters pass through as they are.
		loggerUrl = loggerUrl.replace(" ", "%20");

		// Like appLoggerUrl, plus the device hardware name and the SDK level, for example
		// firmware=30 on an Android 11 device.
		deviceLogUrl = "https://stats.recipes.example/applogger.php?auth-token="
				+ authToken + "&version=" + sub_version + "&apptype="
				+ appTypeTag + "&appid=" + deviceId + "&siteId=" + siteId
				+ "&format=json&deviceModel=" + Build.HARDWARE + "&firmware="
				+ Build.VERSION.SDK_INT;

		deviceLogUrl = deviceLogUrl.replace(" ", "%20");

		homeRecipesUrl = "https://api.recipes.example/recipes.php?searchType="
				+ "rid" + "&keys=" + "RCMD_HOME" + "&appId=7&siteId=" + siteId
				+ "&auth-token=" + authToken + "&version=" + sub_version
				+ "&sort_type=&deviceId=" + deviceId
				+ "&prevNode=";

		// sessionId and userId are copied in when this runs. After login, the URLs must be rebuilt
		// for this one to carry the new values; otherwise it keeps an empty session-id and uid=0.
		clearHistoryUrl = "https://api.recipes.example/clearSolrHistory.php?appId=7&siteId="
				+ siteId
				+ "&auth-token="
				+ authToken
				+ "&version="
				+ sub_version
				+ "&auth-key=YOUR_AUTH_KEY&deviceId="
				+ deviceId
				+ "&session-id=" + sessionId + "&uid=" + userId;

		similarRecipesUrl = "https://api.recipes.example/recipes.php?searchType=similar&qt=standard&appId=7&siteId="
				+ siteId
				+ "&auth-token="
				+ authToken
				+ "&deviceId="
				+ deviceId + "&version=" + sub_version + "&keys=";

		addQueueUrl = "https://api.recipes.example/addQueue.php?appId=7&siteId="
				+ siteId + "&auth-token=" + authToken + "&version="
				+ sub_version + "&deviceId=" + deviceId;

		removeQueueUrl = "https://api.recipes.example/removeQueue.php?appId=7&siteId="
				+ siteId
				+ "&auth-token="
				+ authToken
				+ "&version="
				+ sub_version + "&deviceId=" + deviceId;

		queueListUrl = "https://api.recipes.example/getQueuelist.php?appId=7&siteId="
				+ siteId + "&auth-token=" + authToken + "&version="
				+ sub_version + "&deviceId=" + deviceId;

		// The only URL here that carries Build.MODEL, plus a fixed parent=Home.
		newRecipesUrl = "https://api.recipes.example/recipes.php?searchType=new-qid&appId=7&siteId="
				+ siteId + "&auth-token=" + authToken + "&version="
				+ sub_version + "&sort_type=&order=0&deviceModel=" + Build.MODEL + "&deviceId="
				+ deviceId + "&parent=Home";

	}

}
