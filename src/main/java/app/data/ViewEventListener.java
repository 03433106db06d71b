package app.data;

/**
 * Owner of a player sub menu entry: the menu that runs the entry's action when it is chosen.
 */
public interface ViewEventListener {
}
