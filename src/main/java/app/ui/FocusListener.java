package app.ui;

/**
 * Marker for the listener a HorizontalListView reports cell focus moves to (GridAdapter).
 */
public interface FocusListener {
}
