package app.data2;

/**
 * One advanced-search field.
 */
public class SearchField {
}
