package app.data2;

import app.data.ViewEventListener;

/**
 * One entry of the player's sub-menu: count is its type, label its title, owner its handler.
 */
public class PendingItem {
	public int count;
	public String label;
	public ViewEventListener owner;
}
