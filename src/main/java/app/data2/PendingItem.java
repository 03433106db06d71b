package app.data2;

import app.data.ViewEventListener;

/**
 * One entry of the player's sub-menu: type is its type, label its title, owner its handler.
 */
public class PendingItem {
	public int type;
	public String label;
	/**
	 * Runs the entry's action when the entry is chosen.
	 */
	public ViewEventListener owner;
}
