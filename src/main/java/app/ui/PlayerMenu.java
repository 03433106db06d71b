package app.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.dorridex.FitYou.GlobalObject;
import com.dorridex.FitYou.HomescreenActivity;
import com.dorridex.FitYou.MediaPlayerActivity;
import com.dorridex.FitYou.R;

import java.util.ArrayList;

import app.auth.core.context.AuthContext;
import app.data2.MediaItem;
import app.data2.Profile;
import app.data2.VideoGroup;
import app.tasks.Utilities;
import c.a.a.a.a.a.a.e_2;

/**
 * The overlay of the player screen: the playbar, the menu bar with its sub menu (playlist, info,
 * search, login), the playlist strip, the search results strip, the info page and the search
 * panel. Keys go to the part that is open, which answers 0 handled, 1 ignored, 2 back to its parent
 * and 3 closed. The parts are hidden again once the keys stop for a while.
 */
public class PlayerMenu extends PlayerController implements Marker {

	public static final int MENU_PLAYLIST = 0;
	public static final int MENU_INFO = 1;
	public static final int MENU_SEARCH = 2;
	public static final int MENU_LOGIN = 3;

	public static final int PART_NONE = 0;
	public static final int PART_PLAYBAR = 1;
	public static final int PART_MENU = 2;
	public static final int PART_PLAYLIST = 3;
	public static final int PART_SEARCH = 4;
	public static final int PART_CONTENT = 5;

	/* the login was started from the player menu */
	public static boolean profileRequested = false;

	public final MediaPlayerActivity activity;
	public final LayoutInflater inflater;
	public final SubMenuController subMenu;
	public final PlaylistController playlist;
	public PlaylistController openList = null;
	public final ContentScrollController contentPage;
	public final SearchController search;
	public final Utilities.IntervalHandler idleTimer;
	/**
	 * This holds one of the PART_ values and decides which part gets the next key.
	 */
	public int openPart = PART_NONE;

	public PlayerMenu(MediaPlayerActivity activity, LayoutInflater inflater) {

		this.activity = activity;
		this.inflater = inflater;

		subMenu = new SubMenuController(activity, inflater);
		subMenu.addMenuItem(MENU_PLAYLIST, "Playlist", this);
		subMenu.addMenuItem(MENU_INFO, "Info", this);
		subMenu.addMenuItem(MENU_SEARCH, "Search", this);
		// Signing in goes through the home screen's sign-in, so only when the home screen is there.
		if (GlobalObject.userId == 0 && HomescreenActivity.requestContext != null)
			subMenu.addMenuItem(MENU_LOGIN, "Login", this);

		playlist = new PlaylistController(activity, inflater, 0);
		contentPage = new ContentScrollController(activity, inflater);
		search = new SearchController(activity, activity);

		idleTimer = new Utilities.IntervalHandler(10000, this);
	}

	public void setPlaylist(ArrayList<MediaItem> items, int index) {
		playlist.setPlaylist(items, index);
	}

