package app.ui;

import com.dorridex.FitYou.MediaPlayerActivity;

import java.util.ArrayList;

import app.data.ViewEventListener;

/**
 * The player menu as the owner of the sub menu entries and as the target of the search inside the
 * player. PlayerMenu is that menu; this name hands on to it.
 */
public abstract class PlayerController implements ViewEventListener {

	public abstract void handleMenuAction(int type);

	/**
	 * MediaPlayerActivity.playerMenu must be set, or this throws NullPointerException.
	 */
	public static void showSearchResults(ArrayList results, String query) {
		MediaPlayerActivity.playerMenu.showResults(results, query);
	}
}
