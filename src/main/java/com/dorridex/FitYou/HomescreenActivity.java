/*
 * Runs the home screen of a remote-controlled media app, with a left menu of top-level items
 * (rootItems) and a content grid (homeContent) beside it. Requests go out through
 * GlobalObject.dataManager with a numeric code and this activity as callback, and onResult
 * switches on those same codes: 1 loads the root index, 4 search results, 27 a category grid, 30
 * recommendations, 33 queue ids, and 12, 13 and 17 login, logout and registration. When a menu
 * entry gains focus, selectedIndex is updated and refreshMenuContent acts on the entry's type.
 * currentCategory marks an open category, navHistory holds the apps that were left, and static
 * flags carry state between this screen and other classes.
 */
package com.dorridex.FitYou;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.a.a.a.a.a.a.d_2;
import c.a.a.a.a.a.a.e_2;
import c.a.a.a.a.a.b.RequestContext;
import app.ui.PlayerMenu;
import app.ui.SearchController;
import app.ui.CustomGridView;
import app.ui.GridAdapter;
import app.ui.ListItemListener;
import app.ui.ItemSelectedListener;
import app.ui.ItemClickListener;
import app.ui.KeyListener;
import app.ui.ListFocusHelper;
import app.ui.OnKeyEventListener;
import app.ui.TvShowReceiver;
import app.ui.HomescreenRequestListener;
import app.ui.ConfirmClickListener;
import app.ui.AmazonLoginClickListener;
import app.ui.OverlayCancelListener;
import app.ui.RestartSplashClickListener;
import app.ui.EmptyRequestCallback;
import app.ui.StartRecommendationsListener;
import app.ui.ProfileRequestCallback;
import app.adapters.MenuAdapter;
import app.config.AppConfig;
import app.data.ResultCallback;
import app.data2.MediaItem;
import app.data2.Tagged;
import app.tasks.FileSaveTask;
import app.tasks.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 
 * The main screen of this application. Displays the root items and 
 * categories. Also contains a left menu that slides in and out. 
 *
 */
public class HomescreenActivity extends AppCompatActivity implements ListItemListener, OnKeyEventListener, ResultCallback 
{	
	/**
	 * Top-level entries of the loaded app, indexed by selectedIndex; each root reload replaces the
	 * whole list through loadAppContent or case 1 of onResult.
	 */
	public ArrayList<MediaItem> rootItems = null;

	/**
	 * Stack of apps left by opening a child app; back pops the last entry in onKey, and the field
	 * is set back to null when emptied, so null and an empty list both mean there is no history.
	 */
	public ArrayList<MediaItem> navHistory = null;
	
	/**
	 * Non-null while a category grid is open, set by openItem and showCategoryItem; both back
	 * paths clear it, and several key handlers let the grid take the key while it is set.
	 */
	public MediaItem currentCategory = null;

	/**
	 * Reused list for case 27 results; it is cleared and refilled rather than replaced.
	 */
	public ArrayList<MediaItem> gridItems = null;

	/**
	 *  leftMenuController and homeContent store the instances of the two major elements
	 *  of this screen. The controller object holds the left panel and takes care of
	 *	all of its important functions     
	 */
	public ListFocusHelper leftMenuController = null;

	/**
	 * Built once in setupHeaderView from the layout's header views; later calls reuse it.
	 */
	public CustomGridView homeContent = null;

	/**
	 * Static so other screens can see it; in case 17 a non-empty registration status triggers a
	 * login with the guest credentials while this is true, and case 12 picks its error text by it.
	 */
	public static boolean loginInProgress = false;
	/**
	* Created when this activity is loaded and refreshed on every resume. 
	*/
	public static RequestContext requestContext;
	
	/**
	 * When non-null, showLeftMenu applies these params to the grid once and then clears them.
	 */
	public ViewGroup.LayoutParams savedGridParams = null;
	/**
	 *  The modules used by this screen. 
	 * searchController is used for the search screen. 
	 */
	public SearchController searchController = null;

	/* Store the search results */
	public ArrayList<MediaItem> searchItems = null;

	/* stores the user id recorded when this screen was last paused. */
	public int lastUserId = 0;

	/**
	 * Position of the focused root entry; login, logout, child-app and history reloads reset it to
	 * 0 before the new root list arrives.
	 */
	public int selectedIndex = 0;

	/**
	 * True until the first menu focus event; while true, onResume skips all refresh logic, and
	 * onItemFocused refreshes even when the focused position equals selectedIndex (both 0 at
	 * start).
	 */
	public boolean firstLoad = true;

	/**
	 * Holds this activity itself and is handed out by getAppContext.
	 */
	public Context appContext = null;

	/**
	 * Set when a reloaded root list is applied so the next focus event refreshes the content even
	 * at an unchanged position.
	 */
	public boolean menuNeedsRefresh = false;

	/**
	 * Grid cell to restore after returning from a category; -1 means none, and it goes back to -1
	 * as soon as it is passed on as "vodIdx".
	 */
	public int pendingVodIndex = -1;

	/**
	 * Sub-category to restore, passed on as "subCatIdx"; -1 means none, and like pendingVodIndex
	 * it is consumed once.
	 */
	public int pendingSubCatIndex = -1;

	/**
	 * Set on backing out of a category; the next onResume or refreshMenuContent rebuilds the root
	 * entry using the pending indices and then clears it.
	 */
	public boolean restoreSubCategory = false;

	/**
	 * Set when backing out of a category while the search entry was selected; onResume slides the
	 * menu out after the restore and clears it.
	 */
	public boolean leftMenuPendingSlide = false;

	/**
	 * True when launched with a content id; case 1 then opens that content once the root list has
	 * arrived.
	 */
	public static boolean deepLinkPending = false;

	/**
	 * True when coming back from a deep-linked screen; case 1 then only rebuilds the menu and
	 * opens nothing.
	 */
	public boolean fromDeepLinking = false;

	/**
	 * Full content URL (showsUrl plus the id from the intent); case 1 uses it once and resets it
	 * to "".
	 */
	public String pendingContentId = "";

	/**
	 * Static flag that forces a root reload on the next onResume; that reload clears it.
	 */
	public static boolean refreshPending = false;

	/**
	 * Set after focus moves from the menu into the grid; collapseLeftMenu takes a different path
	 * once it is set.
	 */
	public boolean menuFocusRequested = false;

	public boolean listReady = true;

	/**
	 * Static flag that forces a root reload on the next onResume without resetting selectedIndex;
	 * case 1 clears it.
	 */
	public static boolean historyPending = false;

	/**
	 * When true, a deep-link return response is not treated as a fresh root list in case 1.
	 */
	public static boolean rootReloadBlocked = false;

	/**
	 * Set when a child screen returns with result code 0; the next onResume skips one refreshData
	 * call and then clears it.
	 */
	public boolean resultReceived = false;