	/**
	 * Returns true when the key was used by the overlay.
	 */
	public boolean handleKey(int keyCode, KeyEvent event) {

		// Every key restarts the idle timer, including keys that end up unused.
		idleTimer.reset();
		int result;
		// A visible playbar with no part recorded is treated as the open part.
		if (openPart == PART_NONE && activity.findViewById(R.id.playbar).isShown())
			openPart = PART_PLAYBAR;

		switch (openPart) {
		case PART_MENU:
			result = subMenu.handleKey(keyCode, event);
			// Both "back" (2) and "closed" (3) close the menu.
			if (result == 2 || result == 3) {
				subMenu.hide();
				openPart = PART_NONE;
			}
			// While the menu is open, every key is used here and never reaches the activity.
			return true;

		case PART_PLAYLIST:
			// openList is the playlist or the search results strip, and must be set whenever
			// PART_PLAYLIST is open.
			result = openList.handleKey(keyCode, event);
			// A result of 2 goes back to the playbar; 3 leaves nothing open.
			if (result == 2) {
				openList.hide();
				showPlaybar();
			} else if (result == 3) {
				openPart = PART_NONE;
			}
			return true;

		case PART_CONTENT:
			result = contentPage.handleKey(keyCode, event);
			if (result == 2 || result == 3) {
				contentPage.hideContent();
				restoreFocus();
			}
			return true;

		case PART_SEARCH:
			// The search panel's keyboard takes its own keys.
			return false;

		case PART_PLAYBAR:
			// The menu key swaps the playbar for the menu bar.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				MediaPlayerActivity.playbarController.hidePlaybar();
				openMenu();
				return true;
			}
			result = MediaPlayerActivity.playbarController.handleKey(keyCode, event);
			if (result == 3)
				openPart = PART_NONE;
			// Only a key the playbar ignores (1) is passed on to the activity.
			return result != 1;

		default:
			// Without a player, no key is used here.
			if (MediaPlayerActivity.getPlayer(activity) == null)
				return false;
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				openMenu();
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				// the first key only brings up the playbar
				showPlaybar();
				return true;
			}
			if (KeyEvent.isMediaSessionKey(keyCode)) {
				showPlaybar();
				// Media keys bring up the playbar and act at once.
				MediaPlayerActivity.playbarController.handleKey(keyCode, event);
				return true;
			}
			return false;
		}
	}

	public void showPlaybar() {
		MediaPlayerActivity.playbarController.show();
		openPart = PART_PLAYBAR;
	}

	public void openMenu() {
		subMenu.open();
		subMenu.show();
		openPart = PART_MENU;
	}

	@Override
	public void handleMenuAction(int type) {

		// The sub menu is hidden before any of the actions.
		subMenu.hide();
		ArrayList<MediaItem> items = MediaPlayerActivity.getPlaylist(activity);
		int index = MediaPlayerActivity.getCurrentIndex(activity);

		switch (type) {
		case MENU_PLAYLIST:
			openList = playlist;
			openList.setPlaylist(items, index);
			openList.focus();
			openPart = PART_PLAYLIST;
			break;

		case MENU_INFO:
			openPart = PART_NONE;
			// The current index must be valid in the playlist. The answer comes back to the
			// activity under code 5.
			GlobalObject.dataManager.executeAsync(GlobalObject.recipeInfoUrl + items.get(index).id, 5, activity);
			break;

		case MENU_SEARCH:
			search.show(activity, GlobalObject.playerMode);
			search.activate();
			openPart = PART_SEARCH;
			break;

		case MENU_LOGIN:
			openPart = PART_NONE;
			profileRequested = true;
			HomescreenActivity.loginInProgress = true;
			e_2.authorize(new AuthContext(HomescreenActivity.requestContext, "profile"));
			break;
		}
	}

	/**
	 * The search results, as a strip to pick the next video from.
	 */
	public void showResults(ArrayList results, String query) {

		// For an empty result, error 1 is shown and the keys go back to the menu bar.
		if (Utilities.isEmptyList(results)) {
			Utilities.showErrorDialog(1, activity);
			restoreFocus();
			return;
		}
		// Results get a new strip of type 1 each time, so the playlist strip (type 0) keeps its
		// own content.
		openList = new PlaylistController(activity, inflater, 1);
		openList.setPlaylist(results, 0);
		openList.focus();
		openPart = PART_PLAYLIST;
	}

	/**
	 * The info page of the playing video (recipe info, code 5).
	 */
	public void showInfo(VideoGroup info) {

		Profile content;
		// The first info item is shown; without one, the page falls back to the group's title and
		// description.
		if (!info.infoItems.isEmpty()) {
			content = info.infoItems.get(0);
		} else {
			content = new Profile();
			content.heading = info.title;
			content.detail = info.description;
		}
		contentPage.setContent(MediaPlayerActivity.getPlaylist(activity), MediaPlayerActivity.getCurrentIndex(activity), content);
		activity.findViewById(R.id.contentView).setVisibility(View.VISIBLE);
		// The scroll hint needs the heights of the new text, so it waits for the next layout.
		final View scroll = activity.findViewById(R.id.contentScroll);
		scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself, so the page is shown once per showInfo and not on
				// every later layout.
				scroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				contentPage.showContent();
			}
		});
		openPart = PART_CONTENT;
	}

	/**
	 * Gives the keys back to the menu bar (after the search or the info page).
	 */
	public void restoreFocus() {
		// The search panel is closed only when it is the open part.
		if (openPart == PART_SEARCH)
			search.close();
		openMenu();
	}

	public static void setParentDataSource(int sourceRow) {
	}

	/**
	 * The result of a login started from the player menu: "" when signed in, else the message.
	 */
	public static void handleLoginResult(String message) {

		MediaPlayerActivity activity = MediaPlayerActivity.playerMenu.activity;
		// The message must not be null; an empty string means the login succeeded.
		if (message.length() > 0) {
			Utilities.showNotificationDialog(message, activity);
		} else {
			// On success, the Login entry is relabelled with the guest name.
			MediaPlayerActivity.playerMenu.subMenu.updateMenuItem(MENU_LOGIN, GlobalObject.guestName, MediaPlayerActivity.playerMenu);
			MediaPlayerActivity.playerMenu.subMenu.hide();
		}
	}

	public void loadThumbnail(String label, ImageView imageView) {
		GlobalObject.imageLoader.displayImage(label, imageView);
	}

	/**
	 * No key for a while: the playbar goes away while the video plays.
	 */
	public void onIdleTimeout() {

		// Only the playbar, or nothing, goes away, and only while the video plays. A paused video
		// keeps its playbar.
		if ((openPart == PART_PLAYBAR || openPart == PART_NONE) && MediaPlayerActivity.getPlayer(activity) != null
				&& MediaPlayerActivity.getPlayer(activity).isPlaying()) {
			MediaPlayerActivity.playbarController.hidePlaybar();
			openPart = PART_NONE;
		}
	}
}
