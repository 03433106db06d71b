package app.ui;

/**
 * Marker for the adapter a HorizontalListView fills its cells from (GridAdapter).
 */
public interface ListAdapterBase {
}