	public static boolean isLoaded;

	/**
	 * True for launches that open deep-linked content; showLeftMenu then fills the menu without
	 * the slide-in animation, and returnToCategory clears firstLoad so onResume runs.
	 */
	public boolean openMenuOnStart = false;

	public boolean openedChildApp = false;

	/**
	 * Registered for local "clearleftmenufocus" broadcasts in onCreate and unregistered in
	 * onDestroy.
	 */
	public BroadcastReceiver receiver = new TvShowReceiver(this);

	/**
	 * @param itemObject - current object in the root items 
	 * @param keyCode - the listener sends the detected keyCode value
	 */
	public void handleActionItemClick(MediaItem itemObject, int keyCode) {
		// Runs an action entry by its actionKey. A non-action item only clears the header image
		// and returns before reportAction; every action item is reported at the end, including one
		// whose key matches no branch.
		new StringBuilder().append("HomescreenActivity: handleActionItemClick: Called: ").append(itemObject.title).toString();

		Utilities.debugLog();

		if(!itemObject.type.equalsIgnoreCase("action")) {

			ImageView headerImage = null; 
			headerImage = (ImageView) findViewById(R.id.headerimage);
			headerImage.setImageDrawable(null);
			return;
		}

		if(itemObject.actionKey.equalsIgnoreCase("search")) {

			ImageView headerImage = null; 
			headerImage = (ImageView) findViewById(R.id.headerimage);
			headerImage.setImageDrawable(getResources().getDrawable(R.drawable.splash_screen_grey));

			// Pressing right on search while earlier results exist moves focus into those results
			// instead of opening a new search.
			if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && searchItems != null) {
				if(homeContent.requestFocus()) {
					slideLeft(findViewById(R.id.leftMenu));
				}
				leftMenuController.clearListFocus();
				return;
			} else {

				leftMenuController.clearListFocus();
				homeContent.hide();
				searchController.onVisibilityChanged(true);
				searchController.show(this, GlobalObject.homescreenMode);
				searchController.activate();
				
				// Dropping the old results means handleActionItemFocused shows the search hint
				// next time instead of stale results.
				searchItems = null;
				slideLeft(findViewById(R.id.leftMenu));
			}
		} else if(itemObject.actionKey.equalsIgnoreCase("logout")) {
			leftMenuController.clearListFocus();
			// Logout does not call the server here; it only shows the dialog built by Utilities
			// for this activity.
			Utilities.buildLoginDialog(this, this).show();
		} else if(itemObject.actionKey.equalsIgnoreCase("login")) {
			leftMenuController.clearListFocus();
			AlertDialog.Builder dialogParams = new AlertDialog.Builder(this);
			dialogParams.setTitle("Login/Register");
			dialogParams.setMessage("Press login if you are already a registered user. Otherwise press register to register with Acme Streaming");
			dialogParams.setCancelable(true);

			// Login and register are offered as the neutral and negative buttons, and cancelling
			// the dialog goes to OverlayCancelListener.
			dialogParams.setNeutralButton("Login", new AmazonLoginClickListener(this));

			dialogParams.setNegativeButton("Register", new ConfirmClickListener(this));

			dialogParams.setOnCancelListener(new OverlayCancelListener(this));

			AlertDialog alert = dialogParams.create();

			alert.show();
			alert.getButton(AlertDialog.BUTTON_POSITIVE).setCompoundDrawablesWithIntrinsicBounds(R.drawable.amazonlogo,0,0,0);

		} 
		Utilities.reportAction(itemObject, null);
	}

	/**
	 * Actions for confirming a click on this module.
	 */
	@Override
	public boolean onItemKey(View v, int keyCode, KeyEvent event) {

		// Key handler for the left menu list. It acts only on key-down, so each press is handled
		// once, and it returns true for the keys it consumes.
		Utilities.debugLog();

		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_BACK :
				// With a non-empty history, back goes to onKey, which closes an open category
				// first and otherwise pops the last app; a non-null but empty history just
				// swallows the key.
				if(navHistory != null) {
					if(navHistory.size() > 0) {
						return onKey(v, keyCode, event);
					}
					return true;
				}

				if(currentCategory != null) {
					Map<String, Object> params = new HashMap<String, Object>();

					// If search is the selected entry, selection moves to entry 0 and the menu is
					// marked to slide out after the restore in onResume.
					if(rootItems.get(selectedIndex).actionKey.equalsIgnoreCase("search")){
						leftMenuPendingSlide = true;
						handleActionItemUnfocused(rootItems.get(selectedIndex));
						selectedIndex = 0;
						handleActionItemFocused(rootItems.get(selectedIndex));

						params = new HashMap<String, Object>();
					} else {
						params = new HashMap<String, Object>();
					}

					params.put("reloadFlag", true);

					currentCategory = null;

					restoreSubCategory = true;
					// Syncing lastUserId stops onResume from treating this as a user change, so it
					// restores the category instead of reloading the root list.
					lastUserId = GlobalObject.userId;
					// Calling onResume directly reruns the refresh logic without a lifecycle
					// change.
					onResume();

					return true;
				} else {
					ListView listView = leftMenuController.listView;
					// A null list counts as position -1, so only a selection on the first entry
					// opens the exit dialog; any other position jumps back to entry 0.
					if((listView != null ? listView.getSelectedItemPosition() : -1) == 0) {
						Utilities.showExitDialog(this, this);
					} else {
						leftMenuController.clearListFocus();
						leftMenuController.selectPosition(0);
						leftMenuController.requestListFocus();
					}
				}
				return true;

			// Enter and centre fall through to the right-key case, so all three open the selected
			// entry.
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(rootItems.get(selectedIndex).type.equalsIgnoreCase("action")) {
					handleActionItemClick(rootItems.get(selectedIndex), keyCode);
				} else {
					if(homeContent.requestFocus()) {
						leftMenuController.clearListFocus();
					}
					// Reports which root entry was entered as x=0 and y=selectedIndex; for example
					// the third entry sends y="2".
					Map<String, String> vars = new HashMap<String, String>();
					vars.put("x", "0");
					vars.put("y", Integer.toString(selectedIndex));
					Utilities.reportAction(rootItems.get(selectedIndex), vars);

					collapseLeftMenu();
					menuFocusRequested = true;

				}

				return true;
			}
		}

		return false;
	}

	/**
	 * The method, which is called multiple times, initialises the content panel as
	 * well as the left panel and loads both parts.  
	 */
	public final void setupHeaderView() {

		// Rebuilds the menu without icons, creates the grid once, then focuses the menu and calls
		// showLeftMenu(true), which rebuilds the menu with icons. rootItems must be non-null
		// before this runs, because populateLeftMenu walks it.
		Utilities.debugLog();

		populateLeftMenu(false);


		Utilities.debugLog();
		/* Setup the content panels. */
		if(homeContent == null) {
			homeContent = new CustomGridView(
													(ImageView) findViewById(R.id.headerimage),
													(TextView) findViewById(R.id.vodtitle),
													(LinearLayout) findViewById(R.id.ratinglayout),
													(TextView) findViewById(R.id.agerating),
													(TextView) findViewById(R.id.vodduration),
													(TextView) findViewById(R.id.year),
													(RatingBar) findViewById(R.id.userrating),
													(TextView) findViewById(R.id.voddescription),
													(LinearLayout) findViewById(R.id.header_content),
													(ImageView) findViewById(R.id.overlay_alpha),
													(TextView) findViewById(R.id.voddescriptionwarning));

			homeContent.listView = (ListView) findViewById(R.id.grid);
			homeContent.listView.setDividerHeight(0);
			// The grid starts hidden and marked not visible until a result fills it.
			homeContent.listView.setVisibility(View.INVISIBLE);
			homeContent.gridVisible = false;
			homeContent.setKeyHandler(this);
		}

		leftMenuController.requestListFocus();
		showLeftMenu(true);
	}

	/**
	 * Only request code 0 with RESULT_OK and data is handled; "vodIdx" defaults to 0 when absent,
	 * and resultReceived makes the next onResume skip one data refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 0 && resultCode == RESULT_OK) {
			if(data != null) {
				new StringBuilder().append("HomescreenActivity: onActivityResult: index rcvd: ").append(data.getIntExtra("vodIdx", 0)).toString();
				
				Utilities.debugLog();
				resultReceived = true;

				int vodIndex = data.getIntExtra("vodIdx", 0);
				if(homeContent.adapter != null)
					homeContent.adapter.restoreCellPosition(vodIndex);
			}
		}
	}

	/**
	 * The window feature and flags are set before setContentView, as Android requires for
	 * requestWindowFeature.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Utilities.debugLog();
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.homescreen);

		appContext = this;

		firstLoad = true;

		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("clearleftmenufocus"));

		Utilities.showProgress(this);

		Intent intent = getIntent();
		openMenuOnStart = false;

		GlobalObject.initialize(this);
		// Code 33 fetches the queue ids; case 33 of onResult stores them only if the result is
		// non-null.
		GlobalObject.dataManager.executeAsync("", 33, this);

		// Every layout except flat-movie uses the default no-content image.
		if(!GlobalObject.gridStyle.equalsIgnoreCase("flat-movie")) {
			AppConfig.noContentImageUrl = "http://static.media.example/files/images/iptv/nocontentAndroid.png";
		}

		// Root items passed in the "rootData" extra are used directly, and no root request is made
		// in this path.
		if(!Utilities.isEmptyList((ArrayList<MediaItem>)intent.getSerializableExtra("rootData"))){
			fromDeepLinking = false;

			rootItems = new ArrayList<MediaItem>();
			rootItems.addAll(((ArrayList<MediaItem>)intent.getSerializableExtra("rootData")));
			setupHeaderView();
			GlobalObject.initialize(this);
			GlobalObject.prepare();

			deepLinkPending = false;
		} else {

			if (intent.getBooleanExtra("backfrom_deeplinking", false)) {
				GlobalObject.buildUrls();
				// When no device id is set, the Android id is appended to indexUrl; each deep-link
				// path repeats this after buildUrls.
				if(GlobalObject.deviceId.length() == 0 ){
					GlobalObject.indexUrl = GlobalObject.indexUrl + Utilities.getAndroidId(this);
				}

				fromDeepLinking = true;
				deepLinkPending = false;
			} else {
				if(intent.getStringExtra("contentID")!=null){
					GlobalObject.buildUrls();
					// The show key from the intent is appended to showsUrl; case 1 opens the
					// result once the root list loads.
					pendingContentId = GlobalObject.showsUrl+intent.getStringExtra("contentID");
					if(GlobalObject.deviceId.length() == 0 ){
						GlobalObject.indexUrl = GlobalObject.indexUrl + Utilities.getAndroidId(this);
					}
				} else if (intent.getBooleanExtra("backfrom_deeplinking_tvshow",false)){
					GlobalObject.buildUrls();
					pendingContentId = GlobalObject.showsUrl+intent.getStringExtra("Tvshowkey");
					intent.getStringExtra("episodeselected");
					if(GlobalObject.deviceId.length() == 0 ){
						GlobalObject.indexUrl = GlobalObject.indexUrl + Utilities.getAndroidId(this);
					}

				}
				else{
					Utilities.debugLog();
					// With no known extras the method ends here, so searchController and
					// requestContext are not set up, the recommendation check is skipped, and the
					// progress shown above stays on screen.
					return;
				}

				fromDeepLinking = false;
				deepLinkPending = true;
				// Deep-link launches open the menu without animation, and case 1 then opens
				// pendingContentId.
				openMenuOnStart = true;
			}

			GlobalObject.dataManager.executeAsync("", 1, this);
		}

		if(searchController == null){
			searchController = new SearchController(this, this);
		}

		requestContext = RequestContext.a(this);
		requestContext.a(new HomescreenRequestListener(this));

		Utilities.debugLog();
		
		if(GlobalObject.homeRowEnabled){
			// Times are epoch seconds. For example, with a stored 1000 a fetch runs at 1901
			// (difference 901 > 900) but not at 1900, and each fetch stores the new time first.
			int latestEpochTime = (int) (System.currentTimeMillis() / 1000);
			int lastEpochTime = Utilities.getIntPref(this, "time_preference", "time_recommendation");

			if ((latestEpochTime - lastEpochTime) > (60 * 15)) {
				// Fetch recommendations at most once every 15 minutes
				Utilities.putIntPref(this, "time_preference", "time_recommendation", (int) (System.currentTimeMillis() / 1000));

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("isDynamic", 0);

				GlobalObject.dataManager.executeAsyncWithParams(GlobalObject.homeRecipesUrl, 30, this, params);

			}
		}

	}

	/**
	 * Creates the actual viewable left menu with tags.   
	 */
	public final void populateLeftMenu(boolean enabled) {
		// Turns each root item into a Tagged cell. A non-empty imageUrl is used as the cell's
		// image; otherwise the first title match, in the order Home, TV, Movies, Recently Added,
		// Search, picks a built-in icon, so "TV Movies" gets the TV icon. Login entries are
		// skipped entirely when login is disabled. enabled chooses the icon layout over the plain
		// layout.
		Utilities.debugLog();
		ArrayList<Tagged> menuItems = new ArrayList<Tagged>();
		Tagged taggedObject = null;
		for(int i=0; i<rootItems.size(); i++) {

			if(!rootItems.get(i).imageUrl.equalsIgnoreCase("")) {
				if(rootItems.get(i).actionKey.equalsIgnoreCase("login")) {
					if(GlobalObject.loginEnabled) {
						taggedObject = new Tagged(rootItems.get(i).imageUrl, rootItems.get(i).title);
					} else {
						continue;
					}
				} else {
					taggedObject = new Tagged(rootItems.get(i).imageUrl, rootItems.get(i).title);
				}
			} else {

				if(rootItems.get(i).actionKey.equalsIgnoreCase("login")) {
					if(GlobalObject.loginEnabled) {
						taggedObject = new Tagged(R.drawable.ico_login, rootItems.get(i).title);
					} else {
						continue;
					}
				} else {


					if (rootItems.get(i).title.contains("Home")){
						taggedObject = new Tagged(R.drawable.ico_home, rootItems.get(i).title);

					}
					else if (rootItems.get(i).title.contains("TV")){
						taggedObject = new Tagged(R.drawable.ico_tv, rootItems.get(i).title);

					}

					else if  (rootItems.get(i).title.contains("Movies")){
						taggedObject = new Tagged(R.drawable.ico_movies, rootItems.get(i).title);

					}
					else if (rootItems.get(i).title.contains("Recently Added")){
						taggedObject = new Tagged(R.drawable.ico_recently, rootItems.get(i).title);

					}
					else if(rootItems.get(i).title.contains("Search")) {
						taggedObject = new Tagged(R.drawable.ico_search, rootItems.get(i).title);
					}
					else {
						taggedObject = new Tagged(R.drawable.ico_video, rootItems.get(i).title);
					}

				}
			}
			menuItems.add(taggedObject);
		}

		// The list, its listeners and its key handler are created once and reused on each rebuild.
		if(leftMenuController == null) {		
			leftMenuController = new ListFocusHelper();
			leftMenuController.listView = (ListView) findViewById(R.id.leftMenu);
			leftMenuController.listView.setDividerHeight(0);
			leftMenuController.listener = this;

			leftMenuController.listView.setOnItemSelectedListener(new ItemSelectedListener(leftMenuController, this));
			leftMenuController.listView.setOnItemClickListener(new ItemClickListener(leftMenuController, this));
			leftMenuController.listView.setOnKeyListener(new KeyListener(leftMenuController, this));
		}

		leftMenuController.enabled = enabled;
		int menuType = ListFocusHelper.verticalType;
		leftMenuController.context = this;
		leftMenuController.focusedItem = null;
		leftMenuController.selectedIndex = selectedIndex;
		if(menuType == menuType) {
			leftMenuController.items = menuItems;
			leftMenuController.listType = menuType;
		}

		/* Rebuild the adapter, keeping the current selection. */
		if(leftMenuController.listType == ListFocusHelper.verticalType) {
			// The selected position is read before setAdapter and applied again afterwards, so
			// rebuilding the adapter does not move the selection.
			int selectedItemPosition = leftMenuController.listView.getSelectedItemPosition();
			boolean withIcons = leftMenuController.enabled;
			MenuAdapter adapter = withIcons
					? new MenuAdapter(leftMenuController.context, R.layout.left_menu_cell_view_vertical_icon,
					leftMenuController.items, withIcons)
					: new MenuAdapter(leftMenuController.context, R.layout.left_menu_cell_view_vertical,
					leftMenuController.items, withIcons);
			leftMenuController.listView.setAdapter(adapter);
			leftMenuController.listView.setSelection(selectedItemPosition);
		}
	}

	/**
	 * Progress is dismissed first for every code. Code 1 has three paths: a deep-link return
	 * rebuilds the menu, a pending deep link rebuilds it and then opens pendingContentId, and
	 * anything else needs both data and params.
	 */
	@Override
	public void onResult(int resultCode, Object dataPool,  Object resultData, ViewGroup vs, Map params) {

		Utilities.debugLog();	
		Utilities.dismissProgress(this);

		switch(resultCode) {
		case 1: {

			historyPending = false;
			listReady = true;

			if(fromDeepLinking && !rootReloadBlocked) {
				ArrayList<MediaItem> lastData = (ArrayList<MediaItem>) dataPool;
				if(!Utilities.isEmptyList(lastData)) {
					rootItems = new ArrayList<MediaItem>();
					rootItems.addAll(lastData);
					setupHeaderView();
					GlobalObject.initialize(this);
					GlobalObject.prepare();
					return;
				}
			} else if(deepLinkPending) {

				ArrayList<MediaItem> lastData = (ArrayList<MediaItem>) dataPool;
				if(!Utilities.isEmptyList(lastData)) {
					rootItems = new ArrayList<MediaItem>();
					rootItems.addAll(lastData);
					setupHeaderView();
					GlobalObject.initialize(this);
					GlobalObject.prepare();
					MediaItem mediaObject = new MediaItem();
					mediaObject.url = pendingContentId;
					pendingContentId = "";
					mediaObject.dynamic = "true";

					openItem(mediaObject, -1, -1);
					return;
				}

			} else {

				ArrayList<MediaItem> lastData = (ArrayList<MediaItem>) dataPool;
				if(!Utilities.isEmptyList(lastData) && params != null) {

					// Only responses carrying reloadFlag replace the root list; a missing
					// "isHistApp" loads as a root app, so nothing is pushed onto navHistory.
					if(params.get("reloadFlag") != null) {
						menuNeedsRefresh = true;

						if(params.get("isHistApp") != null) {
							loadAppContent((ArrayList<MediaItem>) dataPool, params, ((Boolean)params.get("isHistApp")).booleanValue());
						} else {
							loadAppContent((ArrayList<MediaItem>) dataPool, params, true);
						}
					}
					/* Nothing to do for entries without a reload flag. */
					return;
				}
				// An empty root list or null params shows error 6 and rebuilds the URLs.
				Utilities.showErrorDialog(6, this);
				GlobalObject.buildUrls();
				return;
			}
			/* The deep-linked index came back empty, so request it again. */
			GlobalObject.dataManager.executeAsync("", 1, this);
			break;
		}

		case 4: {
			findViewById(R.id.overlay).setVisibility(View.GONE);

			ArrayList<MediaItem> items = (ArrayList<MediaItem>) dataPool;
			// Empty search results only return focus to the menu, and the previous searchItems
			// stay as they were.
			if(Utilities.isEmptyList(items)) {
				leftMenuController.requestListFocus();
				return;
			}

			if(searchItems != null) {
				searchItems.clear();
			} else {
				searchItems = new ArrayList<MediaItem>();
			}
			searchItems.addAll((ArrayList<MediaItem>)dataPool);
			homeContent.showItems(null, this, selectedIndex, searchItems,false);
			homeContent.show();
			homeContent.requestFocus();

			break;
		}

		case 30: {

			ArrayList<MediaItem> items = (ArrayList<MediaItem>) dataPool;

			// A non-empty recommendation list is saved to a file with StartRecommendationsListener
			// attached, while an empty one cancels all of this app's notifications.
			if(!Utilities.isEmptyList(items)) {
				try {
					if ( items.size() > 0 )
					{
						FileSaveTask task = new FileSaveTask(this, "file_reommended_row", items, new StartRecommendationsListener(this) );
						task.execute();
					}
				} catch ( Exception e ) {

					e.getMessage();
					Utilities.debugLog();
				}
			} else {
				NotificationManager notificationManager = (NotificationManager) this.getSystemService( Context.NOTIFICATION_SERVICE );
				notificationManager.cancelAll();
			}

			break;
		}

		case 33:
			if(dataPool != null) {
				GlobalObject.queueIds = (ArrayList) dataPool;
			}
			break;

		case 12: {

			if(dataPool == null) {
				Utilities.showErrorDialog(3, this);
				return;
			}

			String result = (String)dataPool;
			// The server's answer is compared to "true" ignoring case; on success a profile
			// request from PlayerMenu is answered with an empty message, then the root reloads
			// from entry 0.
			if(result.equalsIgnoreCase("true")) {

				loginInProgress = false;

				if(PlayerMenu.profileRequested){
					PlayerMenu.profileRequested = false;
					PlayerMenu.handleLoginResult("");
				}

				Map<String, Object> reloadParams = new HashMap<String, Object>();
				selectedIndex = 0;
				reloadParams.put("reloadFlag", true);
				GlobalObject.dataManager.executeAsyncWithParams("", 1, this, reloadParams);
				return;
			} else {
				// A failed login requested through PlayerMenu is reported there with loginMessage,
				// and no dialog appears here.
				if(PlayerMenu.profileRequested) {
					PlayerMenu.profileRequested = false;
					loginInProgress = false;
					PlayerMenu.handleLoginResult(GlobalObject.loginMessage);
					return;
				}

				Utilities.dismissProgress(this);
				if(GlobalObject.loginMessage.length() > 0) {	
					// While loginInProgress is set the generic error3 text is shown instead of the
					// server message.
					Utilities.showNotificationDialog(loginInProgress ? getString(R.string.error3) 
							: GlobalObject.loginMessage, this);
					loginInProgress = false;
				}
			}

			leftMenuController.requestListFocus();
			findViewById(R.id.overlay).setVisibility(View.GONE);
			break; 
		}

		case 13: {
			if(dataPool == null) {
				Utilities.showErrorDialog(3, this);
				return;
			}

			Utilities.dismissProgress(this);
			String logoutResult = (String)dataPool;
			// Logout success reloads the root from entry 0; failure shows error 6 only when the
			// response is non-empty.
			if(logoutResult.equalsIgnoreCase("true")) {
				selectedIndex = 0;
				Map<String, Object> reloadParams = new HashMap<String, Object>();
				reloadParams.put("reloadFlag", true);
				GlobalObject.dataManager.executeAsyncWithParams("", 1, this, reloadParams);
			} else {
				if(logoutResult.length() > 0) {	
					Utilities.showErrorDialog(6, this);
				}

				leftMenuController.requestListFocus();
				findViewById(R.id.overlay).setVisibility(View.GONE);
			}

			// This call with an EmptyRequestCallback runs after either branch, so it runs whether
			// the server logout succeeded or failed.
			Context context;

			context = this.getApplicationContext();

			EmptyRequestCallback echo = new EmptyRequestCallback(this);
			c.a.a.a.b.a.b.Logger.d(e_2.a, context.getPackageName() + " calling signOut");
			c.a.a.a.a.c.p.c(context).a(context, new d_2(echo));

			break; 
		}

		case 25:
			leftMenuController.requestListFocus();
			findViewById(R.id.overlay).setVisibility(View.GONE);
			break;

		case 27: {

			findViewById(R.id.overlay).setVisibility(View.GONE);

			ArrayList<MediaItem> gridDataPool = (ArrayList<MediaItem>) dataPool;

			// An empty category offers RestartSplashClickListener through an alert, and the grid
			// is not touched.
			if(Utilities.isEmptyList(gridDataPool)) {
				Utilities.showAlertDialog(this, getString(R.string.alert), getString(R.string.error6),
						getString(R.string.gotoapp), new RestartSplashClickListener(this));
				return;
			}

			if(gridItems != null) {
				gridItems.clear();
			} else {
				gridItems = new ArrayList<MediaItem>();
			}

			gridItems.addAll(gridDataPool);
			homeContent.showItems(null, this, selectedIndex, gridItems, true);

			homeContent.show();

			// The same left and right margins are given to the grid, header and logo, and the logo
			// also gets a top margin.
			GridAdapter.setMargins(findViewById(R.id.grid),
					getResources().getDimension(R.dimen.margin_50),
					getResources().getDimension(R.dimen.margin_0),
					getResources().getDimension(R.dimen.margin_20),
					getResources().getDimension(R.dimen.margin_0));

			GridAdapter.setMargins(findViewById(R.id.header_content),
					getResources().getDimension(R.dimen.margin_50),
					getResources().getDimension(R.dimen.margin_0),
					getResources().getDimension(R.dimen.margin_20),
					getResources().getDimension(R.dimen.margin_0));

			GridAdapter.setMargins(findViewById(R.id.appLogo),
					getResources().getDimension(R.dimen.margin_50),
					getResources().getDimension(R.dimen.margin_40),
					getResources().getDimension(R.dimen.margin_20),
					getResources().getDimension(R.dimen.margin_0));
			break;
		}

		case 17: {

			if(dataPool == null) {
				Utilities.showErrorDialog(3, this);
				return;
			}

			Utilities.dismissProgress(this);
			String loginStatus = (String)dataPool;

			// After registration, loginInProgress triggers a login with guestEmail and guestName
			// plus the loginpwd string, the same password registerUser built; otherwise any status
			// text is shown.
			if(loginStatus.length() > 0) {
				if(loginInProgress) {
					loginWithAmazon(this, GlobalObject.guestEmail, GlobalObject.guestName+getString(R.string.loginpwd), this);
				} else {
					Utilities.showNotificationDialog(loginStatus, this);
				}
			}

			// A non-zero userId means a user is now known, so the root reloads from entry 0.
			if(GlobalObject.userId != 0) {
				selectedIndex = 0;
				Map<String, Object> reloadParams = new HashMap<String, Object>();
				reloadParams.put("reloadFlag", true);
				GlobalObject.dataManager.executeAsyncWithParams("", 1, this, reloadParams);
				return;
			}

			leftMenuController.requestListFocus();
			findViewById(R.id.overlay).setVisibility(View.GONE);
			break;
		}
		default:
			break;
		}

	}

	/* Static accessors for this screen's state. */
	public static CustomGridView getHomeContent(HomescreenActivity activity) {
		return activity.homeContent;
	}

	public static ListFocusHelper getLeftMenuController(HomescreenActivity activity) {
		return activity.leftMenuController;
	}

	public static int getSelectedIndex(HomescreenActivity activity) {
		return activity.selectedIndex;
	}

	public static void fetchUserProfileOf(HomescreenActivity activity) {
		activity.fetchUserProfile();
	}

	public static Context getAppContext(HomescreenActivity activity) {
		return activity.appContext;
	}

	public void loginWithAmazon(Context context, String userEmail, String password, ResultCallback callback) {

		// Posts the credentials as a URL-encoded form to loginUrl with result code 12 and shows
		// progress. An empty email or password resets guestName to "Guest", shows error 5 and
		// sends nothing.
		String params = "";
		if(userEmail.length() == 0 || password.length() == 0) {
			GlobalObject.guestName = "Guest";
			Utilities.showErrorDialog(5, context);
			return;
		}

		new StringBuilder().append("Test: Utiltiies 1:  Updatin gusername: ").append(GlobalObject.guestName).toString();
		Utilities.debugLog();

		String url = GlobalObject.loginUrl;
		try {
			params = URLEncoder.encode("user", "UTF-8") + "=" + URLEncoder.encode(userEmail, "UTF-8");
			params += "&" + URLEncoder.encode("pass", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
			// A fixed login_type field follows the two encoded pairs.
			params += "&login_type=amazon";
		} catch (UnsupportedEncodingException e) {
			e.getMessage();
			Utilities.debugLog();
		}

		Utilities.showProgress(context);
		GlobalObject.dataManager.executeAsyncNamed(url, params, 12, callback);

	}

	/**
	 * Highlights the focused cell, then refreshes the content only when the position changed, on
	 * first load, or after a root reload; exceptions from the view casts or the refresh are caught
	 * and only logged.
	 */
	@Override
	public void onItemFocused(View v, final int pos) {

		Utilities.debugLog();
		try {
			((TextView)v.findViewById(R.id.leftMenuCell)).setTextColor(
					getResources().getColor(R.color.leftmenu_font_color_active));

			((LinearLayout)v.findViewById(R.id.leftmenulayout)).setBackground(getResources().getDrawable(R.drawable.l1background));

			if(pos != selectedIndex || firstLoad || menuNeedsRefresh) {
				menuNeedsRefresh = false;
				firstLoad = false;
				selectedIndex = pos;
				refreshMenuContent(true);
			}

		} catch (Exception e) {

			e.getMessage();
			Utilities.debugLog();	
		}
	}

	/**
	 * A click always refreshes, even on the entry that already has focus.
	 */
	@Override
	public void onItemClicked(View v, final int pos, long arg3) {

		Utilities.debugLog();
		refreshMenuContent(true);
	}

	/**
	 * Saves the current siteId and indexUrl in params so loadAppContent can push them onto
	 * navHistory, then switches the global app. indexUrl is assigned after buildUrls so the
	 * child's url is the one requested.
	 */
	public void openChildApp(MediaItem childObject) {
		Utilities.debugLog();
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("prevAppId",GlobalObject.siteId);
		params.put("prevRootUrl", GlobalObject.indexUrl);
		params.put("isHistApp", false);
		params.put("childAppObj", childObject);
		params.put("reloadFlag",true);

		GlobalObject.siteId = childObject.appId;
		GlobalObject.buildUrls();
		GlobalObject.indexUrl = childObject.url;
		selectedIndex = 0;

		GlobalObject.dataManager.executeAsyncWithParams("", 1, this, params);
	}

	/**
	 * Marks mediaObject as the open category and shows it as the grid's only item; unlike openItem
	 * it sends no request.
	 */
	public void showCategoryItem(MediaItem mediaObject, int pos, int menuPos) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("isDynamic", "true".equals(mediaObject.dynamic) ? 1 : 0);
		currentCategory = mediaObject;
		ArrayList<MediaItem> items = new ArrayList<MediaItem>();
		items.add(mediaObject);
		homeContent.setItems(items);
		homeContent.show();
	}

	/**
	 * Acts on the selected root item's type: a category fills the grid, a childapp or promotion
	 * loads a new app, and an action runs its handler. Both callers in this file pass true, so
	 * action entries are clicked rather than just focused, and other types do nothing.
	 */
	public void refreshMenuContent(Boolean createNewSession) {

		Utilities.debugLog();
		if(rootItems.get(selectedIndex).type.equalsIgnoreCase("category")) {

			if(currentCategory != null) {
				homeContent.setContent(currentCategory, this, selectedIndex,true);
			} else {
				// After a back press, the root category is shown again, the pending indices go
				// back to -1 and the menu collapses.
				if(restoreSubCategory) {

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("subCatIdx", pendingSubCatIndex);
					params.put("vodIdx", pendingVodIndex);

					pendingSubCatIndex = -1;
					pendingVodIndex = -1;

					homeContent.setContent(rootItems.get(selectedIndex), this, selectedIndex,false);
					homeContent.show();


					collapseLeftMenu();
					restoreSubCategory = false;
					return;
				} else {
					homeContent.setContent(rootItems.get(selectedIndex), this, selectedIndex,false);
				}
			}
		} else if(rootItems.get(selectedIndex).type.equalsIgnoreCase("childapp") || 
				rootItems.get(selectedIndex).type.equalsIgnoreCase("promotion")) {

			openChildApp(rootItems.get(selectedIndex));

		} else {
			if(rootItems.get(selectedIndex).type.equalsIgnoreCase("action")) {
				if(createNewSession) {
					handleActionItemClick(rootItems.get(selectedIndex), -1);
					return;
				}
				handleActionItemFocused(rootItems.get(selectedIndex));
			}
			return;
		}
		homeContent.show();

	}

	/**
	 * Replaces the root list and rebuilds the screen. For a child app, the app being left is
	 * pushed first under the current appName, and only after that is appName changed to the
	 * child's title. The app title view shows only while history is non-empty.
	 */
	public void loadAppContent( ArrayList<MediaItem> newRootItems, Map params, boolean isRootApp) {

		Utilities.debugLog();

		if(!isRootApp) {
			Utilities.debugLog();
			if(navHistory == null) {
				navHistory = new ArrayList<MediaItem>();	
			}

			/* Remember the app being left so that back can return to it. */
			MediaItem newItem = new MediaItem();
			newItem.title = GlobalObject.appName;
			newItem.type = "childapp";
			newItem.url = (String) params.get("prevRootUrl");
			newItem.appId = (String) params.get("prevAppId");

			navHistory.add(newItem);
		}

		if(params.get("childAppObj") != null) {
			GlobalObject.appName = ((MediaItem) params.get("childAppObj")).title;
		}
		rootItems.clear();
		rootItems = null;
		rootItems = new ArrayList<MediaItem>();
		rootItems.addAll(newRootItems);

		if(navHistory == null || navHistory.size() == 0) {
			findViewById(R.id.loadedAppTitle).setVisibility(View.INVISIBLE);
		} else {
			((TextView)findViewById(R.id.loadedAppTitle)).setText(GlobalObject.appName);
			findViewById(R.id.loadedAppTitle).setVisibility(View.VISIBLE);
		}
		setupHeaderView();
	}

	/**
	 * Key handler for the grid, installed through setKeyHandler. Right collapses the menu; left
	 * and back return false while a category is open on left, so the grid handles the key itself.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				Utilities.debugLog();
				collapseLeftMenu();
				return true;

			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(currentCategory != null) {
					return false;
				}
				showLeftMenu(false);
				return true;

			case KeyEvent.KEYCODE_BACK:
				if(currentCategory != null) {
					returnToCategory();
					return true;
				} else if(navHistory != null) {

					if(navHistory.size() > 0) {
						Utilities.debugLog();

						// Pops the most recent app and reloads it with isHistApp true, so
						// loadAppContent treats it as a root and does not push it again. With
						// history [A, B], back loads B and leaves [A]; the next back loads A and
						// sets the history to null.
						MediaItem lastParentData = navHistory.get(navHistory.size() - 1);

						if(lastParentData != null) {

							navHistory.remove(navHistory.size() - 1);
							if(navHistory.size() == 0) {
								navHistory = null;
							}

							Map<String, Object> params = new HashMap<String, Object>();
							params.put("childAppObj", lastParentData);
							params.put("childAppType", "category");
							params.put("reloadFlag", true);
							params.put("isHistApp", true);

							GlobalObject.siteId = lastParentData.appId;
							GlobalObject.buildUrls();
							GlobalObject.indexUrl = lastParentData.url;
							selectedIndex = 0;

							GlobalObject.dataManager.executeAsyncWithParams("", 1, this, params);
							return true;
						}

					}
					// Back with an empty history is not consumed.
					return false;
				}
				showLeftMenu(false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers with username userName_NNN, where nextInt(900)+100 gives NNN from 100 to 999;
	 * whitespace is removed after the suffix, so "Guest User" becomes "GuestUser_457". The
	 * password is userName plus the loginpwd string, which case 17 reuses to log in.
	 */
	public void registerUser(Context context, String userName,String userEmail, ResultCallback callback) {

		String password = userName + getString(R.string.loginpwd);
		Random r = new Random();
		String uniqueName = userName + "_" + (r.nextInt(900) + 100);
		String params = "";
		uniqueName = uniqueName.replaceAll("\\s","");
		if(uniqueName.length() == 0 || password.length() == 0 || userEmail.length() == 0) {
			GlobalObject.guestName = "Guest";
			Utilities.showErrorDialog(5, context);
			// Failures report code 17 with an empty status, so case 17 shows no dialog and only
			// reloads when a user id is already set.
			callback.onResult(17, "", null, null, null);
			return;
		}

		// guestName and guestEmail are stored before the email is checked, so they keep these
		// values even when validation fails.
		GlobalObject.guestName = userName;
		GlobalObject.guestEmail = userEmail;


		new StringBuilder().append("Test: Utiltiies 1:  Registration gusername: ").append(GlobalObject.guestName).toString();
		Utilities.debugLog();

		if(!Utilities.isValidEmail(userEmail)) {
			Utilities.showErrorDialog(9, context);
			callback.onResult(17, "", null, null, null);
			return;
		}

		String url = GlobalObject.registerUrl;
		try {
			params = URLEncoder.encode("username", "UTF-8") + "=" + URLEncoder.encode(uniqueName, "UTF-8");
			params += "&" + URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(password, "UTF-8");
			params += "&" + URLEncoder.encode("emailid", "UTF-8") + "=" + URLEncoder.encode(userEmail, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.getMessage();
			Utilities.debugLog();
		}

		Utilities.showProgress(context);
		GlobalObject.dataManager.executeAsyncNamed(url, params, 17, callback);

	}

	/**
	 * A search entry with stored results shows them again. Search without results, login and
	 * logout hide the grid and show the item's description as a hint, while other actions change
	 * nothing.
	 */
	public void handleActionItemFocused(MediaItem itemObject) {
		new StringBuilder().append("HomescreenActivity: handleActionItemFocused: Called: ").append(itemObject.title).toString();

		Utilities.debugLog();

		if(!itemObject.type.equalsIgnoreCase("action")) {
			return;
		}

		if(itemObject.actionKey.equalsIgnoreCase("search")) {

			if(searchItems != null) {
				homeContent.showItems(null, this, selectedIndex, searchItems,false);
				homeContent.show();
				return;
			}
		} else if(!itemObject.actionKey.equalsIgnoreCase("login") && !itemObject.actionKey.equalsIgnoreCase("logout")) {
			return;
		}

		homeContent.hide();

		TextView homescreenText = (TextView)findViewById(R.id.homescreenHint);
		homescreenText.setText(itemObject.description);
		findViewById(R.id.homescreenHint).setVisibility(View.VISIBLE);
	}

	/**
	 * Records the category and the indices to restore later, requests its grid with code 27 and
	 * hides the grid until case 27 fills it again.
	 */
	public void openItem(MediaItem mediaObject, int pos, int menuPos) {

		Utilities.debugLog();
		
		this.currentCategory = mediaObject;
		pendingVodIndex = pos;
		pendingSubCatIndex = menuPos;

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("isDynamic", "true".equals(mediaObject.dynamic) ? 1 : 0);
		params.put("prevAppId",GlobalObject.siteId);
		params.put("prevRootUrl", GlobalObject.indexUrl);
		params.put("isHistApp", false);
		params.put("childAppObj", mediaObject);
		params.put("reloadFlag",true);
		params.put("rootCatIdx",0);


		GlobalObject.dataManager.executeAsyncWithParams(mediaObject.url, 27, this, params);

		homeContent.hide();
	}

	/**
	 * Moves focus from the grid to the menu. true rebuilds the menu with icons, using the slide-in
	 * animation except on deep-link launches; false slides the menu back in through slideRight,
	 * which rebuilds it without icons.
	 */
	public final void showLeftMenu(boolean showWithImage) {
	
		homeContent.unfocus();
		leftMenuController.requestListFocus();
		
		if(savedGridParams != null) {
			findViewById(R.id.grid).setLayoutParams(savedGridParams);
		}
		savedGridParams = null;
		
		if(showWithImage) {
			if(openMenuOnStart) {
				populateLeftMenu(true);
			} else {
				populateLeftMenu(true);
				GridAdapter.slideIn( findViewById(R.id.leftMenu), this );
			}
			
		} else {
			slideRight(findViewById(R.id.leftMenu));
		}
	}

	/**
	 * Clears and hides the hint that handleActionItemFocused shows for search, login and logout.
	 */
	public void handleActionItemUnfocused(MediaItem itemObject) {
		new StringBuilder().append("HomescreenActivity: handleActionItemUnfocused: Called: ").append(itemObject.title).toString();

		Utilities.debugLog();

		if(!itemObject.type.equalsIgnoreCase("action")) {
			return;
		}


		if(itemObject.actionKey.equalsIgnoreCase("search") || itemObject.actionKey.equalsIgnoreCase("login")||
				itemObject.actionKey.equalsIgnoreCase("logout")) {

			TextView homescreenText = (TextView)findViewById(R.id.homescreenHint);
			homescreenText.setText("");
			findViewById(R.id.homescreenHint).setVisibility(View.GONE);
		}
	}

	public final void fetchUserProfile() {
		c.a.a.a.a.a.a.q.a(this, new ProfileRequestCallback(this));
	}

	public void focusLeftMenu() {

		leftMenuController.requestListFocus();
	}

	/**
	 * Leaves the open category. Marking the root item dynamic makes onResume take its refresh
	 * branch, and restoreSubCategory brings back the saved sub-category and cell; firstLoad is
	 * cleared for deep-link launches because onResume does nothing while it is set.
	 */
	public void returnToCategory() {


		deepLinkPending = false;

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("reloadFlag", true);

		rootItems.get(selectedIndex).dynamic = "true";
		currentCategory = null;

		restoreSubCategory = true;
		lastUserId = GlobalObject.userId;
		currentCategory = null;

		if(openMenuOnStart) {
			firstLoad = false;
		}

		onResume();
	}

	/**
	 * Does nothing, so the system back action never finishes the screen; back is handled only by
	 * onItemKey and onKey.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Unregisters the receiver registered in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		
		finish();
	}

	/**
	 * Restores the normal cell colours, and clears the hint when the selected entry is an action.
	 */
	@Override
	public void onListItemFocusRemoved(View v) {
		Utilities.debugLog();
		((TextView)v.findViewById(R.id.leftMenuCell)).setTextColor(
				getResources().getColor(R.color.leftmenu_font_color));

		((LinearLayout)v.findViewById(R.id.leftmenulayout)).setBackground(null);

		if(rootItems.get(selectedIndex).type.equalsIgnoreCase("action")) {
			handleActionItemUnfocused(rootItems.get(selectedIndex));
		}
	}

	/**
	 * The saved userId is compared in onResume to detect a login or logout on another screen.
	 */
	@Override
	public void onPause() {
		super.onPause();

		Utilities.debugLog();
		lastUserId = GlobalObject.userId;

	}

	/**
	 * Nothing beyond the request context runs until firstLoad is cleared. A user change or a
	 * pending flag reloads the root list; otherwise only dynamic root entries refresh, using
	 * currentCategory with code 27, the pending indices when a restore is due, or the root item
	 * itself.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Utilities.debugLog();

		if(requestContext != null)
			requestContext.a();

		if(!firstLoad) {

			if(lastUserId != GlobalObject.userId || refreshPending || historyPending) {

				refreshPending = false;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("reloadFlag", true);
				// Except when historyPending is set, the reload also sends isHistApp and resets
				// the selection to entry 0; case 1 loads both as a root app.
				if(!historyPending) {
					params.put("isHistApp", true);
					historyPending = false;
					selectedIndex = 0;
				}

				GlobalObject.dataManager.executeAsyncWithParams("", 1, this, params);
			} else {

				if(rootItems.get(selectedIndex).dynamic.equalsIgnoreCase("true")) {
					
					if(currentCategory != null) {
						if(!resultReceived) {
							
							homeContent.refreshData(currentCategory, 27, false, null );
							return;
						}
					} else {
						if(restoreSubCategory) {

							Map<String, Object> params = new HashMap<String, Object>();
							params.put("subCatIdx", pendingSubCatIndex);
							params.put("vodIdx", pendingVodIndex);

							pendingSubCatIndex = -1;
							pendingVodIndex = -1;
							restoreSubCategory = false;

							homeContent.refreshData(rootItems.get(selectedIndex),0,true, params);

							if(leftMenuPendingSlide) { 
								leftMenuPendingSlide = false;
								slideLeft(findViewById(R.id.leftMenu));

							}
							return;
						}

						if(!resultReceived) {
							homeContent.refreshData(rootItems.get(selectedIndex),0,false, null);
							return;
						}
					}

					// A returned result skips exactly one refresh; clearing the flag lets the next
					// resume refresh again.
					resultReceived = false;
				}
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Once focus has moved into the grid, the menu slides out, adding the slideOut animation when
	 * the grid's last cell index is above 0, and is only rebuilt with icons at index 0 while
	 * visible. Before that point it is always rebuilt with icons and slid out. slideLeft also
	 * rebuilds the menu itself.
	 */
	public final void collapseLeftMenu() {
		if ( menuFocusRequested ) {
			if( findViewById(R.id.leftMenu).getVisibility() == View.VISIBLE ) {
				//hide menu

				if ( GridAdapter.lastCellIndex == 0 ) {
					populateLeftMenu( true );
				}

				slideLeft( findViewById(R.id.leftMenu));

				if ( GridAdapter.lastCellIndex > 0 ) {
					GridAdapter.slideOut( findViewById(R.id.leftMenu), this );
				}

			} else {
				slideLeft( findViewById(R.id.leftMenu));

				if ( GridAdapter.lastCellIndex > 0 ) {
					GridAdapter.slideOut( findViewById(R.id.leftMenu), this );
				}

			}
			return;
		}

		//Unconditionally collapse menu

		populateLeftMenu( true );
		slideLeft( findViewById(R.id.leftMenu));

		if ( GridAdapter.lastCellIndex > 0 ) {
			GridAdapter.slideOut( findViewById(R.id.leftMenu), this );
		}
	}

	/**
	 * Slides the view left by swipe_290 over 500 ms. setFillAfter keeps it at the end position
	 * after the animation, and it then rebuilds the menu with the icon layout.
	 */
	public void  slideLeft(View view) {

		TranslateAnimation outAnimation = new TranslateAnimation(0,
				-1*getResources().getDimension(R.dimen.swipe_290), 0,
				0);
		outAnimation.setDuration(500);
		outAnimation.setFillAfter(true);
		view.startAnimation(outAnimation);

		populateLeftMenu(true);
	}

	/**
	 * Makes the menu visible and focused before sliding it in from swipe_250 over 300 ms, then
	 * rebuilds it with the plain layout.
	 */
	public void slideRight(View view) {

		view.setVisibility(View.VISIBLE);
		view.requestFocus();
		leftMenuController.requestListFocus();

		TranslateAnimation outAnimation = new TranslateAnimation(
				-1*getResources().getDimension(R.dimen.swipe_250),
				0, 0, 0);
		outAnimation.setDuration(300);
		outAnimation.setFillAfter(true);
		view.startAnimation(outAnimation);

		populateLeftMenu(false);
	}
}
